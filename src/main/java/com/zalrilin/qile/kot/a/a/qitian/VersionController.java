package com.zalrilin.qile.kot.a.a.qitian;

import android.os.Bundle;

import com.zalrilin.qile.activity.BaseKot;
import com.zalrilin.qile.view.UpdateProgressView;

/**
 * The game's activity for this app: shows the version update view over the game.
 */
public class VersionController extends BaseKot {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after BaseKot's onCreate, so the platform SDK is initialised before the update view
		// is made.
		UpdateProgressView.getInstance(this).initUpdateView();
	}
}
