/*
 * Lists the phone's contacts with their photos. A tap on a row is handled by
 * PhonebookItemListener, which reads the contact from contacts by position. The menu offers Invite
 * New, which opens an empty add-member form. Sending runs like the invite screen:
 * sendInvitesInBackground shows the spinner and starts PhonebookSendTask on a worker thread, which
 * calls prepareSelectedInvites and posts PhonebookDoneTask back through a Handler made here; that
 * task reads messagesSent.
 */
package app.ui2;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.data.PlaceInfo;
import app.sync.CircleDatabase;
import app.ui.ContactListAdapter;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import reusables.AppUtils;

public class PhonebookFragment extends ActionBarFragment
{
	static ListView contactList;
	/**
	 * Package-private so PhonebookItemListener can read the tapped contact by its position.
	 */
	ArrayList contacts = new ArrayList();
	CircleDatabase contactHelper;
	boolean messagesSent = false;
		
	private void loadContacts()
	{
		ContentResolver cr = getActivity().getContentResolver();
		Cursor cur = cr.query(Phone.CONTENT_URI, null, null, null, null);		

		while (cur.moveToNext())
		{

		    String name = cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME));
		    String targetNum = cur.getString(cur.getColumnIndex(Phone.NUMBER));          
		    // The contact id goes into the phone field; PhonebookItemListener uses it to look up
		    // the contact's e-mail.
		    String phoneId = cur.getString(cur.getColumnIndex(Phone.CONTACT_ID));
		    String email = cur.getString(cur.getColumnIndex(Phone.NUMBER));
		    String uri = cur.getString(cur.getColumnIndex(Phone.PHOTO_URI));
		    PlaceInfo cont = new PlaceInfo();
		    cont.setName(AppUtils.capitalize(name));
		    cont.setAddress(targetNum);
		    cont.setPhone(phoneId);
		    cont.setWebsite(email);
		    // PHOTO_URI is null for a contact without a photo, and the uri is then left unset.
		    if (uri != null)
		    {
		    	cont.setUri(uri);
		    }
		    contacts.add(cont);		
		}
		
		// Duplicates are removed as PlaceInfo's equals and hashCode decide, and the order becomes
		// the HashSet's iteration order.
		Set removeDups = new HashSet();
		removeDups.addAll(contacts);
		contacts.clear();
		contacts.addAll(removeDups);
		cur.close();
		
		// Each row is drawn with the adapter_contacts layout.
		ContactListAdapter adapter = new ContactListAdapter(getActivity(), R.layout.adapter_contacts, contacts);

		contactList.setAdapter(adapter);
		setupItemClickListener();
	}
	
	private void setupItemClickListener()
	{		
		contactList.setOnItemClickListener(new PhonebookItemListener(this));
	}
	
	private void openInviteForm()
	{
		// Empty name and phone give a blank add-member form, passed to ActivityFragment through
		// AppUtils.currentFragment.
		Bundle args = new Bundle();
		args.putString("name", "");
		args.putString("phone", "");  		
  		AppUtils.currentFragment = new AddMemberFragment();
  		AppUtils.currentFragment.setArguments(args);
  		getActivity().startActivity(new Intent(getActivity(), ActivityFragment.class));
  		getActivity().finish();
	}
	
	private void sendInvitesInBackground()
	{		
		circleSpinner.show();
		
		// Made on the UI thread so the posted PhonebookDoneTask runs there.
		final Handler handler = new Handler();
		 
        Thread thread =  new Thread(new PhonebookSendTask(this, handler));        	 
        thread.start();		
	}
	
	final void prepareSelectedInvites()
   {    	
		String message = "John Doe sent you an invite join his Good family circle. Please goto \n";
		message += "www.invite.example";
		int len = contactList.getCount();
		
		// Positions that were never checked read as false.
		SparseBooleanArray chosen = contactList.getCheckedItemPositions();
		String phone;
		for (int i = 0; i < len; i++)
		{
			if (chosen.get(i))
			{
				phone = ((PlaceInfo) contacts.get(i)).getAddress();
				
				if (phone.length() > 0)
				{
				}
			}
		}
		
		messagesSent = true;
   }
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_contacts, container, false);
		contactList = (ListView) view.findViewById(R.id.contact_list);
		
		loadContacts();
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		
		// Only id 3 is added here; cases 1 and 2 in onOptionsItemSelected have no item in this
		// menu.
		menu.add(0, 3, 0, "Invite New").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case 1:
				sendInvitesInBackground();
				return true;
			case 2:
			
		  		return true;
			case 3:
				openInviteForm();
				return true;
			default:
				return false;
		}	
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		contactHelper = new CircleDatabase(getActivity());
		actionBar.setTitle("Invite Members");
		
		if (AppUtils.isLoggedIn(appContext))
		{
			actionBar.setTitle("Invite from phonebook");			
			// Uses the activity's action bar directly rather than the inherited actionBar field.
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		}

	    SharedPreferences.Editor editor = prefs.edit();
	    // The key differs from the one InviteFragment writes for the same flag.
	    editor.putBoolean("loggedIn", true);
	    editor.commit();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();	
	}	
}
