/*
 * Base activity that returns to another app after 30 seconds without user input. Each interaction
 * and each resume cancels and reposts a single delayed callback on a shared Handler, and onStop
 * cancels it. When the callback fires, it sets the screen brightness to 0 and, if a launch intent
 * for MOTHER exists, starts it as a new task with the activities above it cleared. onCreate sets
 * brightness back to 255.
 */
package com.zalnebex.missionh.app123;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

public class TimedActivity extends Activity {
	static public final String MOTHER = "com.zalnebex.missionh.app120";
	/**
	 * In milliseconds, as postDelayed expects.
	 */
	static public final long RESET_TIMEOUT = 30000;
	
	public static int BRIGHTNESS;
	public static Handler appResetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private ContentResolver cResolver;

	private Runnable appResetCallback = new Runnable() {
		@Override
		public void run() {
			Settings.System.putInt(cResolver,
					Settings.System.SCREEN_BRIGHTNESS, 0);
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					MOTHER);
			// Clean up the activity stack. Without the launcher the game stays.
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						|Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cResolver = getContentResolver();
		BRIGHTNESS = 255;
		Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS,
				BRIGHTNESS);
	}

	public void resetTimer() {
		// Removing first leaves at most one callback pending, so each call restarts the full
		// 30-second countdown.
		appResetHandler.removeCallbacks(appResetCallback);
		appResetHandler.postDelayed(appResetCallback, RESET_TIMEOUT);
	}

	public void stopTimer() {
		appResetHandler.removeCallbacks(appResetCallback);
	}

	@Override
	public void onUserInteraction() {
		resetTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		resetTimer();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopTimer();
	}

}
