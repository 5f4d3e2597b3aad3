/*
 * Flips the member list between shown and hidden on each tap of the swap button, based on the
 * fragment's listVisible flag.
 */
package app.ui2;

import android.view.View;

class ToggleViewClickListener implements View.OnClickListener{
    final LocationMapFragment fragment;
    ToggleViewClickListener(LocationMapFragment fragment){this.fragment=fragment;}
    @Override
    public void onClick(View v) {
        fragment.toggleList(!fragment.listVisible);
    }
}
