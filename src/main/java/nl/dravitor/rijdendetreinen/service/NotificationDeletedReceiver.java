/*
 * Handles the broadcast sent when the user swipes away a notification posted by the push service.
 * It reads the id from the intent and passes it with true to
 * TravelDatabase.saveDisruptionNotification; the push service checks
 * TravelDatabase.isNotificationCancelled before showing an id. When analytics is allowed it also
 * logs a cancel event. Disruptions and service messages share the disruption_id extra, and a
 * negative id is logged as a service message.
 */
package nl.dravitor.rijdendetreinen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import util.AnalyticsConsent;

import com.google.firebase.analytics.FirebaseAnalytics;

import nl.dravitor.rijdendetreinen.data.TravelDatabase;

/**
 * Broadcast receiver that gets called when a notification is deleted. Used to
 * mark the notification as deleted.
 *
 * @see nl.dravitor.rijdendetreinen.service.RdtNotificationService
 *
 */
public class NotificationDeletedReceiver extends BroadcastReceiver {
    
    private static final String logTag = NotificationDeletedReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        
        // If the extra is missing the id falls back to 0, which is then saved and logged as
        // disruption_0.
        int disruptionId = intent.getIntExtra("disruption_id", 0);
        Log.d(logTag, "Notification cancelled: " + disruptionId);
        TravelDatabase.saveDisruptionNotification(context, disruptionId, true);
        
        /*
         * Log event to Firebase
         */
        if (AnalyticsConsent.isAnalyticsAllowed(context)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            // Example: id -42 is logged with type service_message and notification_id
            // service_message_42, while id 42 gives type disruption and disruption_42.
            if (disruptionId < 0) {
                bundle.putString("type", "service_message");
                bundle.putString("notification_id", "service_message_" + (disruptionId * -1));
            } else {
                bundle.putString("type", "disruption");
                bundle.putString("notification_id", "disruption_" + disruptionId);
            }
            firebaseAnalytics.logEvent("notification_cancel", bundle);
        }
    }
}
