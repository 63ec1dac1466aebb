/*
 * Background service that, on each start, reloads disruption data, compares it with the cached
 * copy and saves it. It then posts or clears a single notification, broadcasts the list in-process
 * and stops itself. onCreate copies notification preferences into fields once, and onStartCommand
 * launches DisruptionLoader. Its doInBackground fills the disruptions field from the cache and
 * fetches fresh data through TrainApi. Its onPostExecute, on the main thread, calls hasChanged,
 * saves, then calls showNotification and broadcastDisruptions in that order. The disruptions field
 * is the shared state: it holds the cached list until the fetched result replaces it.
 */
package nl.dravitor.rijdendetreinen.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;

import app.api.TrainApi;
import app.model.Disruption;
import app.model.PlannedDisruption;
import app.model.Station;
import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;
import nl.dravitor.rijdendetreinen.ui.MainActivity;

public class RdtService extends Service {

    private static final String TAG = RdtService.class.getName();

    /**
     * Holds 1, 2 or 3, derived in onCreate from the notification_type preference;
     * filterByNotificationType uses it to decide which unplanned disruptions reach the
     * notification.
     */
    protected int notificationType;
    /**
     * Set first from the cache by the background loader, then replaced by the fetched list in
     * handleResult; hasChanged, showNotification and broadcastDisruptions all read it and need it
     * non-null.
     */
    protected ArrayList<Disruption> disruptions;
    /**
     * These preference copies are read only in onCreate, so a changed setting takes effect once
     * the service is created again.
     */
    public boolean notificationsEnabled;
    public boolean notifyPlanned;
    public boolean persistentNotifications;
    public boolean notificationVibrate;
    public boolean notificationLight;
    /**
     * Null or blank means no sound is set on the builder.
     */
    public String notificationRingtone;

    /**
     * Keeps input order within each list. PlannedDisruption goes to the second list even though it
     * is also a Disruption. Empty input gives two empty lists.
     */
    public static Pair<ArrayList<Disruption>, ArrayList<PlannedDisruption>> splitByType(ArrayList<Disruption> disruptions)
    {
        ArrayList<Disruption> disruptionsOnly = new ArrayList<Disruption>();
        ArrayList<PlannedDisruption> engWorks = new ArrayList<PlannedDisruption>();

        for(Disruption disruption : disruptions) {
            if (disruption instanceof PlannedDisruption) {
                engWorks.add((PlannedDisruption) disruption);
            } else {
                disruptionsOnly.add(disruption);
            }
        }

        return new Pair<ArrayList<Disruption>, ArrayList<PlannedDisruption>>(disruptionsOnly, engWorks);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; returning null refuses any binding.
        return null;
    }

