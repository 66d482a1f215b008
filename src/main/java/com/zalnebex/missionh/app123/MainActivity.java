/*
 * Hosts the App123 sketch as a fragment in a full-screen window with no title, on top of
 * TimedActivity's inactivity timer. It adds the sketch on first creation and finds it again by tag
 * after recreation. Stopping resets the round, and the back key goes to the sketch before the
 * default handling.
 */
package com.zalnebex.missionh.app123;

import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class MainActivity extends TimedActivity {
	private static final String MAIN_FRAGMENT_TAG = "main_fragment";
	private ContentResolver cResolver;
	int viewId = 0x1000;
	App123 fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();

		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		cResolver = getContentResolver();
		// Turns off automatic brightness so that the levels TimedActivity writes take effect.
		Settings.System.putInt(cResolver,
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);


		FrameLayout frame = new FrameLayout(this);
		frame.setId(viewId);
		setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// After recreation the fragment manager restores the existing fragment, so it is fetched
		// by tag rather than added a second time.
		if (savedInstanceState == null) {
			// PApplet
			fragment = new App123();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(frame.getId(), fragment, MAIN_FRAGMENT_TAG).commit();

		} else {
			fragment = (App123) getFragmentManager().findFragmentByTag(
					MAIN_FRAGMENT_TAG);
		}

	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Returning to the activity after it leaves the screen starts a new round.
		fragment.reinit();
	}

	@Override
	public void onBackPressed() {
		fragment.onBackPressed();
		super.onBackPressed();
	}

}
