// Replacement for AutoLinkTextView of com.luseen.autolinklibrary: a stand-in TextView that
// turns the links it finds in its text into clickable spans reporting to a listener.
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends TextView {
    private final Set<AutoLinkMode> modes = new LinkedHashSet<>();
    private final Map<AutoLinkMode, Integer> colors = new EnumMap<>(AutoLinkMode.class);
    private Pattern customPattern;
    private AutoLinkOnClickListener listener;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        for (AutoLinkMode mode : autoLinkModes)
            modes.add(mode);
    }

    public void setCustomRegex(String regex) {
        customPattern = regex == null ? null : Pattern.compile(regex);
    }

    public void setUrlModeColor(int color) {
        colors.put(AutoLinkMode.MODE_URL, color);
    }

    public void setCustomModeColor(int color) {
        colors.put(AutoLinkMode.MODE_CUSTOM, color);
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the text with every match of the added modes clickable. Where matches overlap, the
     * one starting first wins, then the longer one.
     */
    public void setAutoLinkText(String text) {
        if (text == null)
            text = "";
        List<int[]> found = new ArrayList<>(); // {start, end, mode ordinal}
        for (AutoLinkMode mode : modes) {
            Pattern pattern = mode == AutoLinkMode.MODE_URL ? Patterns.WEB_URL : customPattern;
            if (pattern == null)
                continue;
            Matcher m = pattern.matcher(text);
            while (m.find())
                if (m.end() > m.start())
                    found.add(new int[] {m.start(), m.end(), mode.ordinal()});
        }
        found.sort((a, b) -> a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(b[1], a[1]));

        SpannableString spannable = new SpannableString(text);
        int taken = 0;
        for (int[] match : found) {
            if (match[0] < taken)
                continue;
            taken = match[1];
            AutoLinkMode mode = AutoLinkMode.values()[match[2]];
            String matched = text.substring(match[0], match[1]);
            // The span leaves out whitespace the pattern took in at either end.
            int start = match[0], end = match[1];
            while (start < end && Character.isWhitespace(text.charAt(start)))
                start++;
            while (end > start && Character.isWhitespace(text.charAt(end - 1)))
                end--;
            if (start < end)
                spannable.setSpan(new LinkSpan(mode, matched), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannable);
    }

    private final class LinkSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matched;

        LinkSpan(AutoLinkMode mode, String matched) {
            this.mode = mode;
            this.matched = matched;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null)
                listener.onAutoLinkTextClick(mode, matched);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            Integer color = colors.get(mode);
            paint.setColor(color != null ? color : paint.linkColor);
            paint.setUnderlineText(false);
        }
    }
}
