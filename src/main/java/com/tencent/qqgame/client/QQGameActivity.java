/*
 * Runs the client as one Activity. onCreate installs a QQGameSystem as the shared SystemManager
 * instance, and the later lifecycle callbacks and key presses are forwarded to that instance or
 * its view. quitApp sets two flags that onDestroy reads to decide whether to shut the system down
 * and end the process.
 */
package com.tencent.qqgame.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.util.SoundPlayer;
import com.tencent.qqgame.ui.util.UtilTools;

import dalvik.system.VMRuntime;

public class QQGameActivity extends Activity {

	/** 记录标签 */
	private static final String TAG = "QQGameActivity";

	private boolean killProcess;// activity是否直接退出vm

	private boolean exit;// activity是否彻底退出


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilTools.debug(TAG, "onCreate()");
		// This must come first, because the other callbacks reach the system through getInstance.
		SystemManager.setInstance(new QQGameSystem(this));
		
		UtilTools.debug("getMinimumHeapSize()", ""+ VMRuntime.getRuntime().getMinimumHeapSize());
		UtilTools.debug("getTargetHeapUtilization()", ""+ VMRuntime.getRuntime().getTargetHeapUtilization());
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		// 6291456 is 6 × 1024 × 1024, a 6 MiB floor.
		VMRuntime.getRuntime().setMinimumHeapSize(6291456L);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		UtilTools.debug(TAG, "onDestroy()");
		
		/** 音乐资源释放 */
		SoundPlayer.releaseAll();
		// Both flags stay false unless quitApp ran, so a destroy for any other reason only
		// releases sounds.
		if (exit) {
			UtilTools.debug(TAG, "exit");
			SystemManager.getInstance().exit();
		}
		if (killProcess) {
			UtilTools.debug(TAG, "killProcess");
			System.exit(0);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return QQGameSystem.getInstance().getView().onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UtilTools.debug(TAG, "onPause()");
		SystemManager.getInstance().getView().onPause();
	}



	@Override
	protected void onRestart() {
		super.onRestart();
		SystemManager.getInstance().cancelNotification();
		UtilTools.debug(TAG, "onRestart()");
	}


	@Override
	protected void onResume() {
		super.onResume();
		UtilTools.debug(TAG, "onResume()");
		SystemManager.getInstance().getView().onResume();
	}


	@Override
	protected void onStart() {
		super.onStart();
		UtilTools.debug(TAG, "onStart()");
		QQGameSystem.getInstance().start();
	}


	@Override
	protected void onStop() {
		super.onStop();
		UtilTools.debug(TAG, "onStop()");
	}

	/**
	 * 退出QQGame
	 */
	public void quitApp() {
		// These are set before finish() so that onDestroy, which runs later, sees them.
		exit = true;
		killProcess = true;
		finish();
	}
}
