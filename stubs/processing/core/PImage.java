// Stand-in for the Processing for Android core's PImage: a decoded bitmap and its size in pixels.
package processing.core;

import android.graphics.Bitmap;

public class PImage {

  public final int width;
  public final int height;
  final Bitmap bitmap;

  PImage(Bitmap bitmap) {
    this.bitmap = bitmap;
    width = bitmap.getWidth();
    height = bitmap.getHeight();
  }

}