    /**
     * The intent is not used, so every start triggers the same full load regardless of extras.
     */
    private void startLoad(Intent intent)
    {
        RdtService.DisruptionLoader disruptionLoader = new RdtService.DisruptionLoader();
        // Loading runs off the main thread; the result is handled in onPostExecute, which also
        // stops the service.
        disruptionLoader.execute();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults when a key is absent: notifications on, planned works off, non-persistent, no
        // vibration, light on, no ringtone.
        this.notificationsEnabled    = preferences.getBoolean("notifications_enabled", true);
        this.notifyPlanned           = preferences.getBoolean("notify_planned", false);
        this.persistentNotifications = preferences.getBoolean("persistent_notifications", false);
        this.notificationVibrate     = preferences.getBoolean("notification_vibrate", false);
        this.notificationLight       = preferences.getBoolean("notification_light", true);
        this.notificationRingtone    = preferences.getString("notifications_ringtone", null);

        // "favorite" maps to 2 and "all" to 3; the default "favorite_general" and any unknown
        // value fall through to 1.
        String notificationTypePref = preferences.getString("notification_type", "favorite_general");
        if (notificationTypePref.equals("favorite")) {
            this.notificationType = 2;
        } else if (notificationTypePref.equals("all")) {
            this.notificationType = 3;
        } else {
            this.notificationType = 1;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        this.startLoad(intent);

        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed until something starts it again.
        return START_NOT_STICKY;
    }

    /**
     * Returns true when the new list differs from the current disruptions field by total size or
     * by the IDs of unplanned disruptions. When notifyPlanned is set, the IDs of planned works are
     * compared too. IDs are compared with containsAll in both directions, so order is ignored and
     * duplicates are not counted. For example, current IDs [5,5,7] against new [5,7,7] have equal
     * sizes and count as unchanged. Needs disruptions to be non-null.
     */
    protected boolean hasChanged(ArrayList<Disruption> newDisruptions)
    {
        // Any change in total size counts, even a change only in planned works while notifyPlanned
        // is off.
        if (this.disruptions.size() != newDisruptions.size()) {
            return true;
        } else {
            // get current disruptions/engwork
            Pair<ArrayList<Disruption>, ArrayList<PlannedDisruption>> pair = RdtService.splitByType(this.disruptions);
            ArrayList<Disruption> currentDisruptions = pair.first;
            ArrayList<PlannedDisruption> currentPlannedDisruptions = pair.second;

            // get new disruptions/engwork
            pair = RdtService.splitByType(newDisruptions);
            ArrayList<Disruption> newDisruptionsList = pair.first;
            ArrayList<PlannedDisruption> newPlannedDisruptionsList = pair.second;

            // check if the disruptions have changed
            if (currentDisruptions.size() != newDisruptionsList.size()) {
                return true;
            } else {
                // put this disruptions id's and the new disruptions id's in an array
                ArrayList<Long> currentIds = new ArrayList<Long>();
                ArrayList<Long> newIds = new ArrayList<Long>();
                for (Disruption disruption : currentDisruptions) {
                    currentIds.add(disruption.getId());
                }
                for (Disruption disruption : newDisruptionsList) {
                    newIds.add(disruption.getId());
                }

                // check if all this disruptions id's are in the new disruptions
                // and check if all the new disruptions id's are in this disruptions
                if (!currentIds.containsAll(newIds)) {
                    return true;
                } else if (!newIds.containsAll(currentIds)) {
                    return true;
                } else {
                    // if there are no changes between the disruptions
                    // and there are no planned disruptions then return false
                    // else, the planned disruptions are also loaded
                    // and should be compared using the code below.
                    if (this.notifyPlanned) {
                        // check if the planned disruptions have changed
                        if (currentPlannedDisruptions.size() != newPlannedDisruptionsList.size()) {
                            return true;
                        } else {
                            // put this disruptions id's and the new disruptions id's in an array
                            currentIds = new ArrayList<Long>();
                            newIds = new ArrayList<Long>();
                            for (Disruption disruption : currentPlannedDisruptions) {
                                currentIds.add(disruption.getId());
                            }
                            for (Disruption disruption : newPlannedDisruptionsList) {
                                newIds.add(disruption.getId());
                            }

                            // check if all this disruptions id's are in the new disruptions
                            // and check if all the new disruptions id's are in this disruptions
                            if (!currentIds.containsAll(newIds)) {
                                return true;
                            } else if (!newIds.containsAll(currentIds)) {
                                return true;
                            } else {
                                // no differences for planned disruptions
                                return false;
                            }
                        }
                    } else {
                        // no differences for actual disruptions and planned disruptions are not loaded
                        return false;
                    }
                }
            }
        }
    }

    /**
     * Posts one notification under a fixed ID, or cancels all of this app's notifications when
     * notifications are off or nothing is left to show. Unplanned disruptions are first filtered
     * by notificationType. Planned works are never filtered by station, but they only appear when
     * notifyPlanned is set.
     */
    protected void showNotification()
    {
        // get the notification manager
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) getSystemService(ns);

        // split planned/other disruptions
        Pair<ArrayList<Disruption>, ArrayList<PlannedDisruption>> pair = RdtService.splitByType(this.disruptions);
        ArrayList<Disruption> currentDisruptions = pair.first;
        ArrayList<PlannedDisruption> currentPlannedDisruptions = pair.second;

        // filter the disruptions which are not enabled in the preferences
        currentDisruptions = this.filterByNotificationType(currentDisruptions);

        // if there are disruptions or planned disruptions (and they are allowed)
        if (!this.notificationsEnabled || (currentDisruptions.size() == 0 && (currentPlannedDisruptions.size() == 0 || !this.notifyPlanned))) {
            notificationManager.cancelAll();
        } else {
            // get resources
            Resources r = getResources();

            // get the notification title
            String notificationTitle;
            // The title takes one of three forms: a planned-only count, both counts combined
            // through notification_multi, or the unplanned count alone. For example, 2 disruptions
            // and 1 planned work use the combined string.
            if (this.notifyPlanned && currentPlannedDisruptions.size() != 0) {
                if (currentDisruptions.size() == 0) {
                    notificationTitle = getResources().getQuantityString(
                            R.plurals.number_engineering_works,
                            currentPlannedDisruptions.size(),
                            currentPlannedDisruptions.size()
                    );
                } else {
                    notificationTitle = getString(
                            R.string.notification_multi,
                            getResources().getQuantityString(
                                    R.plurals.number_disruptions,
                                    currentDisruptions.size(),
                                    currentDisruptions.size()
                            ),
                            getResources().getQuantityString(
                                    R.plurals.number_engineering_works,
                                    currentPlannedDisruptions.size(),
                                    currentPlannedDisruptions.size()
                            )
                    );
                }
            } else {
                notificationTitle = getResources().getQuantityString(R.plurals.number_disruptions, currentDisruptions.size(), currentDisruptions.size());
            }

            // get disruptions titles and descriptions
            int numberOfDisruptions;
            ArrayList<String> disruptionTitles = new ArrayList<String>();
            ArrayList<String> disruptionDescriptions = new ArrayList<String>();
            // numberOfDisruptions becomes the notification's number: the filtered unplanned
            // disruptions, plus all planned works when notifyPlanned is set.
            numberOfDisruptions = currentDisruptions.size();
            for (Disruption disruption : currentDisruptions) {
                disruptionTitles.add(disruption.getSummary());

                String description;
                String title = disruption.getSummary();
                // The description is added in parentheses only when it is non-blank, so summary
                // "A" with description "B" gives "A (B)", and a blank description gives just "A".
                if (disruption.getDescription() != null && disruption.getDescription().trim().length() > 0) {
                    description = title + " (" + disruption.getDescription() + ")";
                } else {
                    description = title;
                }

                disruptionDescriptions.add(description);
            }

            // add planned work to the list (if allowed)
            if (this.notifyPlanned) {
                numberOfDisruptions += currentPlannedDisruptions.size();
                for (PlannedDisruption disruption : currentPlannedDisruptions) {
                    disruptionTitles.add(disruption.getSummary());

                    String description;
                    String title = disruption.getSummary();
                    if (disruption.getDescription() != null && disruption.getDescription().trim().length() > 0) {
                        description = title + " (" + disruption.getDescription() + ")";
                    } else {
                        description = title;
                    }

                    disruptionDescriptions.add(description);
                }
            }
            // The collapsed text joins the summaries with commas, while the expanded text puts
            // each description on its own bulleted line.
            String notificationText = TextUtils.join(", ", disruptionTitles);
            String notificationTextExpanded = "";
            // The leading bullet is added only for two or more items. For example, two items give
            // "• A (x)\n• B", while a single item has no bullet at all.
            if (disruptionTitles.size() > 1) {
                notificationTextExpanded += "• ";
            }
            notificationTextExpanded += TextUtils.join("\n• ", disruptionDescriptions);

            // create pending intent
            Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
            resultIntent.setAction("view_disruptions");
            resultIntent.putExtra("tab", "disruptions");
            // Tapping opens MainActivity with action view_disruptions and the tab extra;
            // FLAG_IMMUTABLE keeps the receiving side from altering this intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);

            // create notification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                notificationManager.createNotificationChannel(new NotificationChannel("disruptions", getString(R.string.notification_channel_disruptions), NotificationManager.IMPORTANCE_HIGH));
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "disruptions")
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationText)
                    .setSmallIcon(R.drawable.ic_stat_disruption)
                    .setLargeIcon(BitmapFactory.decodeResource(r, R.drawable.ic_app_icon))
                    .setTicker(notificationTitle)
                    .setStyle(
                            new NotificationCompat.BigTextStyle().setBigContentTitle(notificationTitle).bigText(notificationTextExpanded)
                    )
                    .setContentIntent(pendingIntent)
                    .setNumber(numberOfDisruptions)
                    .setOnlyAlertOnce(true)
            ;

