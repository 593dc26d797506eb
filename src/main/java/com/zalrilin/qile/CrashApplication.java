package com.zalrilin.qile;

import android.app.Application;

import java.util.Scanner;

import org.json.JSONObject;

/**
 * Application that reads the app's settings file, assets/sdk.txt.
 */
public class CrashApplication extends Application {

	/** The key's value in sdk.txt's "info" object, or "" when it is missing or unreadable. */
	public String getParam(String key) {
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// file as one token.
			Scanner scanner = new Scanner(getAssets().open("sdk.txt"), "UTF-8").useDelimiter("\\A");
			String json = scanner.next();
			scanner.close();
			return new JSONObject(json).getJSONObject("info").optString(key);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
