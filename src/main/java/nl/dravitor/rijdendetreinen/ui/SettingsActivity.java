package nl.dravitor.rijdendetreinen.ui;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

import nl.dravitor.rijdendetreinen.R;
import util.LocaleWrapper;

/**
 * The settings: general, notifications, favourite lines, favourite stations, and the developer
 * settings while developer mode is on.
 */
public class SettingsActivity extends DelegatingPreferenceActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("developer_mode", false))
            loadHeadersFromResource(R.xml.pref_headers_developer, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return Arrays.asList(GeneralPreferenceFragment.class.getName(), NotificationPreferenceFragment.class.getName(),
            DeveloperPreferenceFragment.class.getName(), LineSelectionFragment.class.getName(),
            FavoriteStationsFragment.class.getName()).contains(fragmentName);
    }

    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
        }
    }

    public static class NotificationPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_notification);
        }
    }

    public static class DeveloperPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_developer);
        }
    }
}
