package com.zalrilin.qile.util;

public class IsEmtry {
	/** Null or "" is empty; the text "null" is not. */
	public static boolean isEmtry(String str) {
		// Whitespace such as " " is not empty either.
		return str == null || str.equals("");
	}
}
