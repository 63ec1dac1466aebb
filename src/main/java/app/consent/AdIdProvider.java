package app.consent;

import android.app.Application;

import java.io.IOException;

import adid.AdIdClient;
import playservices.ServiceRepairableException;
import playservices.ServiceUnavailableException;

/** Retrieves the ad id. */
final class AdIdProvider {
    private final Application application;

    /** Constructor for {@code AdIdProvider}. */
    public AdIdProvider(Application application) {
        this.application = application;
    }

    /** Retrieves the ad id and limit Ad tracking if available. */
    public final AdIdInfo fetchAdId() {
        try {
            AdIdClient.Result adIdResult = AdIdClient.getInfo(application);
            return new AdIdInfo(adIdResult.getId(), adIdResult.isLimitTrackingEnabled());
        } catch (IOException | ServiceUnavailableException | ServiceRepairableException exception) {
            ConsentLog.error("Failed to get ad id.", exception);
            return null;
        }
    }
}
