// Stand-in for ConsentInformation of Google's User Messaging Platform (com.google.android.ump),
// which is not served here. This replacement keeps the status in the app's default
// SharedPreferences: UNKNOWN until an update was requested, REQUIRED until the user answered the
// form, OBTAINED after. Unlike the real platform, a refusal means no ads: canRequestAds() is true
// only when the user accepted.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    static final String KEY_STATUS = "ump_consent_status";
    static final String KEY_ACCEPTED = "ump_consent_accepted";

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = prefs(context);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** With no consent server, only the stored answer decides: REQUIRED until there is one. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        if (getConsentStatus() != ConsentStatus.OBTAINED)
            preferences.edit().putInt(KEY_STATUS, ConsentStatus.REQUIRED).apply();
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return preferences.getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
    }

    /** Whether the user answered the form and accepted. */
    public boolean canRequestAds() {
        return getConsentStatus() == ConsentStatus.OBTAINED && preferences.getBoolean(KEY_ACCEPTED, false);
    }
}
