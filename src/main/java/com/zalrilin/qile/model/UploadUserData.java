/*
 * Reports login and server-entry events by appending them as query parameters to sdk.txt's
 * dataUrl, then sending one GET per event on the shared cached pool. The lazily created singleton
 * reads dataUrl once, through CrashApplication, so the application object must be that class or
 * the cast throws. An empty dataUrl makes new URL throw inside the worker, which logs it as a
 * failed upload.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.CrashApplication;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the player's login and enter-server events to the game's data server (sdk.txt's dataUrl).
 */
public class UploadUserData {
	private static final String TAG = "UploadUserData";
	private static UploadUserData uploadUserData;
	private final String dataUrl;

	private UploadUserData(Context context) {
		dataUrl = ((CrashApplication) context.getApplicationContext()).getParam("dataUrl");
	}

	public static synchronized UploadUserData getInstance(Context context) {
		if (uploadUserData == null) {
			uploadUserData = new UploadUserData(context);
		}
		return uploadUserData;
	}

	public void loginSuccess(String openid) {
		send("login", "openid", openid);
	}

	public void enterServer(String roleId, String serverId) {
		send("enter_server", "roleId", roleId, "serverId", serverId);
	}

	/** One GET on a pool thread, with the event and the name/value pairs as query parameters. */
	private void send(String event, String... params) {
		final StringBuilder url = new StringBuilder(dataUrl).append("?event=").append(event);
		try {
			// The arguments are name, value pairs, and only the values are URL-encoded. For
			// example, loginSuccess("u1") appends "?event=login&openid=u1".
			for (int i = 0; i < params.length; i += 2) {
				url.append("&").append(params[i]).append("=").append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestMethod("GET");
					// getResponseCode is what sends the request: there is one try only, with a 5 s
					// connect timeout.
					LogUtil.i(TAG, "upload " + url + " : " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					LogUtil.i(TAG, "upload failed " + url);
					e.printStackTrace();
				}
			}
		});
	}
}
