package com.zalrilin.qile.kot.a.a.qitian;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hourly alarm that keeps the push poller running.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Starts the poller only when it is not already running, as PullServiceTest checks.
		PullService.checkAndStartPullService(context);
	}

	/**
	 * Sets an hourly repeating alarm that broadcasts to this receiver. The PendingIntent is the
	 * same on every call, so a second call replaces the first alarm.
	 */
	public static void registAlarmService(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Request code 0 and an equal intent give the same PendingIntent each time. The alarm is
		// then replaced, not added; two calls leave one alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first alarm comes an hour from now, not at once. RTC_WAKEUP wakes the device for it.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
				AlarmManager.INTERVAL_HOUR, sender);
	}
}
