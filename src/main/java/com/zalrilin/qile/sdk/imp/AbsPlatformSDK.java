/*
 * Base class for platform SDK adapters. It holds the login credentials, plus the role, server and
 * store fields that the game sends as JSON, and relays events to the native game side through
 * JniHelper. loginServer and recharge parse game_params into the m_ fields. Role, level and pay
 * events are posted to pHandler, which calls uploadGameData, an empty hook that subclasses
 * override. saveLoginInfo and returnLogin update the sdk credentials and push them to the native
 * side through runOnGLThread. The lifecycle callbacks and most of the hooks are empty defaults.
 */
package com.zalrilin.qile.sdk.imp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.model.UploadUserData;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsPlatformSDK implements IPlatfomSDK{
	/**
	 * The credentials start as "" rather than null, and returnLogin resets them to "", so the
	 * empty checks elsewhere detect the logged-out state.
	 */
	public String sdkOpenid="";
	public String sdkToken="";
	public String sdkTimeStamp="";
	
	public static final String CREAT_ROLE = "CREAT_ROLE";		//创建角色
	public static final String ENTER_SERVER = "ENTER_SERVER";	//进入游戏
	public static final String UPDATE_LEVEL = "UPDATE_LEVEL";	//角色升级
	public static final String SHOW_PAY = "SHOW_PAY";			//浏览充值界面
	public static final String PAY_SUCCESS = "PAY_SUCCESS";		//充值成功
	
	/**
	 * These values serve both as Message.what codes for pHandler and as the sdkType passed to
	 * uploadGameData.
	 */
	public static final int TYPE_CREAT_ROLE = 1;	//创建角色的值
	public static final int TYPE_ENTER_SERVER = 2;	//进入游戏的值
	public static final int TYPE_UPDATE_LEVEL = 3;	//角色升级的值
	public static final int TYPE_SHOW_PAY = 4;		//浏览充值界面的值
	public static final int TYPE_PAY_SUCCESS = 5;	//充值成功的值
	
	public String m_openId;			//openId
	public String m_roleId;			//角色Id
	public String m_roleName;		//角色名称
	public String m_roleLevel;		//角色等级
	public String m_roleVip;		//vip等级
	public String m_serverId;		//服务器id
	public String m_serverName;		//服务器名称
	public String m_storeId;		//商城ID
	public String m_storePrice;		//商城价格
	public String m_storeName;		//商城名称
	public String m_channel;		//渠道
	public String m_charge_gem;		//钻石数量
	public String m_additional_gem;	//额外赠送钻石数量
	public String m_order;			//系统订单号
	public String m_extra;			//透传参数
	
	public String m_army_group_name;//所在军团
	public String m_own_gem;		//拥有钻石的数量
	public String m_own_money;		//拥有银币的数量
	
	public boolean m_autoLogin;		//是否需要自动登录
	
	/**
	 * Set to true by loginServer, and to false by login and clearPlatformLoginInfo. While it is
	 * true, saveLoginInfo and returnLogin first call JniHelper.returnLogin.
	 */
	public boolean isEnterServer;	//是否进入服务器
	
	public boolean useSDKStatPage;	//SDK是否有自己的启动页
	
	/**
	 * A Handler built without a looper binds to the looper of the thread that creates this object,
	 * so uploadGameData runs there even when a worker thread posts the message; any what value
	 * other than 1 to 5 is ignored.
	 */
	public Handler pHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			
				case TYPE_CREAT_ROLE:
					LogUtil.i("AbsPlatformSDK", "执行了TYPE_CREAT_ROLE");
					uploadGameData(TYPE_CREAT_ROLE);
					break;
				case TYPE_ENTER_SERVER:
					LogUtil.i("AbsPlatformSDK", "执行了TYPE_ENTER_SERVER");
					uploadGameData(TYPE_ENTER_SERVER);
					// Entering a server is the only event that is also reported to UploadUserData,
					// with the role and server ids parsed by loginServer.
					UploadUserData.getInstance(BaseKot.baseKot).enterServer(m_roleId, m_serverId);
					break;
				case TYPE_UPDATE_LEVEL:
					LogUtil.i("AbsPlatformSDK", "执行了TYPE_UPDATE_LEVEL");
					uploadGameData(TYPE_UPDATE_LEVEL);
					break;
				case TYPE_SHOW_PAY:
					LogUtil.i("AbsPlatformSDK", "执行了TYPE_SHOW_PAY");
					uploadGameData(TYPE_SHOW_PAY);
					break;
				case TYPE_PAY_SUCCESS:
					LogUtil.i("AbsPlatformSDK", "执行了TYPE_PAY_SUCCESS");
					uploadGameData(TYPE_PAY_SUCCESS);
					break;
			}
		}
	};
	
	/**
	 * Returns the object stored under PARAMS_KEY_GAME. It returns null when the root is empty, for
	 * example "{}", when the text is not valid JSON, or when the key is absent, because
	 * getJSONObject throws and the exception is caught.
	 */
	public JSONObject getGameParams(String game_params) {
		JSONObject jsonObject = null;
		try {
			JSONObject rootJson = new JSONObject(game_params);

			if (rootJson.length() > 0)
				jsonObject = rootJson.getJSONObject(JniHelper.PARAMS_KEY_GAME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/** Splash's hook for an SDK with its own start page; this SDK has none to set up. */
	public void SDKSplashInit(Activity activity) {
		
	}
	
	/**是否使用sdk， 本地登陆系统，返回true*/
	public boolean userSDK(){return true;}

	@Override
	public void init() {
		
	}
	
	@Override
	public String getOpenid() {
		return sdkOpenid;
	}

	@Override
	public String getToken() {
		return sdkToken;
	}

	@Override
	public String getTimeStamp() {
		return sdkTimeStamp;
	}

	@Override
	public void onCreat() {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}

	@Override
	public void login(boolean autoLogin) {
		m_autoLogin = autoLogin;//是否需要自动登陆
		
		isEnterServer = false;
	}

	@Override
	public void loginServer(String game_params) {
		
		isEnterServer = true;
		JSONObject jsonObject = getGameParams(game_params);
		
		LogUtil.i("PlatformSDK", "进入服务器游戏json : " + jsonObject.toString());
		
		try {
			Iterator<String> keyIter = jsonObject.keys();
			
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				String value = jsonObject.getString(key);
				
				Log.i("PlatformSDK", "进入服务器获取游戏参数 : " + key + " = " + value);
			}
			
			// getString throws JSONException for a missing key. Fields assigned before that key
			// are updated, later fields keep their previous values, and the enter-server event is
			// not posted.
			m_channel = jsonObject.getString(JniHelper.PARAMS_KEY_CHANNEL);
			
			m_roleId = jsonObject.getString(JniHelper.PARAMS_KEY_ROLE_ID);
			m_roleName = jsonObject.getString(JniHelper.PARAMS_KEY_ROLE_NAME);
			// A level of "0" is stored as "1"; any other value, for example "5", is kept as it is.
			m_roleLevel = jsonObject.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL).equals("0")?"1":jsonObject.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL);
			m_roleVip = jsonObject.getString(JniHelper.PARAMS_KEY_ROLE_VIP);
			m_serverId = jsonObject.getString(JniHelper.PARAMS_KEY_SERVER_ID);
			m_serverName = jsonObject.getString(JniHelper.PARAMS_KEY_SERVER_NAME);
			m_army_group_name = jsonObject.getString(JniHelper.PARAMS_KEY_ARMY_GROUP_NAME);
			m_own_gem = jsonObject.getString(JniHelper.PARAMS_KEY_OWN_GEM);
			
			// A pooled thread checks m_roleName every second until it is non-empty, since
			// updateNickName can set it later, and only then posts TYPE_ENTER_SERVER; it keeps
			// polling for as long as the name stays empty.
			ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
				
				public void run() {
					while(IsEmtry.isEmtry(m_roleName)){
						
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					pHandler.sendEmptyMessage(TYPE_ENTER_SERVER);
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
			
			LogUtil.i("PlatformSDK", "进入服务器获取参数异常");
		}
	}

	@Override
	public void recharge(String game_params) {
		JSONObject jsonObject = getGameParams(game_params);
		
		LogUtil.i("PlatformSDK", "进入充值界面游戏json : " + jsonObject.toString());
		
		try {
			Iterator<String> keyIter = jsonObject.keys();
			
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				String value = jsonObject.getString(key);
				
				Log.i("PlatformSDK", "进入充值界面游戏参数 : " + key + " = " + value);
			}
			
			//传参
			m_channel = jsonObject.getString(JniHelper.PARAMS_KEY_CHANNEL);			//渠道
			m_openId = jsonObject.getString(JniHelper.PARAMS_KEY_OPENT_ID);			//openid
			
			m_roleId = jsonObject.getString(JniHelper.PARAMS_KEY_ROLE_ID);			//角色id
			m_roleName = jsonObject.getString(JniHelper.PARAMS_KEY_ROLE_NAME);		//角色名
			m_roleLevel = jsonObject.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL);	//等级
			m_roleVip = jsonObject.getString(JniHelper.PARAMS_KEY_ROLE_VIP);		//vip等级
			m_serverId = jsonObject.getString(JniHelper.PARAMS_KEY_SERVER_ID);		//区服id
			m_army_group_name = jsonObject.getString(JniHelper.PARAMS_KEY_ARMY_GROUP_NAME);	//军团名称
			m_own_gem = jsonObject.getString(JniHelper.PARAMS_KEY_OWN_GEM);			//拥有钻石
			
			m_storeId = jsonObject.getString(JniHelper.PARAMS_KEY_STORE_ID);		//商店id
			m_storeName = jsonObject.getString(JniHelper.PARAMS_KEY_STORE_NAME);	//商品名称
			m_storePrice = jsonObject.getString(JniHelper.PARAMS_KEY_STORE_PRICE);	//商品价格
			m_charge_gem = jsonObject.getString(JniHelper.PARAMS_KEY_CHARGE_GEM);	//真实钻石
			m_additional_gem = jsonObject.getString(JniHelper.PARAMS_KEY_ADDITIONAL_GEM); //赠送钻石
			// If the game's openId differs from the one the SDK logged in with, and userSDK is
			// true, the credentials are cleared and the game is sent back to login instead of
			// showing the pay page.
			if (!m_openId.equals(sdkOpenid) &&userSDK()) {
				returnLogin();
			} else {
				pHandler.sendEmptyMessage(TYPE_SHOW_PAY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			LogUtil.i("PlatformSDK", "进入充值界面获取参数异常");
		}
	}

	@Override
	public void roleRegister() {
		pHandler.sendEmptyMessage(TYPE_CREAT_ROLE);
	}

	@Override
	public void updateLevel(int iLevel) {
		// Like loginServer, this maps level 0 to "1", so updateLevel(0) stores "1" and
		// updateLevel(7) stores "7".
		m_roleLevel = String.valueOf(iLevel).equals("0")?"1":String.valueOf(iLevel);
		
		pHandler.sendEmptyMessage(TYPE_UPDATE_LEVEL);
	}
	
	@Override
	public void updateNickName(int pid, String nick_name) {
		// String.valueOf on a null name yields the text "null", which is non-empty and so also
		// ends the polling loop in loginServer.
		m_roleName = String.valueOf(nick_name);
	}

	@Override
	public void rechargeResult(boolean result, String message) {
		
	}

	@Override
	public void rechargeResult(int cent, String order, int gold) {
		
	}

	@Override
	public void shareGame(String title, String explain, String description, String apkUrl,
			String iconUrl) {
		
	}

	@Override
	public void changeAccount() {
		//没有用户中心时直接返回登录
		if (!userCenter()) {
			// When userCenter returns false, which is the default here, switching accounts is the
			// same as going back to login.
			returnLogin();
		}
	}

	@Override
	public boolean userCenter() {
		return false;
	}

	@Override
	public void clearPlatformLoginInfo() {
		isEnterServer = false;
	}

	@Override
	public void exitGame() {
		BaseKot.baseKot.finish();
	}

	@Override
	public boolean showPlatformExit() {
		return false;
	}

	@Override
	public void showPlatformExitView() {
		
	}


	@Override
	public void uploadGameData(int sdkType) {
		
	}

	@Override
	public void saveLoginInfo(String openid, String token, String timeStamp) {
		
		sdkOpenid = openid; 
		sdkToken = token;
		sdkTimeStamp = timeStamp;
		
		LogUtil.i("PlatformSDK", "SDK登录参数openId = " + openid + " ,token = " + token + " ,timesTamp = " + timeStamp);
		
		// The runnable reads the fields when it runs on the GL thread, not when it is queued, so a
		// later change made before it runs is what the native side receives.
		BaseKot.baseKot.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				
				// The native side is first returned to its login state if a server had been
				// entered, and only then receives the new credentials.
				if (isEnterServer) JniHelper.returnLogin();
				
				JniHelper.saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp,m_autoLogin);
			}
		});
		
		// An empty openid still reaches the native side, but UploadUserData is notified only for a
		// non-empty one.
		if (!IsEmtry.isEmtry(sdkOpenid)) {
			UploadUserData.getInstance(BaseKot.baseKot).loginSuccess(sdkOpenid);
		}  
	}

	@Override
	public void returnLogin() {
		//请客户端重新登陆
		sdkOpenid = "";
		sdkToken = "";
		sdkTimeStamp = "";
		
		BaseKot.baseKot.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				
				// The native side receives the empty credentials, which marks the user as logged
				// out.
				if (isEnterServer) JniHelper.returnLogin();
				
				JniHelper.saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp,m_autoLogin);
			}
		});
	}


	@Override
	public void shareGameCallback() {
		BaseKot.baseKot.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				JniHelper.shareGameCallback();
			}
		});
	}

	@Override
	public void reloadConfig() {
		BaseKot.baseKot.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				JniHelper.reloadConfig();
			}
		});
	}

	@Override
	public void paySuccess() {
		// The pay-success event goes through pHandler like the other events, so uploadGameData
		// sees TYPE_PAY_SUCCESS on the handler's looper.
		pHandler.sendEmptyMessage(TYPE_PAY_SUCCESS);
	}
}
