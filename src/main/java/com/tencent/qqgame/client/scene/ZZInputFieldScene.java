/*
 * Builds a demo window that loads a studio package and its first map scene, appends a hidden
 * selection list, and hides the first layout sprite when sprite 1 is activated.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.Dialog;
import com.tencent.qqgame.ui.item.InputField;
import com.tencent.qqgame.ui.item.SelectList;

/**
 * 此场景为测试输入区和选择区组件使用例子的演示,
 * 如,如何在游戏开始界面加入一个输输入框和一个选择组件
 */
public class ZZInputFieldScene extends StudioWindow {

	private InputField input = new InputField("wokao",1,11) ;
	private SelectList selectList = new SelectList("this is test",1,20);
	
	protected Object confirmCommand = new Object();
	protected Object backCommand = new Object();
	
	private Dialog dialog = new Dialog("这是对话框",this,confirmCommand);
	private Project project = Project.loadProject("/CommChat.pak") ;
	private GameChatWindow gcw = new GameChatWindow();
	
	public ZZInputFieldScene(){
		this.setCmdSize(-1, -1);
		loadPakProject("/testHero.pak");
		this.loadMapScene(0) ;
		selectList.visible = false ;
		this.append(selectList);
	}
	
	@Override
	public boolean itemAction(Object item, Component container){
		if(!super.itemAction(item, container)){
			if(item instanceof Sprite){
				if(((Sprite)item).id ==1){
					this.getSpriteInInLayout(0).visible = false ;
				}
			}
		}
		// Returns true even when nothing handled the item, so every item action is consumed here.
		return true ;
	}
	
}
