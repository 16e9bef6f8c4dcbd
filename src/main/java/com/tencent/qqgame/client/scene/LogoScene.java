/*
 * Runs setup once in the constructor, then each handle() call advances counter. Persisted data and
 * the server address load on frame 5; stored accounts, the HTTP centre and the start request
 * follow on frame 8. After frame 12 it waits two seconds of wall time before switching scenes, and
 * it asks for a full redraw on every frame until then.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.client.scene.model.UinPwdManager;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.ScrollPanel;
import com.tencent.qqgame.ui.util.ProjectProperty;
import com.tencent.qqgame.ui.util.ScrollBar;
import com.tencent.qqgame.ui.util.SoundPlayer;
import com.tencent.qqgame.ui.util.SysSetting;
import com.tencent.qqgame.ui.util.UtilTools;

/**
 * Splash scene that spreads startup work over its first frames, then opens the main menu, or the
 * login screen when ProjectProperty.showMainMenu is off.
 */
public class LogoScene extends StudioWindow
{

    private long startShowTime;
    /**
     * Frame count capped at 12 and never reset, so each load step runs once.
     */
    private int counter;

    public LogoScene() { 
    	setCmdSize(-1, -1);
    	loadPakProject("/CommHall.pak");
    	loadMapScene(0);    	
    	initProfile();
    }
    /**
     * Loads saved settings and applies their brightness, then builds one scroll bar from sprite
     * (4,0) and stores it, with its width, in static ScrollPanel fields shared by every scroll
     * panel afterward.
     */
    private void initProfile()
    {
    	SysSetting settings = SysSetting.getInstance();
		settings.load();
		settings.adjustBright(SysSetting.getInstance().getBright());
		
		ScrollBar scrollBar = new ScrollBar((Sprite) project.getObject(4, 0));
		ScrollPanel.WIDTH_SCROLLBAR = scrollBar.getWidth();
		ScrollPanel.setScrollBar(scrollBar);				
    }
    public void handle()
    {
        super.handle();
        if (counter < 12) 
        {
            counter++;
            if (counter == 5) 
            {
            	MsgHandle.loadUUIDFromRMS();
            	MsgHandle.loadStampInfoFromRMS();
        		SocketCommunicatorCenter.loadServerAdr();
        		LoginGameScene.loadScreenNoMatchStatus();
            } 
            else if (counter == 8) 
            {
        		//加载本地帐号密码
            	UinPwdManager.getInstance().loadAllUinPwd();
        		QQGameSystem.getQQGameInstance().startHttpCommunicatorCenter();				    		
            	MsgHandle.sendMsg_StartReq_V5();
            }
        } 
        else 
        {
            // The first frame after the counter stops starts the two-second timer; startShowTime
            // stays 0 until then.
            if (startShowTime == 0L) 
            {
                startShowTime = System.currentTimeMillis();
            } 
            else if (System.currentTimeMillis() - startShowTime > 2000L) 
            {
            	// Resets the login scene's static counter before any login scene can be shown.
            	LoginGameScene.counter = 0;
            	UtilTools.debug("DebugTag", "Create Login game scene");  
            	SoundPlayer.playBackgroudSound("/bg.ogg", true);
                // Passing this project lets the menu or the login screen reuse the loaded CommHall
                // pak rather than loading it again.
                if(ProjectProperty.showMainMenu)
                {
                	MainMenuScene mainMenuScene = new MainMenuScene();
                	mainMenuScene.setCommUIProject(project);
                	QQGameSystem.show(mainMenuScene);
                    return;
                }
                QQGameSystem.show(new LoginGameScene(project));
                return;
            }
        }
        addToFreshRect(0, 0, width, height);
    }
}
