package com.zalrilin.qile.kot.a.a.qitian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
	static final String GAME_JSON = "{\"allParams\": {\"CHANNEL\": \"7\", \"OPEN_ID\": \"10001\", \"ROLE_ID\": \"1001\","
			+ " \"ROLE_NAME\": \"Hero\", \"ROLE_LEVEL\": \"0\", \"ROLE_VIP\": \"2\", \"SERVER_ID\": \"3\","
			+ " \"SERVER_NAME\": \"S3\", \"ARMY_GROUP_NAME\": \"Guild\", \"OWN_GEM\": \"50\", \"STORE_ID\": \"6\","
			+ " \"STORE_NAME\": \"60 gems\", \"STORE_PRICE\": \"6\", \"CHARGE_GEM\": \"60\", \"ADDITIONAL_GEM\": \"6\"}}";

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		screen(splash);
		Intent service = shadowOf(splash).getNextStartedService();
		Robolectric.buildService(PullService.class, service).create().startCommand(0, 1);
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
		sdk.recharge(GAME_JSON);
		for (int i = 0; i < 20 && Operate.roleInfo == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(1000);
	}

	private static void screen(Activity activity) {
		System.out.println("--- screen: " + activity.getClass().getSimpleName());
	}
}
