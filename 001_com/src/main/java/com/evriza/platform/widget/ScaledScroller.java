/*
 * A Scroller that multiplies the duration of each startScroll call by a settable factor, so scroll
 * animations can be slowed down or sped up.
 */
package com.evriza.platform.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
  private double scaleFactor = 1;

  public ScaledScroller(Context context, Interpolator interpolator) {
    super(context, interpolator);
  }

  public void setScaleFactor(
      double scaleFactor) {
    this.scaleFactor = scaleFactor;
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    // The product is truncated to an int, so 250 ms with a factor of 1.5 gives 375 ms, and 333 ms
    // with 0.5 gives 166 ms.
    super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
  }
}
