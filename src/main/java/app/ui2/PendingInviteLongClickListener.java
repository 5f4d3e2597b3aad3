package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class PendingInviteLongClickListener implements AdapterView.OnItemLongClickListener {

    final PendingInvitesFragment f;

    PendingInviteLongClickListener(PendingInvitesFragment f) {
        this.f = f;
    }

   @Override
   public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {


        Dialog dialog = new Dialog(f.getActivity());

        final String[] options = new String[] { "Resend", "Delete"};


        final AlertDialog.Builder builder = new AlertDialog.Builder(f.getActivity());


        builder.setItems(options, new ResendDeleteListener(this, options, position));


        AlertDialog alert = builder.create();

        alert.show();


        return true;

    }
    
    
}
