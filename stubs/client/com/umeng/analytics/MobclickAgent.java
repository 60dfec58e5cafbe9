package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics service, which can't be had here: the five calls that
 * MainActivity makes, each doing nothing, so the app runs without reporting anywhere.
 */
public class MobclickAgent {
	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void openActivityDurationTrack(boolean enabled) {
	}
}
