package com.zalnebex.missionh.app123;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity on the 1600 x 2560 display and drives it as a player would: touches, time,
 * and what the screen shows. The positions are the code's own at scale 1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Kiosk {
	/** The right state of each category id, as Substrat holds it. */
	static final int[] SOLUTIONS = { 2, 3, 1, 1, 3, 2, 2, 2 };
	static final int VALIDATE_X = 800, VALIDATE_Y = 1830;
	static final int PANEL_X = 800, PANEL_Y = 1100;

	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(50);
	}

	void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle(50);
	}

	static int tileX(int slot) {
		return 66 + 766 * (slot % 2);
	}

	static int tileY(int slot) {
		return 710 + 230 * (slot / 2);
	}

	void tapSelector(int slot) {
		tap(tileX(slot) + 100, tileY(slot) + 110);
	}

	/** Taps a group still at state 0 until it is at state. */
	void choose(int slot, int state) {
		for (int i = 0; i < state; i++) {
			tapSelector(slot);
		}
	}

	int right(int slot) throws Exception {
		return SOLUTIONS[groupe(slot).getNature()];
	}

	Object game(String name) throws Exception {
		Field field = App123.Substrat.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity.fragment.substrat);
	}

	App123.Groupe groupe(int slot) throws Exception {
		return ((App123.Groupe[]) game("__groupes"))[slot];
	}

	/** What the screen shows. */
	Bitmap screen() {
		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		return shot;
	}

	/** Whether the screen shows the asset with its top left corner at (left, top). */
	boolean shows(String asset, int left, int top) throws Exception {
		Bitmap image;
		try (InputStream in = activity.getAssets().open(asset)) {
			image = BitmapFactory.decodeStream(in);
		}
		int x = image.getWidth() / 2;
		return screen().getPixel(left + x, top + 5) == image.getPixel(x, 5);
	}

	boolean showsSelector(int slot, int state) throws Exception {
		return shows("select_" + state + ".png", tileX(slot), tileY(slot) + 10);
	}

	boolean showsValidate() throws Exception {
		return shows("bouton_valider.png", 720, 1750);
	}

	boolean showsInstructions() throws Exception {
		return shows("consigne.png", 320, 512);
	}

	boolean showsError() throws Exception {
		return shows("msg_erreur.png", 300, 980);
	}

}
