/*
 * Lists the calls the game makes on a platform SDK: login state, activity life-cycle hooks, role,
 * level and payment reports, sharing, account switching and exit. Methods that take game_params
 * receive the game's JSON string, keyed by JniHelper's constants as in TestSupport.GAME_JSON.
 */
package com.zalrilin.qile.sdk.imp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the game asks of a platform SDK: login state, life cycle, role and pay events.
 */
public interface IPlatfomSDK {
	void init();

	String getOpenid();

	String getToken();

	String getTimeStamp();

	void onCreat();

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onRestart();

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void onConfigurationChanged(Configuration newConfig);

	void onNewIntent(Intent intent);

	void onSaveInstanceState(Bundle outState);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onWindowFocusChanged(boolean hasFocus);

	void login(boolean autoLogin);

	void loginServer(String game_params);

	void recharge(String game_params);

	void roleRegister();

	void updateLevel(int iLevel);

	void updateNickName(int pid, String nick_name);

	void rechargeResult(boolean result, String message);

	/**
	 * This overload of rechargeResult takes an int, an order string and an int, where the other
	 * takes a result flag and a message.
	 */
	void rechargeResult(int cent, String order, int gold);

	void shareGame(String title, String explain, String description, String apkUrl, String iconUrl);

	void changeAccount();

	boolean userCenter();

	void clearPlatformLoginInfo();

	void exitGame();

	boolean showPlatformExit();

	void showPlatformExitView();

	void uploadGameData(int sdkType);

	/**
	 * Unlike JniHelper's native saveLoginInfo, this takes no autoLogin flag.
	 */
	void saveLoginInfo(String openid, String token, String timeStamp);

	void returnLogin();

	void shareGameCallback();

	void reloadConfig();

	void paySuccess();
}
