/*
 * Holds the app's sound, brightness, vibration and hint settings in one lazily created instance
 * and saves them to two SharedPreferences files. Power-save mode overrides the rest: getBright
 * returns 0 and isVibrate false while it is on, and setBright and setVibrate then change nothing.
 * load and save handle the power-save file every time, and the normal-settings file only when
 * power save is off. Brightness changes reach the screen through a handler on the main looper,
 * which recomputes the window brightness from getBright.
 */
package com.tencent.qqgame.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.tencent.qqgame.ui.item.SystemManager;

public class SysSetting {
    private static final String KEY_BGSOUND = "key_bgsound";
    private static final String KEY_EFFECTSOUND = "key_effectsound";
    private static final String KEY_HINT = "key_hint";
    private static final String KEY_LIGHT = "key_light";
    private static final String KEY_LIGHTMODE = "key_lightmode";
    private static final String KEY_POWERSAVE = "key_powersave";
    private static final String KEY_SETTINGEXT1 = "key_ext1";
    private static final String KEY_SETTINGEXT2 = "key_ext2";
    private static final String KEY_VIBRATE = "key_vibrate";
    private static final String KEY_VOLUME = "key_volumne_bg";
    public static final float MIN_LIGHT = 0.2f;
    public static final int MIN_SOUND = 0;
    public static final int MSG_ID_ADJUST_BRIGHT = 1;
    public static final String fileNormalSP = "NormalSP";
    public static final String powerSaveSP = "powerSaveSP";
    private static SysSetting sysSetting;
    private boolean bgSound;
    private static Context context;
    private boolean effectSound;
    private boolean gameSettingExt1;
    private boolean gameSettingExt2;
    /**
     * Runs on the main thread, since window attributes are set there. It maps getBright into the
     * range 0.2 to 1.0: a setting of 0.8 gives 0.2 + 0.64 = 0.84, and power save gives 0.2.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            Activity activity = SystemManager.getInstance().getActivity();
            if (msg.what == MSG_ID_ADJUST_BRIGHT && activity != null) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = SysSetting.MIN_LIGHT + (SysSetting.getInstance().getBright() * 0.8f);
                activity.getWindow().setAttributes(lp);
            }
        }
    };
    private boolean hint;
    private float light;
    public AudioManager mgr;
    private boolean nightMode;
    private boolean powerSave;
    private int powerSaveVolume;
    private boolean vibrate;

    /**
     * Reads the context from SystemManager, so SystemManager must already hold a context on the
     * first getInstance call. The values set here are the defaults that load keeps when a key is
     * missing.
     */
    public SysSetting() {
        context = SystemManager.getInstance().getContext();
        this.vibrate = true;
        this.light = 0.8f;
        this.hint = true;
        this.nightMode = false;
        setPowerSave(false);
        this.bgSound = true;
        this.effectSound = true;
        this.gameSettingExt1 = true;
        this.gameSettingExt2 = true;
        this.mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The instance is created on the first call and reused for the rest of the process.
     */
    public static SysSetting getInstance() {
        if (sysSetting == null) {
            sysSetting = new SysSetting();
        }
        return sysSetting;
    }

    private void setStreamVolume(int streamType, int volumne) {
        // FLAG_REMOVE_SOUND_AND_VIBRATE sets the volume without the system's feedback sound or
        // vibration.
        this.mgr.setStreamVolume(streamType, volumne, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * Stores the value first, because the handler reads it back through getBright when it runs.
     */
    public void adjustBright(float bright) {
        getInstance().setBright(bright);
        this.handler.sendEmptyMessage(MSG_ID_ADJUST_BRIGHT);
    }

    public void adjustVolumne(int streamType, int volumne) {
        setStreamVolume(streamType, volumne);
    }

    /**
     * Power save is turned off before the other two calls; in the reverse order setBright and
     * setVibrate would be ignored. The stored brightness becomes 0, which the handler maps to 0.2.
     */
    public void cancelPowerSave() {
        if (isPowerSave()) {
            setPowerSave(false);
            setBright(0.0f);
            setVibrate(false);
        }
    }

    public float getBright() {
        if (isPowerSave()) {
            return 0.0f;
        }
        return this.light;
    }

    public int getMaxStreamVolume(int streamType) {
        return this.mgr.getStreamMaxVolume(streamType);
    }

    public int getPowerSaveVolumne() {
        return this.powerSaveVolume;
    }

    public int getSysStreamVolume(int streamType) {
        return this.mgr.getStreamVolume(streamType);
    }

    public boolean isBgSound() {
        return this.bgSound;
    }

    public boolean isEffectSound() {
        return this.effectSound;
    }

    /**
     * Returns false whatever setHint stored, so save always writes false for the hint key.
     */
    public boolean isHint() {
        return false;
    }

    public boolean isLightMode() {
        return this.nightMode;
    }

    public boolean isPowerSave() {
        return this.powerSave;
    }

    public boolean isSettingExt1() {
        return this.gameSettingExt1;
    }

    public boolean isSettingExt2() {
        return this.gameSettingExt2;
    }

    /**
     * Returns false in every case, so the silent checks in SoundPlayer never block a sound.
     */
    public boolean isSilent() {
        return false;
    }

    public boolean isVibrate() {
        if (isPowerSave()) {
            return false;
        }
        return this.vibrate;
    }

    /**
     * The power-save flag is read first, since it decides whether the normal file is read. While
     * power save is on, the normal settings keep their current values. Each stored value defaults
     * to the current field, so missing keys change nothing.
     */
    public void load() {
        SharedPreferences sp = context.getSharedPreferences(powerSaveSP, Context.MODE_PRIVATE);
        setPowerSave(sp.getBoolean(KEY_POWERSAVE, isPowerSave()));
        // If no volume was saved, the current music stream volume is used.
        setPowerSaveVolumne(sp.getInt(KEY_VOLUME, getSysStreamVolume(AudioManager.STREAM_MUSIC)));
        if (!isPowerSave()) {
            sp = context.getSharedPreferences(fileNormalSP, Context.MODE_PRIVATE);
            setBgSound(sp.getBoolean(KEY_BGSOUND, isBgSound()));
            setEffectSound(sp.getBoolean(KEY_EFFECTSOUND, isEffectSound()));
            setBright(sp.getFloat(KEY_LIGHT, getBright()));
            setHint(sp.getBoolean(KEY_HINT, isHint()));
            setVibrate(sp.getBoolean(KEY_VIBRATE, isVibrate()));
            setLightMode(sp.getBoolean(KEY_LIGHTMODE, isLightMode()));
            setSettingExt1(sp.getBoolean(KEY_SETTINGEXT1, isSettingExt1()));
            setSettingExt2(sp.getBoolean(KEY_SETTINGEXT2, isSettingExt2()));
        }
    }

    /**
     * The normal file is written only when power save is off, so the 0 brightness and false
     * vibration that the getters report in power save never overwrite the saved normal values.
     * Each file is committed on the calling thread.
     */
    public void save() {
        SharedPreferences.Editor edit = context.getSharedPreferences(powerSaveSP, Context.MODE_PRIVATE).edit();
        edit.putBoolean(KEY_POWERSAVE, isPowerSave());
        edit.putInt(KEY_VOLUME, getSysStreamVolume(AudioManager.STREAM_MUSIC));
        edit.commit();
        if (!isPowerSave()) {
            edit = context.getSharedPreferences(fileNormalSP, Context.MODE_PRIVATE).edit();
            edit.putBoolean(KEY_BGSOUND, isBgSound());
            edit.putBoolean(KEY_EFFECTSOUND, isEffectSound());
            edit.putFloat(KEY_LIGHT, getBright());
            edit.putBoolean(KEY_HINT, isHint());
            edit.putBoolean(KEY_VIBRATE, isVibrate());
            edit.putBoolean(KEY_LIGHTMODE, isLightMode());
            edit.putBoolean(KEY_SETTINGEXT1, isSettingExt1());
            edit.putBoolean(KEY_SETTINGEXT2, isSettingExt2());
            edit.commit();
        }
    }

    public void setBgSound(boolean bgSound) {
        this.bgSound = bgSound;
    }

    /**
     * Ignored while power save is on, so a value set in that mode is lost, not kept until it ends.
     */
    public void setBright(float value) {
        if (!isPowerSave()) {
            this.light = value;
        }
    }

    public void setEffectSound(boolean effectSound) {
        this.effectSound = effectSound;
    }

    public void setHint(boolean hint) {
        this.hint = hint;
    }

    public void setLightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setPowerSave(boolean powerSave) {
        this.powerSave = powerSave;
    }

    public void setPowerSaveVolumne(int value) {
        this.powerSaveVolume = value;
    }

    public void setSettingExt1(boolean gameSettingExt1) {
        this.gameSettingExt1 = gameSettingExt1;
    }

    public void setSettingExt2(boolean gameSettingExt2) {
        this.gameSettingExt2 = gameSettingExt2;
    }

    public void setVibrate(boolean vibrate) {
        if (!isPowerSave()) {
            this.vibrate = vibrate;
        }
    }
}
