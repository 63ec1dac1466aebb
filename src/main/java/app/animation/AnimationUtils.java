/*
 * Shared interpolator instances plus small interpolation helpers; mapRangeClamped clamps its input
 * and then delegates to lerp.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import interpolator.EaseInInterpolator;
import interpolator.EaseInOutInterpolator;
import interpolator.EaseOutInterpolator;

public class AnimationUtils {
  public static final TimeInterpolator linearInterpolator = new LinearInterpolator();;
  public static final TimeInterpolator easeInInterpolator = new EaseInInterpolator();
  public static final TimeInterpolator easeOutInterpolator = new EaseOutInterpolator();
  public static final TimeInterpolator easeInOutInterpolator = new EaseInOutInterpolator();
  public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

  /**
   * Maps value from the range toA..toB onto fromA..fromB and returns the end values outside that
   * range; toA must be below toB. Example: fromA 0, fromB 100, toA 10, toB 20, value 15 gives t
   * 0.5 and a result of 50.
   */
  public static float mapRangeClamped(float fromA, float fromB, float toA, float toB, float value) {
    if(value < toA)
      return fromA;
    else if(value > toB)
      return fromB;

    return lerp(fromA, fromB, (value - toA) / (toB - toA));
  }

  public static int lerpInt(int a, int b, float t) {
    // The step is rounded, so a 10, b 20, t 0.25 gives 10 + round(2.5) = 13.
    return a + Math.round(t * (b - a));
  }

  public static float lerp(float a, float b, float t) {
    return a + t * (b - a);
  }
}
