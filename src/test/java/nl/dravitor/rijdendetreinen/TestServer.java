package nl.dravitor.rijdendetreinen;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

import transitserver.TransitServer;

/** Runs the train-information server replacement for the tests, its clock at noon today. */
public final class TestServer {
    private static TransitServer server;

    /** Starts the server once and points the app's api_base_url setting at it. */
    public static synchronized void use(Context context) throws Exception {
        if (server == null) {
            ZoneId zone = ZoneId.systemDefault();
            server = TransitServer.start(0, Clock.fixed(LocalDate.now().atTime(LocalTime.NOON).atZone(zone).toInstant(), zone));
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("api_base_url", "http://127.0.0.1:" + server.port()).commit();
    }

    /** Runs the main looper until the condition holds, for work done on background threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean())
            throw new AssertionError("condition not met in time");
    }
}
