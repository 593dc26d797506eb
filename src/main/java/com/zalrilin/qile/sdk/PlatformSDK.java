/*
 * Connects the game's login, role reporting, payment and exit flow to the Operate SDK. getInstance
 * lazily creates one shared instance. init builds the listeners first and then calls sdkInit, so
 * Operate.init receives callbacks that are already set. The login callback stores the user and
 * session through saveLoginInfo and shows the float view. login opens the SDK's main view only
 * after the init callback has reported success, and otherwise retries sdkInit. recharge and the
 * exit path use a non-empty sdkOpenid as the sign that a user is logged in.
 */
package com.zalrilin.qile.sdk;

import com.ledi.floatwindow.util.FloatView;
import com.ledi.util.CallbackListener;
import com.ledi.util.ChangeAccountListener;
import com.ledi.util.LoadPayCallBackLinstener;
import com.ledi.util.Operate;
import com.ledi.util.PayCallBack;
import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.sdk.imp.AbsPlatformSDK;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;

public class PlatformSDK extends AbsPlatformSDK{
	private static String TAG="PlatformSDK";
	private static PlatformSDK m_PlatformSDK = null;

	private CallbackListener callback;
	private ChangeAccountListener changeAccountListener;
	private FloatView.KeyBackListener mKeyBackListener;// 浮漂按钮是否要显示设置回调接口
	private LoadPayCallBackLinstener mPayCallBackLinstener;//是否登录，充值回调
	/**
	 * Set only by the init callback, so it stays false until Operate reports back; a login before
	 * that point triggers another sdkInit.
	 */
	private boolean initSuccess;//是否初始化成功

	/**
	 * The first call comes from Splash on the UI thread, so pHandler runs on the main looper.
	 */
	public static PlatformSDK getInstance()
	{
		if(m_PlatformSDK == null)
		{
			m_PlatformSDK = new PlatformSDK();
		}
		return m_PlatformSDK;
	}

	public void init() {
		super.init();
		//登录、充值取消回调
		mPayCallBackLinstener = new LoadPayCallBackLinstener(){

			/**
			 * 登录取消
			 * @param isNav
			 */
			@Override
			public void isloadBack(boolean isNav) {
				LogUtil.i(TAG, "登录取消");
			}
			/**
			 * 充值取消
			 * @param isNav
			 */
			@Override
			public void isPayBack(boolean isNav) {
				LogUtil.i(TAG, "充值取消");
			}
		};
		
		callback = new CallbackListener(){
			
			/**
			 * 初始化结果
			 * @param flage
			 * 是否初始化成功
			 */
			@Override
			public boolean init(boolean flage) {
				// The reported flag is both stored and returned, so login sees the result of the
				// most recent init attempt.
				initSuccess=flage;
				return flage;
			}

			/**
			 * 返回键监听
			 * @param isClose
			 */
			@Override
			public void loginBackKey(boolean isClose) {
			}

			/**
			 * 登录回调
			 * @param sessionId
			 * @param userId
			 */
			@Override
			public void loginReback(String sessionId,String userId) {
				
				sdkOpenid = userId;
				sdkToken = sessionId;
				// The login callback supplies only a session and a user id, so a fixed "0" is
				// stored as the timestamp.
				sdkTimeStamp = "0";
				// saveLoginInfo also pushes these values to the native side on the GL thread and
				// reports a non-empty openid to UploadUserData.
				saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp);
				
				// The float view is shown only for a non-empty user id, and it is given the
				// key-back and change-account listeners built in init.
				if (sdkOpenid != null&&!sdkOpenid.equals("")) {
					Operate.showFloatView(BaseKot.baseKot, 50,100,false,mKeyBackListener,changeAccountListener);
				}
			}
			
		};
		changeAccountListener = new ChangeAccountListener(){
			/**
		     * 切换账号回调
		     * @param isLoading
		     * 为true时返回登录
		     */
			public void changeAccount(boolean isLoading) {
				
				if(isLoading){
					// returnLogin clears the stored credentials and tells the native side to log
					// in again.
					returnLogin();
				}
			}
		};
		mKeyBackListener = new FloatView.KeyBackListener(){

			@Override
			public void onClickBack(boolean isBack) {
				// A back press re-shows the float view through the overload that takes no
				// listeners.
				Operate.showFloatView(BaseKot.baseKot, 50, 100,false);
			}
		};
		// This call must come last, because Operate.init receives callback and
		// mPayCallBackLinstener, which are assigned above.
		sdkInit();
	}
	public void sdkInit(){
		//获取application包名
		String pageName = BaseKot.baseKot.getPackageName();
		//获取对应activity
		String mainActivity = pageName + ".Splash";
		
		LogUtil.i(TAG, "mainActivity = " + mainActivity);
		
		// PlatformApplication.app_id is read here, so it must already be set by
		// PlatformApplication.onCreate.
		Operate.init(BaseKot.baseKot, PlatformApplication.app_id, pageName, mainActivity, callback, mPayCallBackLinstener);
	}
	
	@Override
	public void login(boolean autoLogin) {
		super.login(autoLogin);
		// If init failed or has not yet reported, the user sees a toast and init is attempted
		// again instead of a login.
		if(initSuccess){
			Operate.startMain(BaseKot.baseKot);
		}else{
			MakeText.toast(BaseKot.baseKot, "初始化失败，请重新进入登录");
			sdkInit();		
		}
	}

	@Override
	public void uploadGameData(int sdkType) {
		super.uploadGameData(sdkType);
		// Only entering a server is sent to the SDK. Role creation, level-up and pay events are
		// dropped here.
		if(sdkType == TYPE_ENTER_SERVER){
			Operate.roleInfo(PlatformApplication.app_id, sdkOpenid, m_roleId, m_roleName, m_roleLevel, m_serverId, m_serverName, m_roleVip, m_own_gem);
		}
	}

	@Override
	public void recharge(String game_params) {
		super.recharge(game_params);
		
		// Pass-through string in the form serverId_roleId_channel_millis, for example server "12",
		// role "3456", channel "7" gives "12_3456_7_" followed by the current time in
		// milliseconds.
		m_extra = m_serverId + "_" + m_roleId + "_" + m_channel + "_" + System.currentTimeMillis();

		if (sdkOpenid != null&&!sdkOpenid.equals("")) {
			
			// m_serverId and m_storePrice must hold integer text, because Integer.parseInt throws
			// NumberFormatException on anything else; a price of "6" is passed as 6. The pay
			// result callbacks do nothing here.
			Operate.payMoney(m_serverName, BaseKot.baseKot, Integer.parseInt(m_serverId), Integer.parseInt(m_storePrice), m_extra, new PayCallBack() {
				@Override
				public void payFail(String arg0) {
				}
				
				@Override
				public void paySuccess(String arg0, int arg1) {
				}
			});
		}else{
			// No SDK user id is stored, so no payment is started.
			MakeText.toast(BaseKot.baseKot, "登录过期，请重新登录");
		}
		
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	

	@Override
	public void showPlatformExitView() {
		super.showPlatformExitView();

		Operate.finishGame(BaseKot.baseKot, new Operate.QuitListener(){

			@Override
			public void isComeForum(boolean isForceQuit) {
				
				// Only a forced quit ends the game; the float view is destroyed only when a user
				// was logged in, then the activity is finished and the process exits.
				if(isForceQuit){
					if (sdkOpenid != null&&!sdkOpenid.equals("")) {
						Operate.destoryFloatView(BaseKot.baseKot);
					}
					BaseKot.baseKot.finish(); 
			        System.exit(0);
				}
			}
		});
	}

}
