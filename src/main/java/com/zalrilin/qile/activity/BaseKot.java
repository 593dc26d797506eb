package com.zalrilin.qile.activity;

import android.os.Bundle;

import com.zalrilin.qile.sdk.PlatformSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: loads the native game and hands its life cycle on to the platform SDK.
 */
public class BaseKot extends Cocos2dxActivity {

	/**
	 * Set in onCreate and not cleared here, so it keeps the last created activity even after that
	 * activity is destroyed.
	 */
	public static BaseKot baseKot;

	static {
		// Runs once when the class loads, before any JniHelper native call from this activity.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseKot = this;
		PlatformSDK.getInstance().init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PlatformSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlatformSDK.getInstance().onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		PlatformSDK.getInstance().onWindowFocusChanged(hasFocus);
	}
}
