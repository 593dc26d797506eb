/*
 * Stores the value getParam returns for "app_id" in a static field at startup, for PlatformSDK's
 * SDK calls.
 */
package com.zalrilin.qile.sdk;

import com.zalrilin.qile.CrashApplication;

public class PlatformApplication extends CrashApplication{
	private static final String TAG = "PlatformApplication";
	public static String app_id;
	
	public void onCreate() {
		super.onCreate();
		app_id = getParam("app_id");
	}
}
