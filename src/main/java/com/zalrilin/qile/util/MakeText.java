package com.zalrilin.qile.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MakeText {
	/** Shows a short toast on the UI thread, whichever thread calls. */
	public static void toast(final Context context, final String text) {
		// Posted even when called on the UI thread, so the toast shows only after the caller
		// returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
