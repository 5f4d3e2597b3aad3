/*
 * On click, sends a broadcast with the app's LOCATION_LISTENER action, carrying type 5 and this
 * row's position, through the adapter's context, for whichever receiver handles that action.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

class ViewOnMapClickListener implements View.OnClickListener {
    final MembersListAdapter adapter;
    private final int position;

    ViewOnMapClickListener(MembersListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("com.qualavia.connected.LOCATION_LISTENER");
        intent.putExtra("type", 5);
        intent.putExtra("position", position);
        adapter.context.sendBroadcast(intent);
    }
}
