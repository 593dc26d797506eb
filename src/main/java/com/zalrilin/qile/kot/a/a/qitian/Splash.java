/*
 * Entry activity that runs the platform splash setup, makes sure PullService is running and
 * registers the alarm service. Unless the platform SDK shows its own splash page, it then fades in
 * the layout and moves on to VersionController.
 */
package com.zalrilin.qile.kot.a.a.qitian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrilin.qile.sdk.PlatformSDK;

public class Splash extends Activity {

	private ImageView ima;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		// PlatformSDK here is the imported com.zalrilin.qile.sdk class; the single-type import
		// shadows the class of the same name in this package.
		PlatformSDK.getInstance().SDKSplashInit(this);
		
		PullService.checkAndStartPullService(this);
		
		AlarmReceiver.registAlarmService(this);

		// When useSDKStatPage is true, nothing here leaves this screen.
		if(!PlatformSDK.getInstance().useSDKStatPage)
		{
			animation();
		}
	}

	private void animation()
	{
		RelativeLayout ll = findViewById(R.id.linearlayout);
		//透明度设置动画,参数分别为起始透明度和终止透明度
		AlphaAnimation alphaanimation = new AlphaAnimation(0.0f, 1.0f);
		//设定显示的时间
		alphaanimation.setDuration(2000);
		//启动动画  
		ll.startAnimation(alphaanimation);
		alphaanimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) 
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation) 
			{

			}

			@Override
			public void onAnimationEnd(Animation animation) 
			{	
				try 
				{
					// Adds a one-second hold after the two-second fade, about three seconds in
					// all, before switching screens.
					Thread.sleep(1000);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				Intent intent = new Intent(Splash.this, VersionController.class);
				startActivity(intent);
				// Finishing takes the splash off the back stack, so Back from VersionController
				// does not return here.
				Splash.this.finish();
			}
		});
	}
	
	protected void onStop() 
	{
  		super.onStop();
	}
}
