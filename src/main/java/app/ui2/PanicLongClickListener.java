/*
 * Sends a panic alert on a long press of the alert button. It shows a toast, vibrates, and starts
 * SyncService with synctype 10011 for the saved user, name and circle. panicSent stays true for
 * two seconds until PanicResetTask clears it.
 */
package app.ui2;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import reusables.AppUtils;

import services.SyncService;

class PanicLongClickListener implements View.OnLongClickListener{
    final LocationMapFragment fragment;
    PanicLongClickListener(LocationMapFragment fragment){this.fragment=fragment;}
    @Override
    public boolean onLongClick(View v) {
        AppUtils.showToast(fragment.activity, "Panic alert sent.");
        AppUtils.vibrate(fragment.activity, 100L);
        fragment.panicSent = true;
        Intent syncIntent = new Intent(fragment.activity, SyncService.class);
        syncIntent.putExtra("user_id", fragment.preferences.getString("user_id", ""));
        syncIntent.putExtra("fullname", fragment.preferences.getString("fullname",""));
        syncIntent.putExtra("circle_id", fragment.preferences.getString(AppUtils.circleIdKey, ""));
        syncIntent.putExtra("message_type", "3");
        syncIntent.putExtra("type", "0");
        syncIntent.putExtra("synctype", 10011);
        fragment.activity.startService(syncIntent);
        // Created on the UI thread, so the reset also runs there.
        final Handler handler = new Handler();
        handler.postDelayed(new PanicResetTask(PanicLongClickListener.this), 2000L);
        // Returning false leaves the long press unconsumed, so a click still follows on release;
        // panicSent is what keeps the hint toast from showing then.
        return false;
    }
}
