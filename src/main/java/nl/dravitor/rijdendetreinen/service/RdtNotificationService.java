/*
 * Receives Firebase push messages and turns them into, or removes, system notifications.
 * onMessageReceived routes each topic message by its sender prefix to the disruption or service
 * message handler. Each handler first reloads the user's preferences into the instance fields,
 * then parses the data map and either clears the notification or shows it. loadPreferences must
 * run before shouldShowDisruption and buildNotificationBuilder, because both read those fields.
 * Showing skips ids the user already dismissed, builds tap and delete intents, creates the channel
 * on Android 8.0 and later, posts under the message's own id and logs an analytics event.
 */
package nl.dravitor.rijdendetreinen.service;

import app.disruption.DisruptionInfo;
import app.disruption.ServiceMessage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import util.AnalyticsConsent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;
import nl.dravitor.rijdendetreinen.ui.DisruptionDetailActivity;

import app.model.RouteSection;

/**
 * Handles push notifications from Firebase.
 * @see nl.dravitor.rijdendetreinen.service.NotificationDeletedReceiver
 */
public class RdtNotificationService extends FirebaseMessagingService {
    
    private static final String logTag = RdtNotificationService.class.getName();
    
    /**
     * Starts false, but loadPreferences defaults the stored preference to true, and every handler
     * calls loadPreferences before reading this.
     */
    boolean notificationsEnabled = false;
    /**
     * Set by loadPreferences: 3 for all, 2 for favorite, and 1 for favorite_general, a missing
     * value or any unrecognised value.
     */
    int notificationType = 1;
    /**
     * The ringtone, vibrate and light fields are only read from preferences below Android 8.0,
     * which is the only case where buildNotificationBuilder applies them.
     */
    String ringtoneUri;
    boolean vibrate = false;
    boolean lightEnabled = false;

    /**
     * The ids of these route sections are matched against a disruption's line ids in
     * shouldShowDisruption.
     */
    ArrayList<RouteSection> favoriteLines = new ArrayList<>();
    
    /**
     * Clear the existing notification for the specified disruption. Called for disruptions that are no longer active or should not be shown.
     * @param disruptionInfo
     */
    private void clearDisruptionNotification(DisruptionInfo disruptionInfo) {
        // Cancels by the disruption id, the same id passed to notify, and then removes the stored
        // TravelDatabase record for that id.
        Log.i(logTag, "Clear notification for disruption " + disruptionInfo.disruptionId);
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null; the database record is removed either way.
        if (manager != null) {
            manager.cancel(disruptionInfo.disruptionId);
        }
        TravelDatabase.deleteDisruptionNotification(this, disruptionInfo.disruptionId);
    }
    
