/*
 * Checks PullService against a local HTTP server started on a temp push file, whose text each poll
 * is served; GameServer.requests records every request path. The poll helper rewrites that file,
 * starts a service twice and insists on exactly one new request, so each step sees one poll. The
 * other tests use Robolectric's ActivityManager and AlarmManager shadows to check that a running
 * poller is not started again and that one hourly alarm starts it.
 */
package com.zalrilin.qile.kot.a.a.qitian;

import static com.zalrilin.qile.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Push polling, the running check and the hourly alarm. */
@RunWith(RobolectricTestRunner.class)
public class PullServiceTest {
	private static Path pushFile;
	private static HttpServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		pushFile = Files.createTempFile("push", ".json");
		server = GameServer.start(pushFile);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	/** Serves the body to one poll of a newly started service, started twice as a repeated start does. */
	private void poll(String body) throws Exception {
		Files.writeString(pushFile, body);
		int served = GameServer.requests.size();
		// Two startCommand calls on one created service mimic a repeated start; the assertion
		// below requires that they cause just one request.
		Robolectric.buildService(PullService.class).create().startCommand(0, 1).startCommand(0, 2);
		await(() -> GameServer.requests.size() > served);
		// The extra 300 ms gives a second, unwanted request time to arrive before counting, so a
		// doubled poll fails the equals.
		Thread.sleep(300);
		assertEquals(served + 1, GameServer.requests.size());
	}

	@Test
	public void pushPostsTheServedMessage() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A blank title, an empty array and unparseable text must each post nothing.
		poll("[{\"title\": \" \", \"content\": \"Double gems\"}]");
		poll("[]");
		poll("no json");
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		// Only this test polls, so the first recorded path is its first poll's.
		assertEquals("/push?type=qitian", GameServer.requests.get(0));

		// Of the two served messages, only the first, "Event", is posted; the await expects
		// exactly one notification.
		poll("[{\"title\": \"Event\", \"content\": \"Double gems\"}, {\"title\": \"Later\", \"content\": \"x\"}]");
		await(() -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Event", shadowOf(notification).getContentTitle());
		assertEquals("Double gems", shadowOf(notification).getContentText());
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		// Tapping the notification opens Splash.
		assertEquals(Splash.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theRunningPollerIsNotStartedAgain() {
		PullService.checkAndStartPullService(app);
		assertEquals(PullService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// With no services listed, the first check started one; listing a RunningServiceInfo for
		// PullService makes isPullServiceRunning true, so the second check starts nothing.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PullService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		assertTrue(PullService.isPullServiceRunning(app));
		PullService.checkAndStartPullService(app);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void theHourlyAlarmStartsThePoller() throws Exception {
		AlarmReceiver.registAlarmService(app);
		// Registering twice must still leave one scheduled alarm, not two.
		AlarmReceiver.registAlarmService(app);
		List<ShadowAlarmManager.ScheduledAlarm> alarms =
				shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.INTERVAL_HOUR, alarms.get(0).getIntervalMs());
		assertNull(shadowOf(app).getNextStartedService());

		// Sending the alarm's PendingIntent delivers the broadcast once the main looper idles, and
		// AlarmReceiver then starts the service.
		alarms.get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PullService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
