/*
 * Plays the game screen through the Kiosk helpers and checks what is drawn. The first screen has a
 * full-screen window with manual brightness at 255 and one tagged fragment, and it shows the
 * instructions panel. Each of the 8 tiles shows a distinct category and a selector that cycles
 * through states 0 to 3. Validate appears only when every group is chosen. A wrong answer resets
 * its group and shows an error for 3 s, and an all-right answer shows an OK message whose tap
 * finishes the activity.
 */
package com.zalnebex.missionh.app123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class GameTest extends Kiosk {

	@Test
	public void launchShowsTheFirstScreen() throws Exception {
		Window window = activity.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertNull(activity.getActionBar());
		assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(255, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(1, activity.getFragmentManager().getFragments().size());
		assertSame(activity.fragment, activity.getFragmentManager().findFragmentByTag("main_fragment"));
		// Positions are top-left corners at scale 1 on the 1600 x 2560 display. shows compares a
		// single pixel.
		assertTrue(shows("background.png", 0, 2400));
		assertTrue(shows("question.png", 0, 0));
		assertTrue(shows("bouton_home.png", 1410, 20));
		assertTrue(shows("bouton_consigne.png", 0, 520));
		assertTrue(showsInstructions());
		// This first tap closes the instructions panel so the tiles get taps.
		tap(PANEL_X, PANEL_Y);
		Set<Integer> categories = new HashSet<>();
		for (int slot = 0; slot < 8; slot++) {
			int category = groupe(slot).getNature();
			categories.add(category);
			// For example, slot 3 is at x = 66 + 766 = 832 and y = 710 + 230 = 940.
			assertTrue(shows("categorie_" + category + ".png", tileX(slot), tileY(slot)));
			assertTrue(showsSelector(slot, 0));
		}
		// Eight distinct ids in 8 slots means each category appears exactly once.
		assertEquals(8, categories.size());
	}

	@Test
	public void instructionsHideAndShowAgain() throws Exception {
		tap(PANEL_X, PANEL_Y);
		assertFalse(showsInstructions());
		tap(150, 595);
		assertTrue(showsInstructions());
	}

	@Test
	public void selectorCyclesOneGroupPerTap() throws Exception {
		tap(PANEL_X, PANEL_Y);
		// One tap moves only group 3 along 0 → 1 → 2 → 3 → 0. Every other group stays at 0.
		for (int state : new int[] { 1, 2, 3, 0 }) {
			tapSelector(3);
			assertEquals(state, groupe(3).getEtat());
			assertTrue(showsSelector(3, state));
			for (int slot = 0; slot < 8; slot++) {
				assertEquals(slot == 3 ? state : 0, groupe(slot).getEtat());
			}
		}
	}

	@Test
	public void validateShowsOnlyWhenEveryGroupIsChosen() throws Exception {
		tap(PANEL_X, PANEL_Y);
		for (int slot = 0; slot < 7; slot++) {
			choose(slot, 1);
		}
		assertFalse(showsValidate());
		choose(7, 1);
		assertTrue(showsValidate());
		// A tap away from the button hides validate again.
		tap(800, 2400);
		assertFalse(showsValidate());
	}

	@Test
	public void wrongAnswersGoBackAndTheErrorShowsForThreeSeconds() throws Exception {
		tap(PANEL_X, PANEL_Y);
		for (int slot = 0; slot < 8; slot++) {
			// right % 3 + 1 maps 1 → 2, 2 → 3 and 3 → 1, so slot 0 gets a state from 1 to 3 that
			// is never the right one.
			choose(slot, slot == 0 ? right(slot) % 3 + 1 : right(slot));
		}
		tap(VALIDATE_X, VALIDATE_Y);
		// The wrong group drops back to 0.
		assertEquals(0, groupe(0).getEtat());
		assertTrue(showsSelector(0, 0));
		assertFalse(showsValidate());
		assertTrue(showsError());
		// While the error shows, this tap leaves group 1 at the right state it was given, whatever
		// category it holds.
		tapSelector(1);
		assertEquals(right(1), groupe(1).getEtat());
		// 50 ms after validation, 50 ms after this tap and 2 800 ms make 2 900 ms, still under 3
		// s. The next 200 ms passes it.
		idle(2800);
		assertTrue(showsError());
		idle(200);
		assertFalse(showsError());
	}

	@Test
	public void allRightShowsOkAndItsTapEnds() throws Exception {
		tap(PANEL_X, PANEL_Y);
		for (int slot = 0; slot < 8; slot++) {
			choose(slot, right(slot));
		}
		tap(VALIDATE_X, VALIDATE_Y);
		assertTrue(shows("msg_ok.png", 300, 980));
		assertFalse(activity.isFinishing());
		// The tap lands on the OK message.
		tap(800, 1280);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void homeEnds() {
		// Inside the home button, whose top-left corner is at (1410, 20).
		tap(1495, 105);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tapsReachOnlyWhatIsShownOnTop() throws Exception {
		// The panel covers the right column: a tap there hides it and changes no group.
		tapSelector(1);
		assertEquals(0, groupe(1).getEtat());
		assertFalse(showsInstructions());
		// The whole selector answers, its lower edge too; the tile's name does not.
		tap(tileX(0) + 100, tileY(0) + 205);
		tap(tileX(0) + 500, tileY(0) + 110);
		assertEquals(1, groupe(0).getEtat());
		// Hidden validate and OK message answer no tap.
		tap(VALIDATE_X, VALIDATE_Y);
		tap(800, 1280);
		assertFalse(showsError());
		assertFalse(activity.isFinishing());
	}

}
