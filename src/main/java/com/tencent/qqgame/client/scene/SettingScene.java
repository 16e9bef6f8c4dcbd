/*
 * Settings dialog built from scene 0 of the common studio project, with a music-volume slider, a
 * brightness slider and toggles for vibration, power save and automatic room selection. Each
 * toggle is a pair of layout sprites, and replaceSpriteInInLayout swaps which one shows.
 * updateAllSettingItems re-syncs the sliders and the vibration and power-save pairs from
 * SysSetting after any change that can touch several items. Slider moves apply live and are saved
 * when the touch ends. The sliders are static, built once and reused by later dialogs, with the
 * listener re-pointed at the newest instance.
 */
package com.tencent.qqgame.client.scene;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.tencent.qqgame.client.scene.model.UinPwdManager;
import com.tencent.qqgame.studio.Action;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Frame;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.List;
import com.tencent.qqgame.ui.item.Slider;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.util.ResManager;
import com.tencent.qqgame.ui.util.SysSetting;

import java.util.Vector;

/**
 * 设置
 *
 */
public class SettingScene extends StudioDialog implements
		Slider.OnSliderChangeListener
{
	public static boolean	needResetconfig		= false;
	public static boolean	isShowPagePic		= true;
	public static boolean	isBrightPageBack	= false;
	public static boolean	isMiddlePageFont	= false;
	public static boolean	isShack				= true;
	public static Vector	chatContent			= new Vector();

	private static String	RMS_LoginSetting	= "QQRMS_LoginSetting";

	// 是否升级设置
	public static String	RMS_updateSetting	= "QQRMS_update";

	public static boolean	isAllowWatch		= false;			// 允许好友旁观的初始设定是否为true，默认为false

	private static Slider	sliderSound;														// 背景音乐设置

	private static Slider	sliderBright;														// 游戏亮度设置

	private String[]		soundList			= new String[]
												{
			"音乐", "音效"							};

	private Component[]		soundSetting		= new Component[soundList.length];

	private Component[][]	soundRect			= new Component[soundList.length][];

	private StringItem		CMD_complete		= new StringItem("完成");

	private List			list;																// 常规选项

	public static final int	MaxVolume			= 99;												// 最大音量

	public static final int	stepVolume			= 33;												// 音量阶梯

	private StringItem		shackSetting;														// 自动震动设备

	private StringItem		editShortSetting;													// 编辑快捷信息

	private StringItem		selectRoomSetting;													// 自动选择房间设置

	@Override
	public void onProgressChanged(Slider slider, int progress)
	{
		// Brightness is sent as a fraction, so progress 50 on a max of 100 gives 0.5. Volume is
		// passed raw because the sound slider's max is the stream's maximum volume.
		if (slider == sliderBright)
		{
			SysSetting.getInstance().adjustBright(
					((float) progress) / slider.getMax());
		}
		else if (slider == sliderSound)
		{
			SysSetting.getInstance().adjustVolumne(AudioManager.STREAM_MUSIC, progress);
		}
	}

	@Override
	public void onStartTrackingTouch(Slider slider, int progress)
	{
		// Touching a slider leaves power save first, which refreshes all items, and then applies
		// the touched value.
		cancelPowerSaveAndUpdate();

		if (slider == sliderBright)
		{
			SysSetting.getInstance().adjustBright(
					((float) progress) / slider.getMax());
		}
		else if (slider == sliderSound)
		{
			SysSetting.getInstance().adjustVolumne(AudioManager.STREAM_MUSIC, progress);
		}
	}

	@Override
	public void onStopTrackingTouch(Slider slider)
	{
		// Saving happens once on release rather than on every intermediate step.
		SysSetting.getInstance().save();
	}

	/**
	 * Items are refreshed only when power save was actually on.
	 */
	private void cancelPowerSaveAndUpdate()
	{
		SysSetting sysSetting = SysSetting.getInstance();

		if (sysSetting.isPowerSave())
		{
			sysSetting.cancelPowerSave();
			updateAllSettingItems();
		}
	}

	// 保存是否自动选择房间
	static void saveAutoSelectZone()
	{
		// Rewrites the whole stored account entry from currUinPwd, so the autoSelectZone change is
		// saved along with all other fields as they stand.
		UinPwdManager.getInstance().addUinPwd(QQGameSystem.currUinPwd.uin,
				QQGameSystem.currUinPwd.savePwd,
				QQGameSystem.currUinPwd.autoLogin,
				QQGameSystem.currUinPwd.pwdBytes,
				QQGameSystem.currUinPwd.headID, QQGameSystem.currUinPwd.nickName,
				QQGameSystem.currUinPwd.autoSelectZone,
				QQGameSystem.currUinPwd.recordZoneID,
				QQGameSystem.currUinPwd.firstTimeLogin);
	}

	private void updateAllSettingItems()
	{
		SysSetting sysSetting = SysSetting.getInstance();

		// In power save the music stream is forced to 0 before the slider reads it, so the slider
		// shows 0.
		if (sysSetting.isPowerSave())
		{
			sysSetting.adjustVolumne(AudioManager.STREAM_MUSIC, 0);
		}

		sliderSound.setProgress(sysSetting
				.getSysStreamVolume(AudioManager.STREAM_MUSIC));
		// The stored fraction is scaled back to slider units: 0.5 with a max of 100 gives 50, and
		// the cast drops any fraction.
		sliderBright.setProgress((int) (sysSetting.getBright() * sliderBright
				.getMax()));

		// 重新应用当前亮度
		sysSetting.adjustBright(sysSetting.getBright());
		
		// Sprite 3 shows while vibration is on and 2 while off, matching the swaps in itemAction;
		// 5 and 4 work the same way for power save.
		if (sysSetting.isVibrate())
		{
			replaceSpriteInInLayout(2, 3);
		}
		else
		{
			replaceSpriteInInLayout(3, 2);
		}

		if (sysSetting.isPowerSave())
		{
			replaceSpriteInInLayout(4, 5);
		}
		else
		{
			replaceSpriteInInLayout(5, 4);
		}

	}

	/**
	 * 设置屏幕
	 * 
	 */
	public SettingScene()
	{
		project = ResManager.getCommProject();
		loadMapScene(0);

		setCmdSize(0, -1);

		isModuleDialog = false;

		// Built only on first use and kept statically, so later dialogs reuse the same slider and
		// its layout.
		if (sliderSound == null)
		{
			sliderSound = new Slider();
			sliderSound.touchIntercept = false;
			// The touch slop is narrowed through byte before becoming the horizontal padding.
			sliderSound.setPaddingH((short) (byte) ViewConfiguration
					.getTouchSlop());

			Base base = getSpriteInInLayout(0);
			((Sprite) base).touchSound = false;
			sliderSound.setThumbComponentNormal((Frame) (base.getBase(0)
					.getBase(0)), 2, (Action) (base.getBase(0)));
			sliderSound.setThumbComponentHighlight((Frame) (base.getBase(1)
					.getBase(0)), 2, (Action) (base.getBase(1)));

			Base base2 = getBaseActionInInLayout(0, 1);

			sliderSound.setSize(base2.getWidth(), base2.getHeight());
			sliderSound.setPosition(base2.getX(), base2.getY());
			// With the stream's maximum as the max, slider progress equals the volume index
			// directly.
			sliderSound.setMax(SysSetting.getInstance().getMaxStreamVolume(
					AudioManager.STREAM_MUSIC));

		}
		// Registered every time so callbacks reach the dialog now shown, not the one that built
		// the slider.
		sliderSound.setOnSliderChangeListener(this);
		append(sliderSound);

		if (sliderBright == null)
		{
			sliderBright = new Slider();
			sliderBright.touchIntercept = false;
			sliderBright.setPaddingH((short) (byte) ViewConfiguration
					.getTouchSlop());

			Base base = getSpriteInInLayout(1);
			((Sprite) base).touchSound = false;
			sliderBright.setThumbComponentNormal((Frame) (base.getBase(0)
					.getBase(0)), 2, (Action) (base.getBase(0)));
			sliderBright.setThumbComponentHighlight((Frame) (base.getBase(1)
					.getBase(0)), 1, (Action) (base.getBase(1)));

			Base base2 = getBaseActionInInLayout(0, 2);

			sliderBright.setSize(base2.getWidth(), base2.getHeight());
			sliderBright.setPosition(base2.getX(), base2.getY());
		}
		sliderBright.setOnSliderChangeListener(this);
		append(sliderBright);

		updateAllSettingItems();
		// Sprite 7 shows while automatic room selection is on, 6 while off.
		if (QQGameSystem.currUinPwd.autoSelectZone == true)
		{
			replaceSpriteInInLayout(6, 7);
		}
		else
		{
			replaceSpriteInInLayout(7, 6);
		}
	}

	@Override
	public boolean itemAction(Object item, Component from)
	{
		if (super.itemAction(item, from))
		{
			return true;
		}

		SysSetting sysSetting = SysSetting.getInstance();

		if (from instanceof StudioWindow)
		{
			StudioWindow window = (StudioWindow) from;
			// Only taps on sprites of scene 0 are handled; anything else falls through to false.
			if (window.getScene() != null && window.getScene().id == 0)
			{
				if(item instanceof Sprite){
					switch (((Sprite) item).id)
					{
						case 2:
							cancelPowerSaveAndUpdate();
							replaceSpriteInInLayout(2, 3);
							sysSetting.setVibrate(true);
							SysSetting.getInstance().save();
							return true;

						case 3:
							cancelPowerSaveAndUpdate();
							replaceSpriteInInLayout(3, 2);
							sysSetting.setVibrate(false);
							SysSetting.getInstance().save();
							return true;

						case 4:
							sysSetting.setPowerSave(true);
							sysSetting.save();
							updateAllSettingItems();
							return true;

						case 5:
							// Turning power save off restores the settings saved before it was on,
							// then reapplies the volume recorded for that state.
							sysSetting.load();// 恢复到省电开启前设置，并消除当前省电设置
							sysSetting.adjustVolumne(
									AudioManager.STREAM_MUSIC, sysSetting
											.getPowerSaveVolumne());
							sysSetting.setPowerSave(false);
							sysSetting.save();
							updateAllSettingItems();
							return true;
						case 6:
							this.replaceSpriteInInLayout(6, 7);
							QQGameSystem.currUinPwd.autoSelectZone = true;
							saveAutoSelectZone();
							return true;
						case 7:
							this.replaceSpriteInInLayout(7, 6);
							QQGameSystem.currUinPwd.autoSelectZone = false;
							saveAutoSelectZone();
							return true;
						default:
					}
				}
			}
		}

		return false;
	}
	
	@Override
	public boolean keyPressed(int keyCode)
	{
		if (super.keyPressed(keyCode))
		{
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back closes the dialog; the method still returns false afterwards.
			dispose();
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode== KeyEvent.KEYCODE_VOLUME_UP)
		{
			// Hardware volume keys change the stream outside the slider, so the slider is
			// re-synced from the system.
			updateAllSettingItems();
		}

		return false;
	}
}
