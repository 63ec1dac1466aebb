/*
 * Whatever broadcast arrives, it passes the context to Scheduler.start; the intent's action is
 * never checked.
 */
package nl.dravitor.rijdendetreinen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nl.dravitor.rijdendetreinen.scheduling.Scheduler;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Scheduler.start(context);
    }
}
