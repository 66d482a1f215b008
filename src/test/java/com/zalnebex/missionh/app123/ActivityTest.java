/*
 * Checks the kiosk behaviour around the game: after 30 s without a touch, the activity starts the
 * launcher of the TimedActivity.MOTHER package and sets brightness to 0, and a touch restarts that
 * countdown. Stopping the activity starts a new round and disarms the countdown, and resuming
 * re-arms it. Back finishes the activity, and recreation keeps a single fragment tagged
 * main_fragment. Every test begins with Kiosk.launch, which runs first because JUnit runs
 * superclass @Before methods before this class's own.
 */
package com.zalnebex.missionh.app123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.KeyEvent;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

public class ActivityTest extends Kiosk {

	/** The kiosk's launcher app, installed on the device beside this one. */
	final ComponentName launcher = new ComponentName(TimedActivity.MOTHER, TimedActivity.MOTHER + ".Launcher");

	/**
	 * Registers a MAIN/LAUNCHER activity for the MOTHER package so the timeout has a launcher to
	 * resolve.
	 */
	@Before
	public void installMother() {
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		packages.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(launcher, filter);
	}

	Intent started() {
		// Robolectric removes the intent it returns, so each call gives the next started activity,
		// or null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	void assertMotherStarted() throws Exception {
		Intent intent = started();
		assertEquals(TimedActivity.MOTHER, intent.getComponent().getPackageName());
		// Masks out every other flag so only CLEAR_TOP and NEW_TASK are compared.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
				intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
		assertEquals(0, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void thirtySecondsIdleGoBackToTheLauncher() throws Exception {
		// The launch already idled 50 ms, so 50 + 29 800 = 29 850 ms is still short of 30 s, and
		// the next 200 ms passes it.
		idle(29_800);
		assertNull(started());
		idle(200);
		assertMotherStarted();
	}

	@Test
	public void withoutTheLauncherTheTimeoutLeavesTheGameRunning() throws Exception {
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		// Removes both the filter and the package, so no launcher resolves.
		packages.clearIntentFilterForActivity(launcher);
		packages.removePackage(TimedActivity.MOTHER);
		idle(30_000);
		assertNull(started());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aTouchPushesTheDeadlineBack() throws Exception {
		// 50 + 19 950 ms reaches 20 s, and the tap restarts the countdown. The 50 ms after the tap
		// plus 29 900 ms gives 29 950 ms, and the next 100 ms passes 30 s.
		idle(19_950);
		tap(800, 2400);
		idle(29_900);
		assertNull(started());
		idle(100);
		assertMotherStarted();
	}

	@Test
	public void leavingStartsANewRoundAndDisarmsTheTimer() throws Exception {
		tap(PANEL_X, PANEL_Y);
		tapSelector(0);
		Object round = activity.fragment.substrat;
		// Pausing and stopping must replace the round object, reset group 0 and set the
		// instructions flag.
		controller.pause().stop();
		assertNotSame(round, activity.fragment.substrat);
		assertEquals(0, groupe(0).getEtat());
		assertEquals(true, game("__flagConsigne"));
		// Sixty seconds with no start shows the countdown is off while the activity is stopped.
		idle(60_000);
		assertNull(started());
		// Restarting shows the instructions again and re-arms the full 30 s countdown.
		controller.restart().resume();
		idle(50);
		assertTrue(showsInstructions());
		idle(30_000);
		assertMotherStarted();
	}

	@Test
	public void backEndsThroughTheSketch() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recreationFindsTheFragmentByItsTag() throws Exception {
		controller.recreate();
		// recreate builds a new activity instance, so the field must be read again.
		activity = controller.get();
		idle(50);
		assertEquals(1, activity.getFragmentManager().getFragments().size());
		assertSame(activity.fragment, activity.getFragmentManager().findFragmentByTag("main_fragment"));
		assertTrue(showsInstructions());
	}

}
