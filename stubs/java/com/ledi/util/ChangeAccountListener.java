package com.ledi.util;

/** Stand-in for the channel SDK's change-account callback of its float. */
public interface ChangeAccountListener {
	void changeAccount(boolean isLoading);
}
