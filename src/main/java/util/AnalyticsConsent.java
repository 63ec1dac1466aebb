package util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The user's analytics consent, as the consent step stores it, and switching analytics on.
 */
public class AnalyticsConsent {
    /** Preference that the consent step writes. */
    public static final String PREFERENCE = "analytics_consent";

    public static boolean isAnalyticsAllowed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFERENCE, false);
    }

    /** Turns analytics collection on when consent was given, and off otherwise. */
    public static void enableAnalytics(Context context) {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(isAnalyticsAllowed(context));
    }
}
