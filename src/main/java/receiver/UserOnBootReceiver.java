/*
 * Schedules a repeating wake-up alarm that broadcasts to UserOnAlarmReceiver, with a period taken
 * from the stored update interval in minutes. The same request code and FLAG_UPDATE_CURRENT give
 * one shared PendingIntent, so a later call replaces the earlier alarm rather than adding another.
 */
package receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import reusables.AppUtils;

public class UserOnBootReceiver extends BroadcastReceiver {
    SharedPreferences preferences;
    private static int intervalMillis = 60000;


    @Override
    public void onReceive(Context context, Intent intent)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // stored interval is in minutes
        intervalMillis = preferences.getInt(AppUtils.updateIntervalKey, 15) * 60000;

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, UserOnAlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The first alarm fires one interval from now on the elapsed-time clock, which keeps
        // counting during sleep and can wake the device.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + intervalMillis,
                intervalMillis, pi);
    }
}
