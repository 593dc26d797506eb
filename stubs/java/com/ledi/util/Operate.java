package com.ledi.util;

import android.app.Activity;

import com.ledi.floatwindow.util.FloatView;

/**
 * Stand-in for the channel SDK's Operate (its sign-in, float and billing service), which is not
 * to be had here. It signs in the account that a run or test set beforehand, answers every
 * payment unpaid unless a test's own call set {@link #paid}, and keeps what the game reported
 * and the listeners it was handed, so that a run can read them and answer for the user.
 */
public class Operate {
	/** The account that startMain signs in; with none set, the login is cancelled. */
	public static String userId;
	public static String sessionId;
	/** Set only by a test's own call; payMoney answers paid only then. */
	public static boolean paid;
	public static boolean floatShown;
	public static FloatView.KeyBackListener keyBackListener;
	public static ChangeAccountListener changeAccountListener;
	/** The last role report and the last order, as printed. */
	public static String roleInfo;
	public static String order;
	public static QuitListener quitListener;
	private static CallbackListener callback;
	private static LoadPayCallBackLinstener loadPayListener;

	public interface QuitListener {
		void isComeForum(boolean isForceQuit);
	}

	public static void init(Activity activity, String appId, String packageName, String mainActivity,
			CallbackListener callbackListener, LoadPayCallBackLinstener payListener) {
		callback = callbackListener;
		loadPayListener = payListener;
		boolean success = appId != null && appId.length() > 0;
		print("init(" + appId + ", " + packageName + ", " + mainActivity + ") -> " + success);
		callback.init(success);
	}

	public static void startMain(Activity activity) {
		if (userId == null) {
			print("login cancelled: no account set");
			loadPayListener.isloadBack(true);
		} else {
			print("login as " + userId + " (session " + sessionId + ")");
			callback.loginReback(sessionId, userId);
		}
	}

	public static void showFloatView(Activity activity, int x, int y, boolean right,
			FloatView.KeyBackListener keyBack, ChangeAccountListener changeAccount) {
		floatShown = true;
		keyBackListener = keyBack;
		changeAccountListener = changeAccount;
		print("float shown at " + x + "," + y + (keyBack == null ? " without listeners" : " with listeners"));
	}

	public static void showFloatView(Activity activity, int x, int y, boolean right) {
		showFloatView(activity, x, y, right, null, null);
	}

	public static void destoryFloatView(Activity activity) {
		floatShown = false;
		print("float destroyed");
	}

	public static void roleInfo(String appId, String openId, String roleId, String roleName, String roleLevel,
			String serverId, String serverName, String vip, String gem) {
		roleInfo = String.join(", ", appId, openId, roleId, roleName, roleLevel, serverId, serverName, vip, gem);
		print("roleInfo(" + roleInfo + ")");
	}

	public static void payMoney(String serverName, Activity activity, int serverId, int money, String extra,
			PayCallBack payCallBack) {
		order = serverName + ", " + serverId + ", " + money + ", " + extra;
		print("payMoney(" + order + ") -> " + (paid ? "paid" : "unpaid"));
		if (paid) {
			payCallBack.paySuccess(extra, money);
		} else {
			payCallBack.payFail("unpaid");
		}
	}

	public static void finishGame(Activity activity, QuitListener listener) {
		quitListener = listener;
		print("quit dialog shown");
	}

	private static void print(String text) {
		System.out.println("channel SDK stand-in: " + text);
	}
}
