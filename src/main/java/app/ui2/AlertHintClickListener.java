/*
 * Shows a tap hint telling the user to hold the alert button. It stays quiet while panicSent is
 * set, which covers the two seconds after a long press has sent an alert.
 */
package app.ui2;

import android.view.View;

import reusables.AppUtils;

class AlertHintClickListener implements View.OnClickListener{
    final LocationMapFragment fragment;
    AlertHintClickListener(LocationMapFragment fragment){this.fragment=fragment;}
    @Override
    public void onClick(View v){
    if(!fragment.panicSent)  AppUtils.showToast(fragment.activity,"Hold down to send panic alert");
    }
}
