package com.zalrilin.qile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** The game's sample JSON, and waiting for what the app does on its own threads. */
public class TestSupport {
	/**
	 * ROLE_LEVEL "0" is stored by the SDK as "1", as PlatformSDKTest checks.
	 */
	public static final String GAME_JSON = "{\"allParams\": {\"CHANNEL\": \"7\", \"OPEN_ID\": \"10001\","
			+ " \"ROLE_ID\": \"1001\", \"ROLE_NAME\": \"Hero\", \"ROLE_LEVEL\": \"0\", \"ROLE_VIP\": \"2\","
			+ " \"SERVER_ID\": \"3\", \"SERVER_NAME\": \"S3\", \"ARMY_GROUP_NAME\": \"Guild\", \"OWN_GEM\": \"50\","
			+ " \"STORE_ID\": \"6\", \"STORE_NAME\": \"60 gems\", \"STORE_PRICE\": \"6\", \"CHARGE_GEM\": \"60\","
			+ " \"ADDITIONAL_GEM\": \"6\"}}";

	/** GAME_JSON with the given keys set to the given values. */
	public static String gameJson(String... keyValues) throws Exception {
		JSONObject root = new JSONObject(GAME_JSON);
		for (int i = 0; i < keyValues.length; i += 2) {
			// Keys go into allParams, not the root. An odd count throws.
			root.getJSONObject("allParams").put(keyValues[i], keyValues[i + 1]);
		}
		return root.toString();
	}

	/** Runs the main looper until the condition holds, for five seconds at most. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// 250 rounds of 20 ms make the five seconds. The main looper is idled each round so that
		// posted toasts and handler messages run.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
