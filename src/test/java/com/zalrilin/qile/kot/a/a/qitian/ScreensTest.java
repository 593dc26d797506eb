/*
 * Builds the app's activities under Robolectric and checks what each screen shows, advancing the
 * paused main looper's clock instead of waiting in real time. Splash must start PullService and,
 * after three seconds, VersionController. The update view sizes its bar from a percent.
 * LoadVideoView, fed by ShadowMediaPlayer media infos registered per URI before playback, must
 * report its end whether it plays through, errors or cannot open its file.
 */
package com.zalrilin.qile.kot.a.a.qitian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.zalrilin.qile.view.LoadVideoView;
import com.zalrilin.qile.view.UpdateProgressView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Splash, the game's activity, the update progress view and the video view. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * This runs every posted task due within that much clock time, so delays of seconds pass at
	 * once.
	 */
	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void splashFadesIntoTheGame() {
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals(PullService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
		// Three seconds of looper time cover Splash's delay before it starts the game; isFinishing
		// shows that Splash finished itself.
		idleFor(3);
		assertEquals(VersionController.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theGameShowsTheUpdateView() {
		Activity game = Robolectric.buildActivity(VersionController.class).setup().get();
		View bar = game.findViewById(R.id.updateima2);
		assertNotNull(bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertNotNull(game.findViewById(R.id.currenttip));
	}

	@Test
	public void updateViewShowSizesTheBar() {
		Activity game = Robolectric.buildActivity(VersionController.class).setup().get();
		UpdateProgressView view = UpdateProgressView.getInstance(game);
		// Percent 0 leaves the bar at WRAP_CONTENT width, and the tip and detail are shown as
		// given.
		view.updateViewShow("Downloading", 0, "1/2");
		assertEquals("0%", view.currentPercent.getText().toString());
		assertEquals("1/2", view.currentDetail.getText().toString());
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.update_ima2.getLayoutParams().width);

		// An empty tip and detail keep the previous texts. A percent of 50 sets the width to half
		// the full bar drawable's intrinsic width (a 400 px drawable gives 200) and the height to
		// update_ima2_height.
		view.updateViewShow("", 50, "");
		assertEquals("Downloading", view.currentTip.getText().toString());
		assertEquals("50%", view.currentPercent.getText().toString());
		assertEquals("1/2", view.currentDetail.getText().toString());
		assertEquals(game.getDrawable(R.drawable.deng_lu_jing_du_tiao_02).getIntrinsicWidth() / 2,
				view.update_ima2.getLayoutParams().width);
		assertEquals(view.update_ima2_height, view.update_ima2.getLayoutParams().height);
	}

	/**
	 * Calling surfaceCreated on each callback of the shadow's fake SurfaceHolder mimics the
	 * surface appearing, after the source has been set.
	 */
	private static void createSurface(LoadVideoView video) {
		for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(video.getHolder());
		}
	}

	/** Plays the uri's video on a new view; finished[0] turns true when the view reports its end. */
	private static LoadVideoView play(Activity game, Uri uri, boolean[] finished) {
		LoadVideoView video = new LoadVideoView(game);
		// The one-element array lets the lambda record the end, since a lambda may capture only
		// effectively final locals.
		video.setVideoViewListener(() -> finished[0] = true);
		video.setVideoSource(uri);
		createSurface(video);
		return video;
	}

	@Test
	public void theVideoPlaysPausesResumesAndFinishes() {
		Activity game = Robolectric.buildActivity(VersionController.class).setup().get();
		Uri uri = Uri.parse("file:///sdcard/intro.mp4");
		// MediaInfo(5000, 0) means a 5 s clip with no preparation delay; it must be registered
		// before play opens the URI.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
		boolean[] finished = {false};
		LoadVideoView video = play(game, uri, finished);

		// Timeline: 2 s played, then a pause held for 10 s without finishing, then 4 more s after
		// resume; 2 + 4 = 6 s passes the 5 s end.
		idleFor(2);
		video.pause();
		idleFor(10);
		assertFalse(finished[0]);
		video.resume();
		idleFor(4);
		assertTrue(finished[0]);

		// after the end, as when the app returns from the background and pauses again
		createSurface(video);
		// Pause, resume and stop after the end must not throw.
		video.pause();
		video.resume();
		video.stop();
	}

	@Test
	public void aVideoThatCannotPlayStillFinishes() {
		Activity game = Robolectric.buildActivity(VersionController.class).setup().get();
		// This applies only to players created after this call; EMULATE makes calls in invalid
		// states act as on a real MediaPlayer rather than being ignored.
		ShadowMediaPlayer.setCreateListener((player, shadow) ->
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		Uri broken = Uri.parse("file:///sdcard/broken.mp4");
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
		// The error comes at 1 s into the 5 s clip, so 2 s of idling is enough for the view to
		// report its end.
		info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, broken), info);
		boolean[] failed = {false};
		play(game, broken, failed);
		idleFor(2);
		assertTrue(failed[0]);

		Uri missing = Uri.parse("file:///sdcard/missing.mp4");
		// Here setDataSource throws, and the view reports the end at once: no idling comes before
		// the assertion.
		ShadowMediaPlayer.addException(DataSource.toDataSource(game, missing), new IOException("no such file"));
		boolean[] unreadable = {false};
		play(game, missing, unreadable);
		assertTrue(unreadable[0]);
	}
}
