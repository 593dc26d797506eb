package com.zalrilin.qile;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's SystemClock.sleep returns at once, so PullService's poll loop would never wait
 * between polls. Here the sleep is real, as on a device.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepSystemClock extends ShadowPausedSystemClock {
	/**
	 * Replaces SystemClock.sleep for the tests that use this shadow.
	 */
	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set so the caller's loop can see it.
			Thread.currentThread().interrupt();
		}
	}
}
