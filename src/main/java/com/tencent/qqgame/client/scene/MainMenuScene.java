/*
 * Shows the main menu from the CommMainMenu pak and turns its buttons into offline play, online
 * login, help, or a quit confirmation. The CommHall project is either handed in through
 * setCommUIProject or loaded on first use by getCommUIProject, and the help and login screens
 * reuse it. Offline play shows a GaugeScene, then builds the game window on a worker thread while
 * SystemManager is locked. The window is shown only if the wait was not cancelled in the meantime.
 */
package com.tencent.qqgame.client.scene;

import android.view.KeyEvent;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.studio.Action;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.ProjectProperty;
import com.tencent.qqgame.ui.util.UtilTools;

public class MainMenuScene extends StudioWindow
{
	private Project commUIProject;
	private StudioDialog quitGameDialog;

	public MainMenuScene()
	{
		super();
		setCmdSize(-1, -1);
		loadPakProject("/CommMainMenu.pak");
		loadMapScene(0);
		// Layout sprite 4 is the logo: it is not clickable, has no click animation, and its first
		// action plays once instead of looping.
		getSpriteInInLayout(4).clickAction = false;
		getSpriteInInLayout(4).clickAni = false;
		Action logo=(Action)getSpriteInInLayout(4).getBase(0);
		logo.circlePlay = false;
	}
	
	public Project getCommUIProject()
	{
		if (commUIProject == null)
		{
			commUIProject = Project.loadProject("/CommHall.pak");
		}
		return commUIProject;
	}

	/**
	 * Layout 0 is the menu itself and layout 3 the yes/no dialog; each handled sprite returns true
	 * even when the caller check skips the action.
	 */
	public boolean itemAction(Object obj, Component caller)
	{
		if (super.itemAction(obj, caller))
		{
			return true;
		}
		else if (caller instanceof StudioWindow
				&& ((StudioWindow) caller).getScene() != null)
		{
			int layoutId = ((StudioWindow) caller).getScene().id;
			if (layoutId == 0)
			{
				if (obj instanceof Sprite)
				{
					Sprite sprite = (Sprite) obj;
					switch (sprite.id)
					{
						case 0:
							// 单机游戏
							playOffLine();
							return true;
						case 1:
							// 在线游戏
							playOnLine();
							return true;
						case 2:
							// 游戏帮助
							showHelp();
							return true;
						case 3:
							quitGameDialog = UtilTools.showYesAndNoDialog("是否退出游戏？");
							quitGameDialog.setCloseDialogKeyEventBack(false);
							quitGameDialog.setActionSprite(quitGameDialog
									.getSpriteInInLayout(0));
							return true;
					}
				}
			}
			// 退出对话框
			else if(layoutId == 3)
			{
				if (obj instanceof Sprite)
				{
					Sprite sprite = (Sprite) obj;
					switch (sprite.id)
					{
						case 0:
							// Only the dialog this scene opened is acted on; taps from another
							// layout-3 dialog are consumed without effect.
							if(caller == quitGameDialog)
								quitGameDialog.dispose();
							return true;
						case 1:
							if(caller == quitGameDialog)
								((QQGameActivity) SystemManager.getInstance()
									.getActivity()).quitApp();
							return true;
					}
				}
			}
		}
		return false;
	}

	public boolean keyPressed(int keycode)
	{
		if (super.keyPressed(keycode))
		{
			return true;
		}
		// back key
		else if (KeyEvent.KEYCODE_BACK == keycode)
		{
			// Back opens the quit dialog yet still returns false.
			quitGameDialog = UtilTools.showYesAndNoDialog("是否退出游戏？");
			quitGameDialog.setCloseDialogKeyEventBack(false);
			quitGameDialog.setActionSprite(quitGameDialog.getSpriteInInLayout(0));
		}
		return false;
	}

	public void playOffLine()
	{
		// Uses the field directly, so when no project was set the gauge loads its own copy of the
		// CommHall pak.
		GaugeScene gsMenu = new GaugeScene(null, null, null,GaugeScene.STATE_ENTER_GAME,commUIProject);
		gsMenu.setBackUI(this);
		QQGameSystem.waitGameStart();
		QQGameSystem.show(gsMenu);
		SystemManager.getInstance().lock();
		new Thread()
		{
			public void run()
			{
				GameWindow gw = ProjectProperty
						.createGameWindow();
				gw.loadLayout();
				gw.startGameOffLine();
				// The gauge's cancel sprite clears the waiting flag; in that case the built window
				// is never shown and its project is recycled.
				if (QQGameSystem.isWaitingGameStart())
				{
					SystemManager.invokedShowAfter(gw);
				}
				else
				{
					gw.getProject().recycle();
				}
				SystemManager.getInstance().unlock();
			}
		}.start();
	}

	public void playOnLine()
	{
		LoginGameScene.counter=0;
		QQGameSystem.show(new LoginGameScene(this.getCommUIProject()));
	}

	public void setCommUIProject(Project commUIProject)
	{
		this.commUIProject = commUIProject;
	}

	public void showGameSetting()
	{
		SettingScene settingScene = new SettingScene();
		// Centres the dialog; a 480x800 window and a 300x400 dialog give the position (90, 200).
		settingScene.setPosition(
				(this.width - settingScene.getWidth()) >> 1,
				(this.height - settingScene.getHeight()) >> 1);
		settingScene.showAsDialog(this);
		return;
	}

	public void showHelp()
	{
		HelpScene helpScene = new HelpScene(getCommUIProject());
		helpScene.setBackUI(this);
		helpScene.setPosition(
				(this.width - helpScene.getWidth()) >> 1,
				(this.height - helpScene.getHeight()) >> 1);
		helpScene.showAsDialog(this);
		return;
	}
}
