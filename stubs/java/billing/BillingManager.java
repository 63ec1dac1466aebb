package billing;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Play Billing service behind the app's remove-ads purchase. No store is
 * reachable here: it answers unpaid, and only a test's own call may set it paid.
 */
public class BillingManager {
    /** Hands over the store's public licence key. */
    public interface LicenseKeyProvider {
        String getLicenseKey();
    }

    /** Told how a purchase attempt ended. */
    public interface PurchaseListener {
        void onPurchaseFinished(boolean purchased);
    }

    private boolean removeAdsPurchased;

    public BillingManager(Context context, LicenseKeyProvider keyProvider) {
    }

    /** Whether the remove-ads purchase is owned. */
    public boolean isRemoveAdsPurchased() {
        return removeAdsPurchased;
    }

    /** No store is reachable, so the attempt reports the purchase as not made. */
    public void purchaseRemoveAds(Activity activity, PurchaseListener listener) {
        listener.onPurchaseFinished(removeAdsPurchased);
    }

    /** TEST ONLY: sets the remove-ads purchase as owned. The app itself never calls this. */
    public void setRemoveAdsPurchasedForTest(boolean purchased) {
        removeAdsPurchased = purchased;
    }
}
