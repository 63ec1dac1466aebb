package helpers;

import android.app.Activity;

import billing.BillingManager;
import nl.dravitor.rijdendetreinen.RdtApp;

/**
 * Decides whether ads show: they are hidden only when the remove-ads purchase is owned. start()
 * reaches the app's billing and reports ready; check() then tells the listener to hide or show.
 */
public class AdsStatusChecker {
    public interface Listener {
        void onReady(AdsStatusChecker sender);

        void onHideAds();

        void onShowAds();
    }

    private final Activity activity;
    private final Listener listener;
    private BillingManager billing;

    public AdsStatusChecker(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void start() {
        billing = ((RdtApp) activity.getApplication()).getBilling();
        listener.onReady(this);
    }

    public void check() {
        if (billing.isRemoveAdsPurchased())
            listener.onHideAds();
        else
            listener.onShowAds();
    }
}
