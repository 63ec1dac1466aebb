/*
 * A TextView that shows a platform label and picks its background and text colour from three
 * flags: platform changed, border and day/night. The constructor reads all four values from XML
 * attributes. setPlatformChanged is the only path that redraws the background, so a later
 * setBorder shows no effect until it runs again. setPlatform normalises the text and hides the
 * view when there is none.
 */
package nl.dravitor.rijdendetreinen.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import nl.dravitor.rijdendetreinen.R;

import androidx.core.content.ContextCompat;

public class PlatformView extends TextView {
    
    /**
     * Lower-cased and trimmed value, or null when nothing is shown.
     */
    String platform;
    boolean dayNight;
    boolean platformChanged;
    boolean border;
    
    public PlatformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlatformView, 0, 0);
        // setBorder and dayNight must be set before setPlatformChanged, because only
        // setPlatformChanged redraws the background and it reads both.
        setBorder(ta.getBoolean(R.styleable.PlatformView_border, false));
        dayNight = ta.getBoolean(R.styleable.PlatformView_dayNight, false);
        setPlatformChanged(ta.getBoolean(R.styleable.PlatformView_platformChanged, false));
        setPlatform(ta.getString(R.styleable.PlatformView_platform));
    }

    /**
     * A changed platform takes the changed colour with one of three backgrounds. Otherwise the
     * day/night colour and background apply only when border and dayNight are both true; for
     * example border true and dayNight false gives the plain colour with the bordered background.
     */
    private void updateBackground() {
        boolean platformChanged = isPlatformChanged();
        int colorResource = R.color.platform_color;
        int resource;
        if (platformChanged) {
            resource = (border && dayNight ? R.drawable.widget_platform_changed_background_daynight_border : border ? R.drawable.widget_platform_changed_background_border : R.drawable.widget_platform_changed_background);
            colorResource = R.color.platform_changed_color;
        } else {
            if (border && dayNight) {
                colorResource = R.color.platform_color_daynight;
                resource = R.drawable.widget_platform_background_daynight_border;
            } else {
                resource = (border ? R.drawable.widget_platform_background_border : R.drawable.widget_platform_background);
            }
        }

        // Padding is saved and restored because setBackgroundResource can replace it with the
        // drawable's own padding.
        int paddedLeft = getPaddingLeft();
        int paddedTop = getPaddingTop();
        int paddedRight = getPaddingRight();
        int paddedBottom = getPaddingBottom();

        setBackgroundResource(resource);
        setPadding(paddedLeft, paddedTop, paddedRight, paddedBottom);
        setTextColor(ContextCompat.getColor(getContext(), colorResource));
    }

    public boolean isPlatformChanged() {
        return platformChanged;
    }

    public String getPlatform() {
        return platform;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    public void setPlatform(String platform) {
        // The length check runs before trimming, so text made only of spaces still keeps the view
        // visible with an empty label.
        if (platform!=null && platform.length()>0) {
            this.platform = platform.toLowerCase().trim();
            setText(this.platform);
            setVisibility(View.VISIBLE);
        } else {
            this.platform = null;
            setText("");
            setVisibility(View.GONE);
        }
        setText(this.platform);
    }

    public void setPlatformChanged(boolean changed) {
        this.platformChanged = changed;
        updateBackground();
    }
}
