// Replacement for material-dialogs' MaterialDialog (com.afollestad.materialdialogs, 0.9 API):
// a small stand-in built on android.app.AlertDialog, with only the members this app calls.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

/**
 * Extends android.app.AlertDialog and sets its title, message, buttons and view through
 * AlertDialog's setters. The library's MaterialDialog instead extends a plain Dialog with its own
 * layout.
 */
public class MaterialDialog extends AlertDialog {

    /** Called when one of the dialog's buttons is pressed. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final Builder builder;
    private View customView;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null)
            setTitle(builder.title);
        if (builder.content != null)
            setMessage(builder.content);
        if (builder.customViewRes != 0) {
            ViewGroup parent = builder.wrapInScrollView
                    ? new ScrollView(builder.context) : new FrameLayout(builder.context);
            customView = LayoutInflater.from(builder.context).inflate(builder.customViewRes, parent, false);
            parent.addView(customView);
            setView(parent);
        } else if (builder.progress) {
            ProgressBar bar = builder.indeterminate
                    ? new ProgressBar(builder.context)
                    : new ProgressBar(builder.context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(builder.indeterminate);
            if (!builder.indeterminate)
                bar.setMax(builder.max);
            int pad = (int) (24 * builder.context.getResources().getDisplayMetrics().density);
            bar.setPadding(pad, pad / 2, pad, pad / 2);
            setView(bar);
        }
        // The listeners are replaced in onCreate, so that autoDismiss decides whether a press closes.
        if (builder.positiveText != null)
            setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        if (builder.negativeText != null)
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the positive and negative buttons are hooked, so this stub never sends
        // DialogAction.NEUTRAL, whereas the library also offers a neutral button and callback.
        hookButton(BUTTON_POSITIVE, DialogAction.POSITIVE, builder.onPositive);
        hookButton(BUTTON_NEGATIVE, DialogAction.NEGATIVE, builder.onNegative);
    }

    private void hookButton(int which, final DialogAction action, final SingleButtonCallback callback) {
        Button button = getButton(which);
        if (button == null)
            return;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onClick(MaterialDialog.this, action);
                if (builder.autoDismiss)
                    dismiss();
            }
        });
    }

    /** The view given to Builder.customView (not its scroll wrapper), or null. */
    public final View getCustomView() {
        return customView;
    }

    public static class Builder {
        protected final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        int customViewRes;
        boolean wrapInScrollView;
        boolean progress;
        boolean indeterminate;
        int max;
        boolean autoDismiss = true;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        /** Shows a progress bar as the dialog's view; max counts only for a determinate bar. */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        /** Whether pressing a button closes the dialog after its callback (default true). */
        public Builder autoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
