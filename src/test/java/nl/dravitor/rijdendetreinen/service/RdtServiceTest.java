/*
 * Tests the background disruption check under Robolectric: the boot receiver schedules it, each
 * run caches the server's disruptions and notifies only of ones not seen before, the notification
 * settings narrow or switch this off, and the DashClock extension publishes whatever is cached.
 * setUp points the app at TestServer and empties the stored disruptions before each test, so every
 * test starts with nothing seen. check() is the shared step: it starts the service once and blocks
 * until the service stops itself, which marks the end of a run.
 */
package nl.dravitor.rijdendetreinen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBinder;

import app.model.Disruption;
import nl.dravitor.rijdendetreinen.TestServer;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;

@RunWith(RobolectricTestRunner.class)
public class RdtServiceTest {
    private Application app;
    /**
     * The Robolectric shadow of this service records every notification the checks post.
     */
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestServer.use(app);
        // Clearing the stored disruptions makes every server disruption count as new in a test's
        // first check; a leftover cache could otherwise suppress the notification.
        TravelDatabase.saveDisruptions(app, new ArrayList<>());
    }

    private void check() throws Exception {
        // A fresh service per call, so two checks share only what the service persists, such as
        // the cached disruptions.
        RdtService service = Robolectric.buildService(RdtService.class).create().get();
        service.onStartCommand(new Intent(app, RdtService.class), 0, 1);
        // The work finishes off the main thread; waiting for the self-stop keeps the assertions
        // from running before the cache and notification are written.
        TestServer.waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void bootSchedulesTheCheck() {
        // Delivers the boot broadcast straight to the receiver, as the system would after startup.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Reads the alarm the receiver registered; if none was set, the next line fails on the
        // null alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The alarm must repeat every fifteen minutes and fire a pending intent aimed at
        // RdtService.
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        assertEquals(RdtService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void checkCachesTheDisruptionsAndNotifiesOfNewOnes() throws Exception {
        // The all setting makes every new disruption notify, not only those at favourite stations.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_type", "all").commit();
        check();
        assertFalse(TravelDatabase.loadCached(app).isEmpty());
        Notification notification = shadowOf(manager).getNotification(1);
        // Notification id 1 holds the summary, whose title counts the new disruptions: two in this
        // server data.
        assertEquals("2 disruptions", notification.extras.getString(Notification.EXTRA_TITLE));

        // Clearing the shade makes a repost visible: anything posted again under id 1 would
        // reappear.
        manager.cancelAll();
        check();
        assertNull("nothing new, nothing shown", shadowOf(manager).getNotification(1));
    }

    @Test
    public void checkNotifiesOnlyOfFavouriteStationsPerTheSettings() throws Exception {
        // With notification_type left at its default and one favourite station, only the
        // disruption touching that station counts, so the title says one.
        TravelDatabase.addFavoriteStation(app, "ehv");
        check();
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("1 disruption", notification.extras.getString(Notification.EXTRA_TITLE));
        // The favourite is removed so the second part tests the on/off switch alone.
        TravelDatabase.removeFavoriteStation(app, "ehv");

        // Emptied again so the disruptions would count as new; the zero count below then comes
        // from the switch, not from having nothing new.
        TravelDatabase.saveDisruptions(app, new ArrayList<>());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_enabled", false).commit();
        check();
        // size() counts every posted notification, so none may appear at all.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void dashClockPublishesTheCachedDisruptionsAndHidesWithoutThem() throws Exception {
        // The host is the DashClock app: its package and signature are the caller's.
        Field field = DashClockExtension.class.getDeclaredField("DASHCLOCK_SIGNATURE");
        // setAccessible lets the test read the field whatever its access level; get(null) works
        // because the field is static.
        field.setAccessible(true);
        PackageInfo host = new PackageInfo();
        host.packageName = "net.nurik.roman.dashclock";
        host.signatures = new Signature[]{(Signature) field.get(null)};
        // Installing the host package, mapping uid 4242 to it and making that the calling uid lets
        // the extension's caller check find the host's package and signature.
        shadowOf(app.getPackageManager()).installPackage(host);
        shadowOf(app.getPackageManager()).setPackagesForUid(4242, host.packageName);
        ShadowBinder.setCallingUid(4242);

        ArrayList<ExtensionData> published = new ArrayList<>();
        // Collects each update the extension publishes; the other host callbacks are accepted and
        // ignored.
        IExtensionHost.Stub hostBinder = new IExtensionHost.Stub() {
            @Override
            public void publishUpdate(ExtensionData data) {
                published.add(data);
            }

            @Override
            public void addWatchContentUris(String[] uris) {
            }

            @Override
            public void setUpdateWhenScreenOn(boolean updateWhenScreenOn) {
            }

            @Override
            public void removeAllWatchContentUris() {
            }
        };

        // The cache is written directly rather than by running the service, with one disruption
        // for the extension to publish.
        ArrayList<Disruption> cached = new ArrayList<>();
        Disruption disruption = new Disruption(2101, "Utrecht - Eindhoven", "A signal failure", "Fewer trains");
        disruption.setLastUpdate(new java.util.Date());
        cached.add(disruption);
        TravelDatabase.saveDisruptions(app, cached);

        // asInterface wraps the bound binder so the test calls the extension through the same
        // interface a host uses.
        IBinder binder = Robolectric.buildService(RdtDashClockExtension.class).create().get().onBind(new Intent());
        IExtension extension = IExtension.Stub.asInterface(binder);
        // Initializing first registers hostBinder, whose publishUpdate collects the results
        // checked below.
        extension.onInitialize(hostBinder, false);
        extension.onUpdate(DashClockExtension.UPDATE_REASON_INITIAL);
        // Publishing happens asynchronously, so the test waits for the first update; status is the
        // count of cached disruptions and the expanded body carries the route text.
        TestServer.waitFor(() -> published.size() == 1);
        assertTrue(published.get(0).visible());
        assertEquals("1", published.get(0).status());
        assertEquals("Utrecht - Eindhoven", published.get(0).expandedBody());

        TravelDatabase.saveDisruptions(app, new ArrayList<>());
        // After the cache is emptied, a manual update must publish a second entry that is not
        // visible, hiding the extension rather than keeping the old count.
        extension.onUpdate(DashClockExtension.UPDATE_REASON_MANUAL);
        TestServer.waitFor(() -> published.size() == 2);
        assertFalse(published.get(1).visible());
    }
}
