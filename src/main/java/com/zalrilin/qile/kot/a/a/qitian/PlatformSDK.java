/*
 * Bridges the game to a third-party login and payment SDK through one lazily created instance.
 * SDKinit must run first: it builds both listeners and hands them to Operate.init, whose login
 * callback stores the session id and uid, copies them into the inherited sdk fields and posts them
 * to native code on the GL thread. After that, a non-empty uid gates payment and the floating
 * view, and showExitGameAlert swaps the exit path for a dialog that ends the process.
 */
package com.zalrilin.qile.kot.a.a.qitian;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.ledi.util.CallbackListener;
import com.ledi.util.LoadPayCallBackLinstener;
import com.ledi.util.Operate;
import com.zalrilin.qile.BaseKot;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.PlatfomSDKInterface;

import java.util.Iterator;

import org.json.JSONObject;

public class PlatformSDK extends PlatfomSDKInterface {

	/**
	 * Created by the first getInstance call and then reused; the private constructor leaves
	 * getInstance as the only way to obtain it.
	 */
	private static PlatformSDK m_PlatformSDK = null;
	
	public String ssionid;
	/**
	 * Null until loginReback runs; rechargeFixedGem, SDKonWindowFocusChanged and SDKonPause treat
	 * a null or empty uid as not logged in and do nothing.
	 */
	public String uid;
	private LoadPayCallBackLinstener mPayCallBackLinstener;
	private CallbackListener callback;
	/**
	 * Starts true so the first SDKShowLogin opens login even before the init callback reports;
	 * afterwards it holds the last value passed to init.
	 */
	public boolean isload=true;
	
	/**
	 * The inherited login fields hold empty strings until loginReback fills them, so they are
	 * never null before a login.
	 */
	private PlatformSDK()
	{
		sdkToken = "";
		sdkTimeStamp = "";
		sdkOpen_id = "";
	}
	
	public static PlatformSDK getInstance()
	{
		if(m_PlatformSDK == null)
		{
			m_PlatformSDK = new PlatformSDK();
		}
		return m_PlatformSDK;
	}
	
	public static boolean userSDK()
    {
        return true;
    }
	
	public void SDKinit()
	{
		//初始化回调/////////////////////////////////////////

		mPayCallBackLinstener=new LoadPayCallBackLinstener() {
			@Override
			public void isloadBack(boolean isLoad) {
				
			}
			
			@Override
			public void isPayBack(boolean isPay) {
				
			}
		};
		
		// The listeners must exist before platformSDKInit runs, because it passes them to
		// Operate.init; calling it earlier would pass null.
		callback=new CallbackListener() 
		{

	        @Override
	        public boolean init(boolean isLoad) 
	        {
	        	// Remembered so a later SDKShowLogin knows whether to open login or initialize
	        	// again.
	        	isload=isLoad;
	            return isLoad;
	        }
	        @Override
	        public void loginReback(String sessionId, String uid) 
	        {
	        	ssionid = sessionId;
	        	PlatformSDK.this.uid = uid;
		        Log.i("platform","ssionid==="+ssionid+" ,uid===="+PlatformSDK.this.uid);
		        sdkOpen_id = PlatformSDK.this.uid;
		        sdkToken = ssionid;
		        // The session id serves as the token, and the timestamp is the fixed string "0".
		        sdkTimeStamp = "0";
		        
		        Log.i("platform","sdkOpen_id==="+sdkOpen_id+" ,sdkToken===="+sdkToken);
		        
		        // Native state is written on the GL thread; the runnable reads the four fields
		        // when it runs, not when it is posted, so values from a later login would be the
		        // ones sent.
		        BaseKot.static_BaseKot.runOnGLThread(new Runnable(){
					 public void run(){
						 System.out.println(" --------------- platformSDK login on GLThread : "+m_autoLogin);
						 JniHelper.saveLoginInfo(sdkOpen_id,sdkToken,sdkTimeStamp,m_autoLogin);
			        }});
	        }

			@Override
			public void loginBackKey(boolean ret) {
				
			}
	    };
	    
	    //初始化
	    platformSDKInit();
	}
	
	public void platformSDKInit()
	{
		String pageName=BaseKot.static_BaseKot.getPackageName();
		// The launch activity name comes from the runtime package; for example, package a.b gives
		// a.b.Splash.
		String mainActivity=pageName+".Splash";
		Log.i("platform","pageName==========="+pageName);
		Log.i("platform","mainActivity==========="+mainActivity);
		Operate.init(BaseKot.static_BaseKot, "2023", pageName, mainActivity, callback, mPayCallBackLinstener);
	}
	
