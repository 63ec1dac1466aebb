package nl.dravitor.rijdendetreinen.scheduling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import nl.dravitor.rijdendetreinen.service.RdtService;

/**
 * Schedules RdtService's periodic check for disruptions.
 */
public class Scheduler {
    public static void start(Context context) {
        PendingIntent check = PendingIntent.getService(context, 0, new Intent(context, RdtService.class),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
            AlarmManager.INTERVAL_FIFTEEN_MINUTES, check);
    }
}
