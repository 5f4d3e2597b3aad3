/*
 * Turns a tap on a phonebook row into an add-member form. It reads the contact id stored in the
 * row's phone field and looks up that contact's e-mail. For a logged-in user it then passes name,
 * number and e-mail to a new AddMemberFragment held in AppUtils.currentFragment, starts
 * ActivityFragment and finishes this activity. Otherwise the tap does nothing more.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.data.PlaceInfo;

import com.qualavia.connected.ActivityFragment;

import reusables.AppUtils;

class PhonebookItemListener implements AdapterView.OnItemClickListener
{
	final PhonebookFragment owner;
	
	PhonebookItemListener(PhonebookFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> clicked, View parent, int index, long id)
	{
		String id2 = ((PlaceInfo) owner.contacts.get(index)).getPhone();								
		// The lookup runs before the login check, so it happens on every tap.
		String email = AppUtils.getContactEmail(PhonebookFragment.appContext, id2);
		
		if (AppUtils.isLoggedIn(PhonebookFragment.appContext))
		{
			Bundle args = new Bundle();
			args.putString("name", ((PlaceInfo) owner.contacts.get(index)).getName());
	  		args.putString("phone", ((PlaceInfo) owner.contacts.get(index)).getAddress());
	  		args.putString("email", email);  		
	  		AppUtils.currentFragment = new AddMemberFragment();
	  		AppUtils.currentFragment.setArguments(args);
	  		owner.getActivity().startActivity(new Intent(owner.getActivity(), ActivityFragment.class));
	  		owner.getActivity().finish();
		}
  		
	}
	
}
