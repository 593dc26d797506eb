/*
 * Polls a push-message endpoint from a started background service and turns the first message it
 * returns into a system notification. checkAndStartPullService starts the service when
 * ActivityManager does not list it, and onStartCommand reads the endpoint from the sdk.txt asset
 * into m_pushURL, then starts one polling thread. That thread sends a GET request, passes a 200
 * response to parseJSON, which calls notifyPushMsg, and sleeps for the interval from splitTime.
 * m_pushURL is shared by the main thread and the polling thread, and onDestroy stops polling by
 * interrupting the thread.
 */
package com.zalrilin.qile.kot.a.a.qitian;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PullService extends Service
{
	
	public static final String Pull_Tag = "kot_coco_java_pull";
	
	/**
	 * Empty after a failed asset read, which makes the polling loop retry initPushURL instead of
	 * connecting.
	 */
	private String m_pushURL;
	
	/**
	 * Null until the first startPullService; once it is set, no second thread is created.
	 */
	private Thread m_pullThread;
	
	@Override
    public void onCreate() 
	{
		super.onCreate();
		Log.i(Pull_Tag," ------------------ PullService : onCreate");
	}
	
	@Override   
    public int onStartCommand(Intent intent, int flags, int startId) 
	{
		Log.i(Pull_Tag," ------------------ PullService : onStartCommand");
		// The URL is read again on every start, so a repeated start also refreshes the address the
		// running thread uses.
		initPushURL();
		startPullService();
        // The polling thread starts on the first onStartCommand call only; a repeated start
        // reuses it.
        return super.onStartCommand(intent, flags, startId);
    }
	
	@Override  
    public void onDestroy() 
	{
        super.onDestroy();
        Log.i(Pull_Tag," ------------------ PullService : onDestroy");
        // A service destroyed before any start has no thread to stop.
        if(m_pullThread != null)
        	m_pullThread.interrupt();
    }
	
	@Override
	public IBinder onBind(Intent arg0) 
	{
		Log.i(Pull_Tag," ------------------ PullService : onBind");
		// Returning null means clients cannot bind; the service runs only when started.
		return null;
	}
	
	private void parseJSON(InputStream stream) throws Exception
    {  
        try 
        {
	        byte[] data = read(stream); 
	        // The bytes are decoded with the platform default charset.
	        String json = new String(data);
	        Log.i(Pull_Tag," ---------- php json is : " + json);
	        
	    	// The body must be a JSON array; only element 0 is used, later messages are ignored,
	    	// and an empty array produces nothing.
	    	JSONArray jar = new JSONArray(json); 
	    	Log.i(Pull_Tag," ---------- php JSONArray count is : " + jar.length());
	    	if(jar.length()>0)
	    	{
		    	JSONObject jo = jar.getJSONObject(0);
		    	Log.i(Pull_Tag," ----- php json title : "+ jo.getString("title"));
		    	Log.i(Pull_Tag," ----- php json content : "+ jo.getString("content"));
		    	String title = jo.getString("title");
		    	String content = jo.getString("content");
		    	
		    	Log.i(Pull_Tag," -------------- kot pull title = "+title+" , content = " + content);
		    	Log.i(Pull_Tag," -------------- kot title.trim() = "+title+" ,  content.trim() = " + content);
		    	Log.i(Pull_Tag," -------------- kot title  is " + (title.trim().length() > 0) + " ,  content.trim() is " + (content.trim().length() > 0));
		    	Log.i(Pull_Tag," -------------- kot title.length = "+title.trim().length()+" ,  content.length = " + content.trim().length());
		    	// Both fields need a non-whitespace character, so title "  " with any content
		    	// gives no notification; the untrimmed strings are what get shown.
		    	if(title.trim().length()>0&&content.trim().length()>0)
		    	{
		    		notifyPushMsg(title,content);
		    	}
	    	}
        }catch (Exception ex) 
        {
        	Log.i(Pull_Tag, " --- kot push.notifyPushMsg exception");
        	ex.printStackTrace();
        }  
    }
	 
	/**
	 * Reads in 1024-byte chunks until end of stream, then closes the stream; on an exception it
	 * returns whatever was collected before the failure, possibly an empty array, instead of
	 * throwing.
	 */
	public byte[] read(InputStream inStream) throws Exception
    {  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        try 
        {
            byte[] buffer = new byte[1024];  
            int len;

            while((len = inStream.read(buffer)) != -1) 
            {  
                outStream.write(buffer, 0, len);  
            }  
            inStream.close();
           
        }catch (Exception ex) {
        	Log.i(Pull_Tag, " --- kot push.notifyPushMsg exception");
        	ex.printStackTrace();
        }  
        return outStream.toByteArray();  
    } 
	
	/**
	 * The loop runs on its own thread, one per service, until onDestroy interrupts it; it then
	 * ends after its current wait.
	 */
	public void startPullService()
	{
	    Log.i(Pull_Tag," --- kot pullService : startPullService");
		if(m_pullThread != null)
			return;
		
		Runnable getJSonRunnable=new Runnable()
		{
			
			public void run() 
			{
				Log.i(Pull_Tag," --- kot pullService : startPullService -> Runnable");
				while(!Thread.currentThread().isInterrupted())
				{
					
					Log.i(Pull_Tag," --- kot pullService : startPullService -> Runnable : m_pushURL: " + m_pushURL);
					if(m_pushURL.length()>0)
					{
						try{
							URL url = new URL(m_pushURL); 
							// Only a five-second connect timeout is set; any response other than
							// 200 is skipped until the next cycle.
							HttpURLConnection conn =(HttpURLConnection) url.openConnection();  
					        conn.setConnectTimeout(5*1000);  
					        conn.setRequestMethod("GET");  
					        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) 
					        {  
					        	parseJSON(conn.getInputStream()); 
					        }  
					        conn.disconnect();
						}catch(Exception e) {
					        System.out.println(" kot exception --- get push msg error : ");
					        e.printStackTrace();
					    }
					}else
					{
						// With no URL, the asset read is retried, but no request is sent until the
						// next cycle.
						initPushURL();
					}
					//wait until ten minutes past the next full hour
					SystemClock.sleep(splitTime());
				}
			}
		};
		m_pullThread = new Thread(getJSonRunnable);
		m_pullThread.start();
	}
	
	/**
	 * Returns milliseconds. The hour terms cancel, leaving 4200 - minute*60 - second seconds: at
	 * 14:25:30 that is 4200 - 1500 - 30 = 2670 s, waking at 15:10:00. The wait always lies between
	 * 601 and 4200 s, so at 14:05:00 it skips 14:10 and waits 65 minutes.
	 */
	public long splitTime()
	{
		Log.i(Pull_Tag," ---------- kot PullService::AlarmReceiver");
		// 获取系統目前時間 
		Time t = new Time();
		t.setToNow();
		int year = t.year;// 取得當地時間年份 
		int month = t.month+1;// 取得當地時間月份 
		int date = t.monthDay; // 取得當地時間日期
		int hour = t.hour; // 0-23時間
		int minute = t.minute;//分钟
		int second = t.second;//秒钟
		Log.i(Pull_Tag," ------------ kot PullService time now " + year + "-" + month + "-" + date+" :"+hour+":"+minute+":"+second);
		
		//秒单位
		long split = (t.hour+1)*3600 + 600 - (t.hour * 3600 + t.minute * 60 + t.second);
		// Used only for the log: for 2670 s, split/3600 = 0, 2670 % 3600 / 60 = 44 and 2670 % 60 =
		// 30, printed as 0:44:30.
		long minuteSplit = split % 3600;
		long secondSplit = split % 60;
		Log.i(Pull_Tag," ------------ kot PullService splitTime :"+split/3600+":"+minuteSplit/60+":"+secondSplit);
		
		//转换成毫秒
		return split * 1000 ;
	}
	
	 //发送notification  
	public void notifyPushMsg(String  title,String   msg)
    {  
        try  
        {
        	Log.i(Pull_Tag," ---------- kot PullService::notifyPushMsg");
            //取得notification manager  
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);  
            //初始化notification  
            Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.icon).setTicker(title).setWhen(System.currentTimeMillis());
            // Auto-cancel removes the notification when the user taps it.
            builder.setAutoCancel(true);
            
        	//产生pendingIntent  
            Intent intent = new Intent(this, Splash.class);  
            // A tap brings an existing Splash to the front rather than stacking another one on
            // top.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
            //设置intent的click动作  
            PendingIntent contentIntent = PendingIntent.getActivity(this, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            //最后发送notification 
            Notification notification = builder.setContentTitle(title).setContentText(msg).setContentIntent(contentIntent).build();
            // The same id, R.string.app_name, serves as both the request code and the notification
            // id, so each new message replaces the previous notification instead of adding one.
            notificationManager.notify(R.string.app_name, notification);
        }catch (Exception ex) {
        	Log.i(Pull_Tag, " --- kot push.notifyPushMsg exception");
        	ex.printStackTrace();
        }  
    }  
	
	public void initPushURL()
	{
		Log.i(Pull_Tag," ---------- kot PullService::getPlatformInfo");
		try
		{
	        // sdk.txt must hold a JSON object whose "info" object has string values pushUrl and
	        // UserType; the URL is their plain concatenation, so pushUrl "P" and UserType "U" give
	        // "PU".
	        InputStream inStream = this.getResources().getAssets().open("sdk.txt");

	        byte[] data = read(inStream); 
	        String json = new String(data);
	        Log.i(Pull_Tag," ---------- sdk.json json is : " + json);
	        
	    	JSONObject rootJson = new JSONObject(json); 
	    	// An empty root object leaves m_pushURL as it was.
	    	if(rootJson.length()>0)
	    	{
		    	JSONObject jo = rootJson.getJSONObject("info");
		    	Log.i(Pull_Tag," ----- php json pushUrl : "+ jo.getString("pushUrl"));
		    	Log.i(Pull_Tag," ----- php json UserType : "+ jo.getString("UserType"));
		    	m_pushURL = jo.getString("pushUrl")+jo.getString("UserType");
		    	Log.i(Pull_Tag," ---- kot php Pull msg Url : " + m_pushURL);
	    	}
		}catch(Exception ex)  
        {
        	Log.i(Pull_Tag, " --- kot push.initPushURL exception");
        	ex.printStackTrace();
        	// Any failure blanks the URL, so the polling loop falls back to calling this method
        	// again.
        	m_pushURL = "";
        }  
	}
	
	public static void checkAndStartPullService(Context context)
	{
		// Starting only when the service is not listed avoids a needless onStartCommand; even if
		// one ran, startPullService would not create a second thread.
		boolean isRunning = isPullServiceRunning(context);
		if(!isRunning)
		{
			Log.i(Pull_Tag," ------------------ Splash :  PullService will start");
			Intent pullServiceIntent = new Intent(context, PullService.class);
			context.startService(pullServiceIntent);
		}
	}
	
	public static boolean isPullServiceRunning(Context context)
	{
		boolean isRunning = false;
	    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    // At most 30 running services are returned, so a PullService missing from that list is
	    // reported as not running.
	    List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(30);
	    if (serviceList.size() <= 0)
	      return false;
	    Log.i(Pull_Tag, "------------ kot splash com.zalrilin.qile.KingOfTower.PullService  check ");
	    
	    for (int i = 0; i < serviceList.size(); i++)
	    {
	      if(serviceList.get(i).service.getClassName().equals(PullService.class.getName()))
	      {
	    	  isRunning = true;
	    	  System.out.println("------------ kot splash com.zalrilin.qile.KingOfTower.PullService  is running  ");
	    	  break;
	      }
	    }
	    Log.i(Pull_Tag,"------------ kot splash com.zalrilin.qile.KingOfTower.PullService  state is   " + isRunning);
	    return isRunning;
	}

}
