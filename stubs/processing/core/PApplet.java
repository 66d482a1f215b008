// Stand-in for the Processing for Android core's PApplet, which no registry here serves. It holds
// only what this project's sketch and activity call: a Fragment whose view shows what draw() paints.
package processing.core;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.io.IOException;
import java.io.InputStream;

public class PApplet extends Fragment {

  public static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
  /**
   * Frames are posted every 16 ms (1000 / 60 rounded down) with no frameRate() to change the rate,
   * whereas Processing lets a sketch set its frame rate.
   */
  private static final long FRAME_MILLIS = 1000 / 60;

  public int displayWidth;
  public int displayHeight;
  public int mouseX;
  public int mouseY;
  public int pmouseX;
  public int pmouseY;
  public boolean mousePressed;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private long startMillis;
  private Bitmap frame;
  private Canvas canvas;
  private View view;

  private final Runnable loop = new Runnable() {
    @Override
    public void run() {
      draw();
      view.invalidate();
      handler.postDelayed(this, FRAME_MILLIS);
    }
  };

  public void setup() {
  }

  public void draw() {
  }

  public void mouseReleased() {
  }

  /** The sketch's hook for the back key; the activity calls it before its own handling. */
  public void onBackPressed() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    displayWidth = metrics.widthPixels;
    displayHeight = metrics.heightPixels;
    frame = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
    canvas = new Canvas(frame);
    // Its container's default layout makes it fill the frame.
    view = new SketchView(getActivity());
    startMillis = SystemClock.uptimeMillis();
    setup();
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    handler.post(loop);
  }

  @Override
  public void onPause() {
    super.onPause();
    handler.removeCallbacks(loop);
  }

  public PImage loadImage(String name) {
    try (InputStream in = getActivity().getAssets().open(name)) {
      return new PImage(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      // A missing asset throws here, whereas Processing's loadImage prints an error and returns
      // null.
      throw new IllegalArgumentException("No image " + name + " in the assets", e);
    }
  }

  public void image(PImage img, float x, float y, float w, float h) {
    canvas.drawBitmap(img.bitmap, null, new RectF(x, y, x + w, y + h), null);
  }

  public void background(int gray) {
    canvas.drawColor(Color.rgb(gray, gray, gray));
  }

  public void orientation(int which) {
    getActivity().setRequestedOrientation(which);
  }

  public int millis() {
    return (int) (SystemClock.uptimeMillis() - startMillis);
  }

  public void exit() {
    getActivity().finish();
  }

  public static String[] concat(String[] first, String[] second) {
    String[] both = new String[first.length + second.length];
    System.arraycopy(first, 0, both, 0, first.length);
    System.arraycopy(second, 0, both, first.length, second.length);
    return both;
  }

  /** Processing's desktop launcher form. On Android a sketch starts from its activity instead. */
  public static void main(String[] args) {
    throw new UnsupportedOperationException(
        "On Android the sketch " + args[0] + " starts from its activity, not from main");
  }

  private class SketchView extends View {

    SketchView(Context context) {
      super(context);
    }

    @Override
    protected void onDraw(Canvas target) {
      target.drawBitmap(frame, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      pmouseX = mouseX;
      pmouseY = mouseY;
      mouseX = (int) event.getX();
      mouseY = (int) event.getY();
      int action = event.getActionMasked();
      mousePressed = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
      if (action == MotionEvent.ACTION_UP) {
        mouseReleased();
      }
      return true;
    }

  }

}
