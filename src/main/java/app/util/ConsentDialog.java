package app.util;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import util.AnalyticsConsent;

/**
 * The consent step before ads: asks the consent information; while an answer is still required
 * the callback is asked to show the form, and once answered it reports whether ads may show. The
 * answer is also stored as the analytics consent.
 */
public class ConsentDialog {
    public interface Callback {
        void onConsentRequired(ConsentDialog dialog);

        void onAdsAllowed();

        void onAdsRefused();
    }

    private final Activity activity;
    private final Callback callback;
    private final ConsentInformation consentInformation;

    public ConsentDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.consentInformation = UserMessagingPlatform.getConsentInformation(activity);
    }

    public void start() {
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> {
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED)
                        callback.onConsentRequired(this);
                    else
                        report();
                },
                error -> callback.onAdsRefused());
    }

    public void show() {
        UserMessagingPlatform.loadConsentForm(activity,
                form -> form.show(activity, error -> report()),
                error -> callback.onAdsRefused());
    }

    private void report() {
        boolean allowed = consentInformation.canRequestAds();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(AnalyticsConsent.PREFERENCE, allowed).apply();
        AnalyticsConsent.enableAnalytics(activity);
        if (allowed)
            callback.onAdsAllowed();
        else
            callback.onAdsRefused();
    }
}
