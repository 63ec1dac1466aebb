// Stand-in for Google Play services' FusedLocationProviderApi (com.google.android.gms.location):
// a replacement built on Android's LocationManager. The last location is the newest fix of any
// provider; updates come from the enabled providers (GPS only for high accuracy), on the main
// thread, until removed or until the client disconnects.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final long MIN_UPDATE_MS = 5000;

    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known fix of any provider; null if there is none or no permission. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location newest = null;
        if (manager == null)
            return null;
        for (String provider : manager.getProviders(false)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null
                        || location.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos()))
                    newest = location;
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for this provider.
            }
        }
        return newest;
    }

    /** Throws SecurityException without a location permission, as Google's API does. */
    public synchronized void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        final LocationManager manager = manager(client);
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (client.isConnected())
                    listener.onLocationChanged(location);
                else
                    removeLocationUpdates(listener, manager);
            }

            // Older Android versions call these without a default body.
            @Override
            public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Kept before registering, so that a provider refusing midway still gets cleaned up.
        registered.put(listener, forward);
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider) || (LocationManager.GPS_PROVIDER.equals(provider)
                    && request.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY))
                continue;
            manager.requestLocationUpdates(provider, MIN_UPDATE_MS, 0f, forward, Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        removeLocationUpdates(listener, (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE));
    }

    private synchronized void removeLocationUpdates(LocationListener listener, LocationManager manager) {
        android.location.LocationListener forward = registered.remove(listener);
        if (forward != null && manager != null)
            manager.removeUpdates(forward);
    }
}
