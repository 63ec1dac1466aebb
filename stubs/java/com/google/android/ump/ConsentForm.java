// Stand-in for ConsentForm of Google's User Messaging Platform (com.google.android.ump), which is
// not served here: a replacement AlertDialog asking the user to accept or refuse ads that use
// their data. The answer is stored as the consent status; dismissal is reported to the listener.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    ConsentForm() {
    }

    public void show(final Activity activity, final OnConsentFormDismissedListener listener) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConsentInformation.prefs(activity).edit()
                        .putInt(ConsentInformation.KEY_STATUS, ConsentInformation.ConsentStatus.OBTAINED)
                        .putBoolean(ConsentInformation.KEY_ACCEPTED, which == DialogInterface.BUTTON_POSITIVE)
                        .apply();
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Ads and your data")
                .setMessage("This app shows ads. May the ad network use data from this device to show them?")
                .setPositiveButton("Accept", answer)
                .setNegativeButton("Refuse", answer)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null)
                            listener.onConsentFormDismissed(null);
                    }
                })
                .show();
    }
}
