/*
 * Names the JSON keys of the parameter string that the game passes to the Java side, and declares
 * the native entry points back into the game. The role, server and store keys sit inside the
 * object under the "allParams" key, as TestSupport.GAME_JSON shows. The native methods bind to the
 * "game" library that BaseKot loads in its static block.
 */
package com.zalrilin.qile;

/**
 * The Java side of the native game: the keys of the game's JSON and the native calls.
 */
public class JniHelper {

	public static final String PARAMS_KEY_GAME = "allParams";
	public static final String PARAMS_KEY_CHANNEL = "CHANNEL";
	public static final String PARAMS_KEY_OPENT_ID = "OPEN_ID";
	public static final String PARAMS_KEY_ROLE_ID = "ROLE_ID";
	public static final String PARAMS_KEY_ROLE_NAME = "ROLE_NAME";
	public static final String PARAMS_KEY_ROLE_LEVEL = "ROLE_LEVEL";
	public static final String PARAMS_KEY_ROLE_VIP = "ROLE_VIP";
	public static final String PARAMS_KEY_SERVER_ID = "SERVER_ID";
	public static final String PARAMS_KEY_SERVER_NAME = "SERVER_NAME";
	public static final String PARAMS_KEY_ARMY_GROUP_NAME = "ARMY_GROUP_NAME";
	public static final String PARAMS_KEY_OWN_GEM = "OWN_GEM";
	public static final String PARAMS_KEY_STORE_ID = "STORE_ID";
	public static final String PARAMS_KEY_STORE_NAME = "STORE_NAME";
	public static final String PARAMS_KEY_STORE_PRICE = "STORE_PRICE";
	public static final String PARAMS_KEY_CHARGE_GEM = "CHARGE_GEM";
	public static final String PARAMS_KEY_ADDITIONAL_GEM = "ADDITIONAL_GEM";

	/**
	 * Calling any of these before that library is loaded throws UnsatisfiedLinkError.
	 */
	public static native void saveLoginInfo(String openID, String token, String timeStamp, boolean autoLogin);

	public static native void returnLogin();

	public static native void shareGameCallback();

	public static native void reloadConfig();
}
