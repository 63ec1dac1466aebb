package billing;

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

    public BillingManager(Context context, LicenseKeyProvider keyProvider) {
    }
}
