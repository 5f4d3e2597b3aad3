/*
 * Forwards a tap on the check-in button to the fragment's checkIn, which requests a check-in
 * through SyncService.
 */
package app.ui2;

import android.view.View;

class CheckInClickListener implements View.OnClickListener{
    final LocationMapFragment fragment;
    CheckInClickListener(LocationMapFragment fragment){this.fragment=fragment;}
    @Override
    public void onClick(View v) {
        fragment.checkIn();
    }
}
