/*
 * Puts an AppCompat delegate behind a framework preference screen, so subclasses get support
 * styling, a support action bar and a support menu inflater. Content view calls go only to the
 * delegate, and each lifecycle callback shown is forwarded to it after or before the framework
 * step, as AppCompat needs. The delegate is created lazily, on first use, and kept for the life of
 * the activity.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

public abstract class DelegatingPreferenceActivity extends PreferenceActivity {
    /**
     * One delegate per activity, so every lifecycle step reaches the same instance that owns the
     * content views and the action bar.
     */
    private AppCompatDelegate delegate;

    /**
     * Created on first call rather than in a constructor, because the activity's context is not
     * ready until the framework attaches it; onCreate is normally the first caller.
     */
    private AppCompatDelegate getDelegate() {
        if(delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    /**
     * This returns the delegate's support action bar rather than the framework one, which is why
     * it has its own name instead of overriding getActionBar.
     */
    public ActionBar getActionBarCompat() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory must be installed before super.onCreate inflates anything; otherwise
        // AppCompat cannot swap in its widget variants.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(final CharSequence title, final int color) {
        super.onTitleChanged(title, color);
        // The title is also pushed to the delegate so that the support action bar shows it.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(final int layoutResID) {
        // Content goes into the delegate's decor layout instead of the framework window, so the
        // support action bar sits above it.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(final View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentView(view, layoutParams);
    }
}
