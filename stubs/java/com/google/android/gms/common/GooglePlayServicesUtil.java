// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common): a
// replacement that answers SUCCESS, since the location stand-ins work on Android's own
// LocationManager and need no Play services.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No repair flow exists here, so there is never a dialog to offer. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