    /**
     * Clear the existing notification for the specified service message. Called for service messages that are no longer active or should not be shown.
     * @param serviceMessage
     */
    private void clearServiceMessageNotification(ServiceMessage serviceMessage) {
        Log.i(logTag, "Clear notification for service message " + serviceMessage.messageId);
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(serviceMessage.messageId);
        }
        // Service messages go through the same TravelDatabase method as disruptions, keyed by
        // message id, so the two kinds share one id space in both the manager and the database.
        TravelDatabase.deleteDisruptionNotification(this, serviceMessage.messageId);
    }
    
    /**
     * Build the notification builder with default values and disruption / service message specific channel id.
     *
     * @param channelId specific channel id for NotificationChannel (SDK 26 and above)
     * @return builder ready to use
     */
    private NotificationCompat.Builder buildNotificationBuilder(String channelId) {
        // setDefaults(0) turns off the system's default sound, vibration and lights so only the
        // explicit settings below apply, and auto-cancel removes the notification once it is
        // tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_default)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(0)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_STATUS);
        
        // Below Android 8.0, sound, vibration and lights are set on each notification; from 8.0 on
        // they come from the channel, and the builder values are ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // A null or blank ringtone string means silence, since the defaults were cleared
            // above.
            if (ringtoneUri != null && ringtoneUri.trim().length() != 0) {
                notificationBuilder.setSound(Uri.parse(ringtoneUri));
            }
            
            if (vibrate) {
                // Values alternate off and on durations in milliseconds: wait 200, vibrate 200,
                // wait 150, vibrate 100.
                notificationBuilder.setVibrate( new long[] { 200, 200, 150, 100 });
            }
            
            if (lightEnabled) {
                // Yellow LED, on for 3000 ms and then off for 3000 ms.
                notificationBuilder.setLights( Color.YELLOW, 3000, 3000);
            }
        }
        
        return notificationBuilder;
    }

    /**
     * Show or update notification for disruption, using the latest available information.
     *
     * @param disruptionInfo disruption info to show in notification
     */
    private void showDisruptionNotification(DisruptionInfo disruptionInfo) {
        Log.i(logTag, "Create or update existing notification for disruption " + disruptionInfo.disruptionId);
        
        // A notification the user swiped away stays hidden even while updates for the same id keep
        // arriving.
        if (TravelDatabase.isNotificationCancelled(this, disruptionInfo.disruptionId)) {
            Log.i(logTag, "Notification " + disruptionInfo.disruptionId + " was already dismissed, ignore");
            return;
        }

        // construct pending intent with activity that will be opened when notification is tapped
        Intent pendingIntent = new Intent(this, DisruptionDetailActivity.class);
        pendingIntent.putExtra("disruption_object", disruptionInfo.toDisruption());
        pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // PendingIntents are matched without regard to extras, and every one here uses request
        // code 0. The per-id data URI keeps each notification's intent distinct; without it,
        // FLAG_UPDATE_CURRENT would overwrite the extras of another notification's intent.
        pendingIntent.setData(Uri.parse("disruption/"+disruptionInfo.disruptionId));
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        
        // construct pending intent that will be broadcasted when user deletes (swipes away) notification
        Intent deletedIntent = new Intent(this, NotificationDeletedReceiver.class);
        deletedIntent.putExtra("disruption_id", disruptionInfo.disruptionId);
        // A separate per-id URI serves the same purpose for the delete broadcast, so swiping one
        // notification reports its own id.
        deletedIntent.setData(Uri.parse("disruption/delete/"+disruptionInfo.disruptionId));
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this, 0, deletedIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        
        // compose notification text
        String title = disruptionInfo.line;
        // Example: reason "Signal failure" and message "No trains" give "Signal failure: No
        // trains"; a null field appears as the text null.
        String text = disruptionInfo.reason + ": " + disruptionInfo.message;
        
        // This channel id must match the channel created below on Android 8.0 and later.
        NotificationCompat.Builder notificationBuilder = buildNotificationBuilder("disruptions");
        notificationBuilder
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), disruptionInfo.getIconResId()))
                .setContentTitle(title)
                .setContentText(text)
                .setDeleteIntent(deletePendingIntent)
                .setContentIntent(contentIntent);
        
        /*
         * Android 8.0 introduced notification channels. Notification channels
         * have to be set, otherwise no notification will be shown.
         */
        NotificationChannel channel;
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists leaves the user's settings for it unchanged, so
        // this runs before every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("disruptions", getString(R.string.notification_channel_disruptions), NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setVibrationPattern( new long[] { 200, 200, 150, 100 });
            channel.setLightColor(Color.YELLOW);
            channel.setDescription(getString(R.string.notification_channel_disruptions_description));
            manager.createNotificationChannel(channel);

            // Removes any channel with the id rdt_disruptions, leaving disruptions only in the
            // "disruptions" channel.
            manager.deleteNotificationChannel("rdt_disruptions");
        }

        // Using the disruption id as the notification id makes a repeat message update the
        // existing notification instead of adding a second one.
        manager.notify(disruptionInfo.disruptionId, notificationBuilder.build());
        
        /*
         * Log event to Firebase
         */
        if (AnalyticsConsent.isAnalyticsAllowed(this)) {
            // Logged only after the notification has been posted; the id is prefixed, e.g.
            // disruption_12.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("type", "disruption");
            bundle.putString("title", disruptionInfo.line);
            bundle.putString("notification_id", "disruption_" + disruptionInfo.disruptionId);
            firebaseAnalytics.logEvent("notification_display", bundle);
        }
    }

    /**
     * Show or update notification for service message, using the latest available information.
     *
     * @param serviceMessage service message info to show in notification
     */
    private void showServiceMessageNotification(ServiceMessage serviceMessage) {
        Log.i(logTag, "Create or update existing notification for service message " + serviceMessage.messageId);
        
        if (TravelDatabase.isNotificationCancelled(this, serviceMessage.messageId)) {
            Log.i(logTag, "Notification " + serviceMessage.messageId + " was already dismissed, ignore");
            return;
        }

        // construct pending intent with activity that will be opened when notification is tapped
        Intent pendingIntent = new Intent(this, DisruptionDetailActivity.class);
        pendingIntent.putExtra("disruption_object", serviceMessage.toDisruption());
        pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The service-message/ prefix keeps these intents distinct from disruption intents that
        // carry the same numeric id.
        pendingIntent.setData(Uri.parse("service-message/"+serviceMessage.messageId));
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        
        // construct pending intent that will be broadcasted when user deletes (swipes away) notification
        Intent deletedIntent = new Intent(this, NotificationDeletedReceiver.class);
        deletedIntent.putExtra("disruption_id", serviceMessage.messageId); // use disruption_id for both disruptions and service messages
        deletedIntent.setData(Uri.parse("service-message/delete/"+serviceMessage.messageId));
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this, 0, deletedIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        
        // compose notification text
        String title = serviceMessage.headline;
        // Without a sub-headline the message alone is used; otherwise both are joined by a newline
        // and trimmed. For example, sub-headline "Works" with an empty message gives just "Works".
        String text = serviceMessage.subHeadline == null ? serviceMessage.message : (serviceMessage.subHeadline + "\n" + serviceMessage.message).trim();
        
        NotificationCompat.Builder notificationBuilder = buildNotificationBuilder("service_message");
        notificationBuilder
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), serviceMessage.getIconResId()))
                .setContentTitle(title)
                .setContentText(text)
                .setDeleteIntent(deletePendingIntent)
                .setContentIntent(contentIntent);
       
        /*
         * Android 8.0 introduced notification channels. Notification channels
         * have to be set, otherwise no notification will be shown.
         */
        NotificationChannel channel;
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("service_message", getString(R.string.notification_channel_service_messages), NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setVibrationPattern( new long[] { 200, 200, 150, 100 });
            channel.setLightColor(Color.YELLOW);
            channel.setDescription(getString(R.string.notification_channel_service_messages_description));
            // Unlike the disruption path, no other channel is deleted here.
            manager.createNotificationChannel(channel);
        }
        manager.notify(serviceMessage.messageId, notificationBuilder.build());
        
        /*
         * Log event to Firebase
         */
        if (AnalyticsConsent.isAnalyticsAllowed(this)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("type", "service_message");
            bundle.putString("title", serviceMessage.headline);
            bundle.putString("notification_id", "service_message_" + serviceMessage.messageId);
            firebaseAnalytics.logEvent("notification_display", bundle);
        }
    }

    /**
     * Load user preferences needed for push notification configuration
     */
    private void loadPreferences() {

        Log.d(logTag, "Loading notification preferences");
        // Values are read again on every message, so a preference changed in settings applies to
        // the next push.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // notification enabled
        notificationsEnabled = sharedPref.getBoolean("notifications_enabled", true);

        // notification type
        String typeValue = sharedPref.getString("notification_type", "favorite_general");
        // Example: a stored "favorite" gives 2; a missing preference falls back to
        // "favorite_general" and gives 1.
        switch (typeValue) {
            case "all":
                notificationType = 3;
                break;
            case "favorite":
                notificationType = 2;
                break;
            case "favorite_general":
            default:
                notificationType = 1;
                break;
        }

        // favorite lines
        favoriteLines = TravelDatabase.getFavoriteLines(this);

        // From 8.0 on, these three fields keep their previous values, and buildNotificationBuilder
        // does not read them there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ringtoneUri = sharedPref.getString("notifications_ringtone", null);
            vibrate = sharedPref.getBoolean("notification_vibrate", false);
            // When never set, the light defaults to on while vibration defaults to off.
            lightEnabled = sharedPref.getBoolean("notification_light", true);
        }
    }

    /**
     * Determines wheter a disruption notification should be shown to the
     * current user, based on the user's preferences
     *
     * @param disruptionInfo
     * @return boolean
     */
    private boolean shouldShowDisruption(DisruptionInfo disruptionInfo) {
        
        if (!notificationsEnabled) {
            Log.d(logTag, "Not showing notification: notifications disabled");
            return false;
        }
        
        // for notifications for all disruptions we don't have to check whether the notification affects the favorite lines
        if (notificationType == 3) {
            Log.d(logTag, "Showing notification: show all notifications");
            return true;
        }

        // check whether favorite line is affected by disruption
        boolean containsFavoriteLine = false;
        // Types 1 and 2 both reach this loop, so for disruptions favorite_general behaves like
        // favorite, and an empty favorites list means nothing is shown.
        for (RouteSection favoriteLine : favoriteLines) {
            // The cast makes contains receive a boxed Integer, so line ids are compared as Integer
            // values.
            if (disruptionInfo.lines.contains((int)favoriteLine.id)) {
                containsFavoriteLine = true;
                break;
            }
        }
        
        if (containsFavoriteLine) {
            Log.d(logTag, "Showing notification: line is favorite");
        } else {
            Log.d(logTag, "Not showing notification: not in favorite lines");
        }
        
        return containsFavoriteLine;
    }

    /**
     * Reloads preferences, parses the payload and then clears or shows exactly one disruption
     * notification; a parse failure ends processing without touching any notification.
     */
    private void handleDisruptionMessage(RemoteMessage remoteMessage) {
        
        loadPreferences(); // load preferences to determine whether notification should be displayed and show notifications with correct settings
        
        Log.d(logTag, "Processing disruption message " + remoteMessage.getMessageId());
        // A message with an empty data map is dropped before parsing, because there is nothing to
        // build a disruption from.
        if (remoteMessage.getData().size() == 0) {
            Log.d(logTag, "Ignoring message " + remoteMessage.getMessageId() + ", no data");
            return;
        }
        
        Map<String,String> messageData = remoteMessage.getData();
        Log.d(logTag, "Message data payload: " + messageData);
        DisruptionInfo disruptionInfo;
        try {
            // Any exception thrown while parsing, of whatever type, lands in the catch below.
            disruptionInfo = DisruptionInfo.fromMap(messageData);
        } catch (Exception ex) {
            // Analytics collection follows the stored consent before the check below.
            AnalyticsConsent.enableAnalytics(this);
            if (AnalyticsConsent.isAnalyticsAllowed(this)) {
                FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                firebaseCrashlytics.setCustomKey("message_data", messageData.toString());
                firebaseCrashlytics.recordException(ex);
            } else {
                Log.println(Log.ERROR, logTag, "Could not parse push message " + messageData + ", error:" + ex);
            }
            // Returns, so an unparseable payload neither shows nor clears a notification.
            return;
        }
        
        // An inactive disruption and an active one the user should not see are handled the same
        // way: any posted notification for that id is removed, e.g. the next update after a line
        // is removed from favorites.
        if (!disruptionInfo.active) {
            // clear notification if exists
            clearDisruptionNotification(disruptionInfo);
            
        } else {
            if (shouldShowDisruption(disruptionInfo)) {
                showDisruptionNotification(disruptionInfo);
            } else {
                clearDisruptionNotification(disruptionInfo);   
            }
        }
    }

    private void handleServiceMessage(RemoteMessage remoteMessage) {
        
        loadPreferences(); // load preferences to determine whether notification should be displayed and show notifications with correct settings

        Log.d(logTag, "Processing service message " + remoteMessage.getMessageId());
        if (remoteMessage.getData().size() == 0) {
            Log.d(logTag, "Ignoring message " + remoteMessage.getMessageId() + ", no data");
            return;
        }

        Map<String, String> messageData = remoteMessage.getData();
        Log.d(logTag, "Message data payload: " + messageData);
        ServiceMessage serviceMessage;
        try {
            serviceMessage = ServiceMessage.fromMap(messageData);
        } catch (Exception ex) {
            AnalyticsConsent.enableAnalytics(this);
            if (AnalyticsConsent.isAnalyticsAllowed(this)) {
                FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                firebaseCrashlytics.setCustomKey("message_data", messageData.toString());
                firebaseCrashlytics.recordException(ex);
            } else {
                Log.println(Log.ERROR, logTag, "Could not parse push message " + messageData + ", error:" + ex);
            }
            return;
        }

        if (!serviceMessage.active) {
            // clear notification if exists
            clearServiceMessageNotification(serviceMessage);

        } else {
            // Service messages ignore favorites: they are shown only when notifications are
            // enabled and the type is 1 or 3, while type 2 (favorite only) clears them.
            if (!notificationsEnabled || (notificationType != 3 && notificationType != 1)) {
                clearServiceMessageNotification(serviceMessage);
            } else {
                showServiceMessageNotification(serviceMessage);
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(logTag, "FCM message from: " + remoteMessage.getFrom());

        // Only topic messages are handled, routed by the sender's topic prefix, e.g.
        // /topics/disruptions-x goes to the disruption handler. A sender that matches neither
        // prefix, or a null sender, is ignored.
        if (remoteMessage.getFrom() != null && remoteMessage.getFrom().startsWith("/topics/")) {
            if (remoteMessage.getFrom().startsWith("/topics/disruptions-")) {
                handleDisruptionMessage(remoteMessage);
            }
            // The two prefixes differ after "/topics/", so at most one handler runs even though
            // these are separate ifs.
            if (remoteMessage.getFrom().startsWith("/topics/service-messages-")) {
                handleServiceMessage(remoteMessage);
            }
        }
    }
    
    /**
     * Messages the server dropped before delivery are not fetched again; notifications change only
     * when a new message arrives.
     */
    @Override
    public void onDeletedMessages() {
        // ignore
    }
}
