/*
 * Refreshes the owning ChatFragment's list when a new-message broadcast arrives with a true
 * "status" extra. It refills the existing list in place, so the current adapter sees the change
 * without being replaced, and then clears notification 0.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import reusables.AppUtils;

class MessageReceiver extends BroadcastReceiver{
     final ChatFragment fragment;

     MessageReceiver(ChatFragment messageFragment) {
        this.fragment = messageFragment;
    }

    @Override
    public void onReceive (Context context, Intent intent){
        if (intent.getExtras().getBoolean("status")) {
            // Clearing first and then adding everything keeps the same list object, which avoids
            // duplicates while the adapter keeps its reference.
            fragment.messages.clear();
            fragment.messages.addAll(fragment.messageDatabase.getMessages("circle_id",fragment.prefs.getString(AppUtils.circleIdKey, "")));
            // Same rule as reloadMessages: the database is closed after each read.
            fragment.messageDatabase.close();
            fragment.adapter.notifyDataSetChanged();
            fragment.cancelNotification();
        }
    }
}
