package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.sync.ConnectedSyncManager;

import reusables.AppUtils;

import services.ProximityServices;

/**
 * The periodic sync that ProximityServices schedules: downloads the current circle's members, then
 * restarts ProximityServices so the place alerts are set again.
 */
public class SyncAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        new ConnectedSyncManager(context).startCircleSync(prefs.getString(AppUtils.circleIdKey, ""),
                prefs.getString("user_id", ""));
        context.startService(new Intent(context, ProximityServices.class));
    }
}
