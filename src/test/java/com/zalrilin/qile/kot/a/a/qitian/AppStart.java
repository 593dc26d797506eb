/*
 * Runs the screens in the order a device would, building each from the intent the previous one
 * left. Splash's started-service intent creates PullService, then three seconds of main-looper
 * time let Splash start the game activity. The sign-in depends on Operate's static account fields
 * being set before login, and payment waits for the role report to arrive.
 */
package com.zalrilin.qile.kot.a.a.qitian;

import static com.zalrilin.qile.TestSupport.GAME_JSON;
import static com.zalrilin.qile.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ledi.util.Operate;
import com.zalrilin.qile.sdk.PlatformSDK;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric (the README's start command): Splash, its fade, the game's
 * activity, the push service; then, as the absent native game would, signs in, enters a server
 * and asks to pay. Not a test: surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		screen(splash);
		Intent service = shadowOf(splash).getNextStartedService();
		Robolectric.buildService(PullService.class, service).create().startCommand(0, 1);
		// With less looper time, getNextStartedActivity returns null, since Splash starts the game
		// only after its fade, as ScreensTest checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity game = Robolectric.buildActivity(VersionController.class, shadowOf(splash).getNextStartedActivity())
				.setup().get();
		screen(game);

		System.out.println("--- the native game's part: sign in, enter a server, pay");
		Operate.userId = "10001";
		Operate.sessionId = "session-abc";
		PlatformSDK sdk = PlatformSDK.getInstance();
		sdk.login(false);
		sdk.loginServer(GAME_JSON);
		// The role report reaches Operate after loginServer returns, so the run waits up to five
		// seconds before paying.
		await(() -> Operate.roleInfo != null);
		sdk.recharge(GAME_JSON);
		// Operate.paid is never set here, so the payment is answered unpaid.
		Thread.sleep(1000);
		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			System.out.println("--- notification: " + shadowOf(notification).getContentTitle() + ": "
					+ shadowOf(notification).getContentText());
		}
	}

	private static void screen(Activity activity) {
		System.out.println("--- screen: " + activity.getClass().getSimpleName());
	}
}
