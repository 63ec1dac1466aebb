package nl.dravitor.rijdendetreinen.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Preference screen that forwards content-view, menu, title and lifecycle calls to one delegate
 * instead of handling them itself.
 */
public abstract class DelegatingPreferenceActivity extends PreferenceActivity {
    private d.f_2 delegate;

    /**
     * Created on first use and kept for the activity's lifetime, so every override below reaches
     * the same instance.
     */
    private d.f_2 getDelegate() {
        if(delegate == null) {
            delegate = d.f_2.i(this, null);
        }
        return delegate;
    }

    @Override
    public void addContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) {
        getDelegate().d(paramView, paramLayoutParams);
    }

    public d.a_2 getActionBarCompat() {
        return getDelegate().p();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().o();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().r();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().s(newConfig);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        // Both delegate calls run before super.onCreate, while the other lifecycle overrides call
        // super first and the delegate after.
        getDelegate().q();
        getDelegate().t(paramBundle);
        super.onCreate(paramBundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().u();
    }

    @Override
    protected void onPostCreate(Bundle paramBundle) {
        super.onPostCreate(paramBundle);
        getDelegate().v(paramBundle);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().w();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().z();
    }

    @Override
    protected void onTitleChanged(final CharSequence charSequence, final int n) {
        super.onTitleChanged(charSequence, n);
        getDelegate().J(charSequence);
    }

    /**
     * None of the content-view overrides call super, so views reach the screen only through the
     * delegate.
     */
    @Override
    public void setContentView(final int n) {
        getDelegate().D(n);
    }

    @Override
    public void setContentView(final View view) {
        getDelegate().E(view);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams layoutParams) {
        getDelegate().F(view, layoutParams);
    }
}
