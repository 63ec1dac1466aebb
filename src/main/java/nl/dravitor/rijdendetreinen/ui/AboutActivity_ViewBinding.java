package nl.dravitor.rijdendetreinen.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

/**
 * View bindings for AboutActivity.
 */

public class AboutActivity_ViewBinding implements Unbinder {
    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        // The id and field name must match the @BindView toolbar field in AboutActivity.
        target.toolbar = s1.c_2.d(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }
}
