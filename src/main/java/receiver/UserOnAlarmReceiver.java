/*
 * On each alarm broadcast, starts GetUserLocationService as wakeful work so that the device stays
 * awake while the service runs.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import services.GetUserLocationService;

public class UserOnAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WakefulIntentService.sendWakefulWork(context, GetUserLocationService.class);
    }
}
