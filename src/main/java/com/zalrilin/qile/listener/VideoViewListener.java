package com.zalrilin.qile.listener;

/** Hears the end of a LoadVideoView's video. */
public interface VideoViewListener {
	/**
	 * Also called when the video cannot be played, as ScreensTest checks.
	 */
	void onVideoFinish();
}
