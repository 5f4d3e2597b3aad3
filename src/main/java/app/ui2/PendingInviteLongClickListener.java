/*
 * Opens a Resend/Delete dialog for the long-pressed pending invite and passes the row position on
 * to ResendDeleteListener.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class PendingInviteLongClickListener implements AdapterView.OnItemLongClickListener {

    final PendingInvitesFragment fragment;

    PendingInviteLongClickListener(PendingInvitesFragment fragment) {
        this.fragment = fragment;
    }

   @Override
   public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {


        Dialog dialog = new Dialog(fragment.getActivity());

        final String[] options = new String[] { "Resend", "Delete"};


        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());


        builder.setItems(options, new ResendDeleteListener(this, options, position));


        AlertDialog alert = builder.create();

        alert.show();


        // Returning true consumes the long press, so no ordinary click follows it.
        return true;

    }
    
    
}
