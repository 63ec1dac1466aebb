/*
 * Binds AboutActivity's toolbar field by finding R.id.toolbar in the given view and requiring it
 * to be a Toolbar; unbind releases nothing, so the field keeps its reference.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.dravitor.rijdendetreinen.R;

/**
 * View bindings for AboutActivity.
 */

public class AboutActivity_ViewBinding implements Unbinder {
    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        // Nothing to release
    }
}