	public void SDKShowLogin(boolean autoLogin)
	{
		// Stored before login starts so the GL-thread save in loginReback passes this choice on.
		m_autoLogin = autoLogin;
		// After a failed init report, this call only initializes again and does not open login; a
		// later call opens it.
		if(isload)
		{
			Operate.startMain(BaseKot.static_BaseKot);
		}else
		{
			//初始化
			platformSDKInit();

		}
	}
	
	public void rechargeFixedGem(String params)
	{
		 final String CHANNEL_KEY = "CHANNEL";
		 final String SERVER_ID_KEY = "SERVER_ID";
		 final String STORE_PRICE_KEY = "STORE_PRICE";
			//传递参数 params
		try
		{
			// Expects {"allParams":{...}} with string values for CHANNEL, SERVER_ID and
			// STORE_PRICE; a missing key or a non-integer value lands in the catch and shows the
			// toast.
			JSONObject paramsJson = new JSONObject(params);
			paramsJson = paramsJson.getJSONObject("allParams");
	        Iterator<String> iterator = paramsJson.keys();  
	        String key = null;  
	        String objectValue = null;  
	        while(iterator.hasNext())
	        {  
	            key = iterator.next();  
	            objectValue = paramsJson.getString(key);  
	            Log.i("kot_coco_java_platform", "rechargeFixedGem -> params -> " + key + " : " + objectValue);
	        }
	        // Reading the channel makes a missing CHANNEL key raise an exception, which aborts the
	        // purchase.
	        paramsJson.getString(CHANNEL_KEY);
	        String serverID = paramsJson.getString(SERVER_ID_KEY);
	        String priceStr = paramsJson.getString(STORE_PRICE_KEY);
	        // Whole units only: "6" gives 6, while "6.0" throws NumberFormatException and reaches
	        // the toast.
	        int price = Integer.valueOf(priceStr);
	        
	        // Without a login, the request is dropped with no toast.
	        if (uid != null && !uid.equals("")) 
			{
				Operate.payMoney(BaseKot.static_BaseKot, Integer.valueOf(serverID),price,"");
			}
		}catch(Exception e)
		{
			Toast toast = Toast.makeText(BaseKot.static_BaseKot, "充值接口解析数据异常", Toast.LENGTH_LONG);
			toast.show();
		}
	}

	@Override
	public void SDKonWindowFocusChanged(boolean hasFocus) 
	{
		super.SDKonWindowFocusChanged(hasFocus);
        // The floating view is shown only while the window has focus and a user is logged in;
        // SDKonPause removes it, so each regained focus shows it again.
        if(hasFocus&&uid!=null&&!uid.equals(""))
        {
    		Operate.showFloatView(BaseKot.static_BaseKot, 0, 0, true);
        }
	}

	@Override
	public void SDKonPause() 
	{
		super.SDKonPause();
        if(uid!=null&&!uid.equals(""))
        {
    		Operate.destoryFloatView(BaseKot.static_BaseKot);
        }
	}
	
	@Override
	public boolean showExitGameAlert() {
		Log.i("exit","开始退出");
		
		// The dialog is built on the UI thread, and this method returns true at once, before the
		// user answers.
		BaseKot.static_BaseKot.runOnUiThread(new Runnable()
		{
            @Override
            public void run()
            {
            	// Dismissing the dialog with Back closes it and leaves the game running.
            	new AlertDialog.Builder(BaseKot.static_BaseKot).
						setMessage("是否进入官方论坛").
						setPositiveButton("确定", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int whichButton) 
							{
								 // Both buttons finish the activity and end the process with
								 // System.exit(0); this one first hands the forum address to a
								 // browser.
								 Intent intent=new Intent();     
								 intent.setAction("android.intent.action.VIEW");  
								 intent.addCategory("android.intent.category.BROWSABLE");
								 intent.setData(Uri.parse("http://bbs.game-forum.example"));

								 BaseKot.static_BaseKot.startActivity(intent);
								 BaseKot.static_BaseKot.finish();
								 System.exit(0);
							}
						}).
						setNegativeButton("退出", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								BaseKot.static_BaseKot.finish();
								System.exit(0);
							}
						}).show();
				
				Log.i("exit","exit退出成功");
            }
        });
									
		return true;
	}
	
	private static native void saveLoginInfo(final  String  openID, final  String  token,final  String  timeStamp,boolean autoLogin);
}
