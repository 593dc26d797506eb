package com.ledi.util;

/** Stand-in for the channel SDK's pay result callback. */
public interface PayCallBack {
	void payFail(String message);

	void paySuccess(String extra, int money);
}
