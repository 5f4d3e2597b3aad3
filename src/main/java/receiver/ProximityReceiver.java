/*
 * Handles a proximity broadcast for a named place. It builds an arrival or departure message from
 * the stored full name, logs it and writes the status to a dump file. It starts SyncService with
 * the message when the message differs, ignoring case, from the last notified message stored in
 * preferences. The context and preferences are kept in fields so that the helper method can use
 * them after onReceive sets them.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

import reusables.AppUtils;

import services.SyncService;

public class ProximityReceiver extends BroadcastReceiver {

    Context context;
    SharedPreferences preferences;
    String fullName;
    String statusMessage = "";

    /**
     * With ensureFresh true, the service is skipped when the message equals the stored one,
     * ignoring case; with false, it always starts.
     */
    private void startSyncService(String message, String place, boolean ensureFresh){
        String previousMessage = preferences.getString("connected_notified_last_message", "").toString()
                .toLowerCase(Locale.getDefault());
        boolean dataChanged = true;
        String currentMessage = message.toLowerCase(Locale.getDefault());

        if (ensureFresh) {
            if (previousMessage.equals(currentMessage))
                dataChanged = false;
        }

        if (dataChanged) {
            // The message, the place and a fixed sync type code go to the service as intent
            // extras.
            Intent syncIntent = new Intent(context, SyncService.class);
            syncIntent.putExtra("message", message);
            syncIntent.putExtra("place", place);
            syncIntent.putExtra("synctype", 10010);
            context.startService(syncIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;
        // A missing extra counts as leaving, because the default is false.
        Boolean entering = intent.getBooleanExtra("entering", false);
        String place = intent.getStringExtra("place");
        String statusToWrite;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        fullName = preferences.getString("fullname", "");

        if (entering){
            statusToWrite = "entering";
            // For fullname X and place Y this gives "X just has arrived at Y"; an empty stored
            // name leaves the message starting with a space.
            statusMessage = fullName + " just has arrived at " + place;
            Log.d(getClass().getSimpleName(), statusMessage);
        }else{
            statusToWrite = "exiting";
            statusMessage = fullName + " has left " + place;
            Log.d(getClass().getSimpleName(), statusMessage);
        }

        AppUtils.writeDumpFile(statusToWrite + ":::" + AppUtils.getCurrentTimestamp(), "Proximity Alert Status");

        // Comparing lowercased copies means a message that differs only in case counts as already
        // notified.
        boolean messageChanged = (!preferences.getString("connected_notified_last_message", "")
                .toLowerCase(Locale.getDefault()).equals(statusMessage.toString().toLowerCase(Locale.getDefault())));

        if (messageChanged){
            startSyncService(statusMessage, place, true);
        }
    }
}
