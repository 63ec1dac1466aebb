package res;

import nl.dravitor.rijdendetreinen.R;

/**
 * The attribute sets custom views read, by the names the views use.
 */
public final class StyleableAttrs {
    /** border, dayNight, platform, platformChanged, at indexes 0 to 3. */
    public static final int[] PLATFORM_VIEW = R.styleable.PlatformView;
}
