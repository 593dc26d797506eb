package com.ledi.floatwindow.util;

/** Stand-in for the channel SDK's float view: only its back key callback is used. */
public class FloatView {
	public interface KeyBackListener {
		void onClickBack(boolean isBack);
	}
}
