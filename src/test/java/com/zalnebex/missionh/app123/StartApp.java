package com.zalnebex.missionh.app123;

import android.graphics.Bitmap;
import java.io.FileOutputStream;
import org.junit.Test;

/**
 * The app's start on its host here: Robolectric starts MainActivity, the sketch draws a few frames,
 * and what the screen shows is written to target/screen.png. Run it with mvn -B test -Dtest=StartApp.
 */
public class StartApp extends Kiosk {

	@Test
	public void start() throws Exception {
		idle(100);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

}