            // play ringtone?
            if (this.notificationRingtone != null && this.notificationRingtone.trim().length() != 0) {
                Uri notification = Uri.parse(this.notificationRingtone);
                builder.setSound(notification);
            }

            // vibrate?
            if (this.notificationVibrate) {
                // Durations in milliseconds that alternate between off and on, starting with a 200
                // ms delay before the first vibration.
                long[] vibratePattern = {200, 200, 150, 100};
                builder.setVibrate(vibratePattern);
            }

            // show light?
            if (this.notificationLight) {
                // Yellow LED, 3000 ms on and 3000 ms off.
                builder.setLights(Color.YELLOW, 3000, 3000);
            }

            // make notification persistent
            if (this.persistentNotifications) {
                builder.setOngoing(true);
                builder.setAutoCancel(false);
            } else {
                builder.setOngoing(false);
                builder.setAutoCancel(true);
            }

            // set visibility of notifications on android 5.0+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // VISIBILITY_PUBLIC lets the full content show on a secure lock screen.
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }

            // send notification
            Notification notification = builder.build();
            // The fixed ID 1 makes each post replace the previous one, and cancelAll above removes
            // it.
            notificationManager.notify(1, notification);

            Log.d(TAG, "Notification sent");
        }
    }

    /**
     * Type 3 returns the input list itself. Otherwise it keeps a disruption when any of its
     * stations is among the favorites, matched by List.contains and thus Station.equals. A
     * disruption with no stations is kept only for type 1. For example, with type 2, a disruption
     * without stations is dropped, while one touching a favorite and other stations is kept.
     */
    private ArrayList<Disruption> filterByNotificationType(ArrayList<Disruption> disruptions)
    {
        if (this.notificationType != 3) {
            // get all favorite stations
            ArrayList<Station> favorites = TravelDatabase.getFavoriteStations(this);

            // remove disruptions that are not allowed in the preferences
            ArrayList<Disruption> allowedDisruptions = new ArrayList<Disruption>();
            for (Disruption disruption : disruptions) {
                boolean favoriteStations = false;
                if (disruption.getStations().size() > 0) {
                    for (Station station : disruption.getStations()) {
                        // The OR keeps the flag true once any station matches; the remaining
                        // stations are still visited.
                        favoriteStations = favoriteStations || favorites.contains(station);
                    }
                } else {
                    favoriteStations = this.notificationType == 1;
                }

                if (favoriteStations) {
                    allowedDisruptions.add(disruption);
                }
            }

            return allowedDisruptions;
        } else {
            // don't clear any disruptions from the disruptions list
            return disruptions;
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this app's process for
     * INTENT_NEW_DISRUPTIONS, with the current list under the extra DISRUPTIONS.
     */
    protected void broadcastDisruptions()
    {
        Intent intent = new Intent("INTENT_NEW_DISRUPTIONS");
        intent.putExtra("DISRUPTIONS", this.disruptions);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Log.d(TAG, "Disruptions broadcasted");
    }

    /**
     * Runs loadDisruptions in the background and handleResult on the main thread afterwards.
     */
    protected class DisruptionLoader extends AsyncTask<Void, Void, ArrayList<Disruption>>
    {
        protected ArrayList<Disruption> loadDisruptions(Void... params)
        {
            // load cached disruptions
            Log.d(TAG, "RdtService retrieving cached disruptions");
            // Loading the cache into the outer field first lets hasChanged later compare the
            // fetched list with what was last saved.
            disruptions = TravelDatabase.loadCached(getApplicationContext());
            Log.i(TAG, "Number of cached disruptions: " + disruptions.size());

            // fetch actual disruptions
            Log.d(TAG, "RdtService retrieving actual disruptions");
            ArrayList<Disruption> result = null;
            try {
                result = new TrainApi(RdtService.this).getActualDisruptions();
            } catch (Exception ignored) {
                return result;
            }
            Log.i(TAG, "Number of actual disruptions: " + result.size());

            return result;
        }

        @Override
        protected ArrayList<Disruption> doInBackground(Void... params) {
            return this.loadDisruptions(params);
        }

        /**
         * hasChanged must run before disruptions is overwritten, since it compares the result
         * against the old field value.
         */
        protected void handleResult(ArrayList<Disruption> result) {
            if (result != null) {
                // check if data has changed
                boolean hasChanged = hasChanged(result);

                // save new disruptions and create notification
                TravelDatabase.saveDisruptions(getApplicationContext(), result);
                disruptions = result;
                // In persistent mode the notification is reposted on every run, even when nothing
                // changed, so it always reflects the current data and preferences.
                if (hasChanged || persistentNotifications) {
                    showNotification();
                }

                // broadcast the disruptions
                broadcastDisruptions();
            }

            // stop this service
            RdtService.this.stopSelf();
        }

        @Override
        protected void onPostExecute(ArrayList<Disruption> result) {
            handleResult(result);
        }
    }
}
