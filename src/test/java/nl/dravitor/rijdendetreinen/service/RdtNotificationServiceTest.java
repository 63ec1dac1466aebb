package nl.dravitor.rijdendetreinen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import com.google.firebase.messaging.RemoteMessage;

import app.model.Disruption;
import nl.dravitor.rijdendetreinen.TestServer;
import nl.dravitor.rijdendetreinen.data.TravelDatabase;
import nl.dravitor.rijdendetreinen.ui.DisruptionDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class RdtNotificationServiceTest {
    private static final String DISRUPTIONS = "/topics/disruptions-production-nl";
    private static final String SERVICE_MESSAGES = "/topics/service-messages-production-nl";
    private Application app;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before // notification ids differ per test: the database outlives a test
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
        TravelDatabase.addFavoriteLine(app, 4);
    }

    /**
     * Every disruption push has the same line text, reason and icon; a null lines argument leaves
     * out the "lines" key.
     */
    private static Map<String, String> disruption(String active, String id, String lines) {
        Map<String, String> data = new HashMap<>();
        data.put("active", active);
        data.put("disruption_id", id);
        data.put("line", "'s-Hertogenbosch - Eindhoven Centraal");
        data.put("reason", "een wisselstoring");
        data.put("message", "Minder treinen.");
        data.put("icon", "points-failure");
        if (lines != null) data.put("lines", lines);
        return data;
    }

    private void push(String topic, Map<String, String> data) {
        // Each push goes to a new service instance with message id "m1".
        Robolectric.setupService(RdtNotificationService.class).onMessageReceived(new RemoteMessage(topic, "m1", data));
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void tappingADisruptionNotificationOpensItsDetails() throws Exception {
        push(DISRUPTIONS, disruption("true", "7101", "4,5"));
        Notification notification = notifications.getNotification(7101);
        assertEquals("'s-Hertogenbosch - Eindhoven Centraal", title(notification));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(notification.getChannelId()).getImportance()); // sounds, as its high priority asks
        assertTrue(notification.contentIntent.isImmutable() && notification.deleteIntent.isImmutable()); // target SDK 34

        // Sending the content intent starts DisruptionDetailActivity, with the disruption passed
        // as a serializable extra under "disruption_object".
        notification.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DisruptionDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7101, ((Disruption) started.getSerializableExtra("disruption_object")).getId());
        // The details screen is started against the local server; the assertion below shows that
        // opening 7101 cancels its notification.
        TestServer.use(app);
        Robolectric.buildActivity(DisruptionDetailActivity.class, started).setup();
        assertNull(notifications.getNotification(7101)); // the details screen of 7101 clears it
    }

    @Test
    public void aDismissedDisruptionIsNotShownAgain() throws Exception {
        push(DISRUPTIONS, disruption("true", "7102", "4"));
        // The delete intent is sent and the main looper is idled so its work runs. cancelAll then
        // removes the notification from the shadow, so the repeat push shows that the dismissal is
        // remembered.
        notifications.getNotification(7102).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        manager.cancelAll(); // the user swiped it away

        push(DISRUPTIONS, disruption("true", "7102", "4"));
        assertNull(notifications.getNotification(7102));
    }

    @Test
    public void anInactivePushRemovesTheNotification() {
        push(DISRUPTIONS, disruption("true", "7103", "4"));
        assertNotNull(notifications.getNotification(7103));
        // The same id with active "false" cancels the notification shown before.
        push(DISRUPTIONS, disruption("false", "7103", "4"));
        assertNull(notifications.getNotification(7103));
    }

    @Test
    public void aServiceMessageShowsItsHeadline() {
        Map<String, String> data = new HashMap<>();
        data.put("active", "true");
        data.put("service_message_id", "7");
        data.put("headline", "New timetable");
        data.put("sub_headline", "From Sunday");
        data.put("message", "Check your journey.");
        push(SERVICE_MESSAGES, data);
        // The headline becomes the title, and the notification id is -7.
        assertEquals("New timetable", title(notifications.getNotification(-7)));
    }

    @Test
    public void theNotificationSwitchOffShowsNothing() {
        // With notifications_enabled off, even a push on a favourite line shows nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_enabled", false).commit();
        push(DISRUPTIONS, disruption("true", "7104", "4"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void theNotificationTypeDecidesWhichPushesShow() {
        push(DISRUPTIONS, disruption("true", "7105", "6,7")); // not a favourite line
        assertEquals(0, notifications.size());

        // With type "all", the same push is shown.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_type", "all").commit();
        push(DISRUPTIONS, disruption("true", "7105", "6,7"));
        assertNotNull(notifications.getNotification(7105));

        // "favorite": only disruptions on favourite lines, no service messages
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_type", "favorite").commit();
        // The same id pushed again under "favorite" removes the shown notification, and the
        // service message after it shows nothing.
        push(DISRUPTIONS, disruption("true", "7105", "6,7"));
        assertNull(notifications.getNotification(7105));
        Map<String, String> message = new HashMap<>();
        message.put("active", "true");
        message.put("service_message_id", "8");
        message.put("headline", "Maintenance");
        push(SERVICE_MESSAGES, message);
        assertEquals(0, notifications.size());
    }

    @Test
    public void malformedOrForeignPushesChangeNothing() {
        push(DISRUPTIONS, disruption("true", "7106", "4"));
        // None of these pushes clears 7106: an inactive push without lines, a non-numeric id,
        // empty data, another topic and a null topic all leave the one notification in place.
        push(DISRUPTIONS, disruption("false", "7106", null)); // no lines: not parsed, not cleared
        push(DISRUPTIONS, disruption("false", "x", "4"));
        push(DISRUPTIONS, new HashMap<>());
        push("/topics/other", disruption("false", "7106", "4"));
        push(null, disruption("false", "7106", "4"));
        assertNotNull(notifications.getNotification(7106));
        assertEquals(1, notifications.size());
    }
}
