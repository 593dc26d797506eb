package com.ledi.util;

/** Stand-in for the channel SDK's init and login callback. */
public interface CallbackListener {
	boolean init(boolean success);

	void loginBackKey(boolean isClose);

	void loginReback(String sessionId, String userId);
}
