/*
 * Broadcast receiver for the add-place screen. It copies the "address" extra of each intent it
 * receives into the fragment's address field.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AddPlaceAddressReceiver extends BroadcastReceiver{

    private final AddPlaceFragment f;

    AddPlaceAddressReceiver(AddPlaceFragment f) {
        this.f = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String address = intent.getExtras().getString("address");
        f.addressInput.setText(address);

    }
}
