package com.ledi.util;

/** Stand-in for the channel SDK's login and pay cancel callback. */
public interface LoadPayCallBackLinstener {
	void isloadBack(boolean isNav);

	void isPayBack(boolean isNav);
}
