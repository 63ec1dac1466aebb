package helpers;

import android.app.Activity;

import app.util.ConsentDialog;

/**
 * Asks the user's ad consent before ads load (the form shows while an answer is still needed) and
 * reports it: given when the user accepted, an error otherwise.
 */
public class ConsentManager {
    public interface Listener {
        void onConsentGiven();

        void onConsentError();
    }

    private final Listener listener;

    public ConsentManager(Listener listener) {
        this.listener = listener;
    }

    public void requestConsent(Activity activity) {
        new ConsentDialog(activity, new ConsentDialog.Callback() {
            @Override
            public void onConsentRequired(ConsentDialog dialog) {
                dialog.show();
            }

            @Override
            public void onAdsAllowed() {
                listener.onConsentGiven();
            }

            @Override
            public void onAdsRefused() {
                listener.onConsentError();
            }
        }).start();
    }
}
