/*
 * Turns a tap on an invitation row into a dialog offering Accept or Delete, and passes the choice
 * with the tapped row position to InviteChoiceClickListener.
 */
package com.qualavia.connected;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class AcceptInviteItemClickListener  implements  AdapterView.OnItemClickListener{
	final AcceptInvite acceptInvite;
	AcceptInviteItemClickListener(AcceptInvite acceptInvite){
		this.acceptInvite = acceptInvite; 
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, final int position,
			long id) {
		
           
           AlertDialog.Builder choose =  new AlertDialog.Builder(this.acceptInvite.context);
           // These labels must stay identical to the ones InviteChoiceClickListener compares
           // against.
           final String[] choices = {"Accept" , "Delete"};
           choose.setItems(choices, new InviteChoiceClickListener(this, choices, position) );
           choose.create().show(); 
          
      }
}
