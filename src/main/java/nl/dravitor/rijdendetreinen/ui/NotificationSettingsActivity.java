/*
 * Opens the settings screen directly on its notification preferences and then closes itself at
 * once, serving only as an entry point.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import util.LocaleWrapper;

public class NotificationSettingsActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through LocaleWrapper before the activity attaches it, so
        // resources load through the wrapped context.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent preferenceActivityIntent = new Intent(this, SettingsActivity.class);
        // Passes NotificationPreferenceFragment by its class name under the
        // ":android:show_fragment" key of the intent.
        preferenceActivityIntent.putExtra(":android:show_fragment", SettingsActivity.NotificationPreferenceFragment.class.getName());
        startActivity(preferenceActivityIntent);
        // Finishing right away means pressing back from the settings screen does not return to
        // this empty activity.
        finish();
    }
}
