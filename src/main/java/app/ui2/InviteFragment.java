/*
 * Loads the phone's contacts into a multiple-choice list and, on Done, texts an invite to each
 * checked contact away from the UI thread. sendInvitesInBackground shows circleSpinner and starts
 * InviteSendTask, which calls prepareSelectedInvites on a worker thread and posts InviteDoneTask
 * back through a Handler made here. That task reads messagesSent to decide whether to move on to
 * MainActivity. contactList is static, so it refers to the list from the most recently created
 * view.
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
import app.ui.SectionedListAdapter;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.MainActivity;
import com.qualavia.connected.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import reusables.AppUtils;

/**
 * Lists phone contacts in multiple-choice mode so invites can go to the checked ones. Done (id 1)
 * sends them and Skip (id 2) goes on to the main screen without sending.
 */
public class InviteFragment extends ActionBarFragment
{
	static ListView contactList;	
	private ArrayList contacts = new ArrayList();
	CircleDatabase contactHelper;
	/**
	 * Written on the worker thread at the end of prepareSelectedInvites and read by InviteDoneTask
	 * after the post.
	 */
	boolean messagesSent = false;
		
	private void loadContacts()
	{
		ContentResolver cr = getActivity().getContentResolver();
		// Each phone-number row is returned, so a contact with several numbers yields several
		// entries.
		Cursor cur = cr.query(Phone.CONTENT_URI, null, null, null, null);
		
		while (cur.moveToNext())
		{						
			String name =  cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME));
			String targetNum = cur.getString(cur.getColumnIndex(Phone.NUMBER));										
			String phoneId = cur.getString(cur.getColumnIndex(Phone.CONTACT_ID));
					
			PlaceInfo cont = new PlaceInfo();				
			cont.setName(AppUtils.capitalize(name));
			cont.setAddress(targetNum);
			// The phone field holds the contact id; the number sits in the address field, which
			// prepareSelectedInvites reads.
			cont.setPhone(phoneId);
			contacts.add(cont);
		}
		
		// Duplicates are dropped as PlaceInfo's equals and hashCode judge them, and the list takes
		// the set's iteration order rather than the cursor order.
		Set removeDups = new HashSet();
		removeDups.addAll(contacts);
		contacts.clear();
		contacts.addAll(removeDups);
		cur.close();
		
		SectionedListAdapter adapter = new SectionedListAdapter(getActivity(), contacts);
		contactList.setAdapter(adapter);
		// Fast Scroll
		contactList.setFastScrollEnabled(true);
		// Multiple choice lets getCheckedItemPositions report every checked row when the invites
		// are prepared.
		contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setupItemClickListener();
	}
	
	private void setupItemClickListener()
	{		
		contactList.setOnItemClickListener(new InviteItemListener(this));
	}
	
	private void openInviteForm()
	{
		Bundle args = new Bundle();
		args.putString("name", "");
		args.putString("phone", "");  		
  		// The next fragment is handed over through AppUtils.currentFragment before
  		// ActivityFragment starts; this activity then finishes.
  		AppUtils.currentFragment = new AddMemberFragment();
  		AppUtils.currentFragment.setArguments(args);
  		getActivity().startActivity(new Intent(getActivity(), ActivityFragment.class));
  		getActivity().finish();
	}
	
	private void sendInvitesInBackground()
	{		
		circleSpinner.show();
		
		// Created on the calling UI thread, so InviteDoneTask posted from the worker runs on that
		// thread.
		final Handler handler = new Handler();
		 
        Thread thread =  new Thread(new InviteSendTask(this, handler));        	 
        thread.start();		
	}
	
	final void prepareSelectedInvites()
   {    	
		String message = "John Doe sent you an invite join his Good family circle. Please goto \n";
		message += "www.invite.example";
		int len = contactList.getCount();
		
		// Positions never checked read as false from the sparse array, so only checked rows send a
		// message.
		SparseBooleanArray chosen = contactList.getCheckedItemPositions();
		String phone;
		for (int i = 0; i < len; i++)
		{
			if (chosen.get(i))
			{
				phone = ((PlaceInfo) contacts.get(i)).getAddress();
				
				// Rows with an empty number are passed over.
				if (phone.length() > 0)
				{
					AppUtils.sendSms(phone, message);
				}
			}
		}
		
		// Set even when no row was checked or no message was sent.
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
		
		// The ids must match the cases in onOptionsItemSelected(...). Id 3 has no item in this menu.
		menu.add(0, 2, 0, "Skip").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 1, 0, "Done").setShowAsAction(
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
				// Skip starts MainActivity without sending and finishes this activity so the
				// invite screen does not remain behind it.
				appContext.startActivity(new Intent(appContext, MainActivity.class));
				getActivity().finish();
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
		
		// The title set above is for a signed-out user; a logged-in user gets another title and an
		// up arrow.
		if (AppUtils.isLoggedIn(appContext))
		{
			actionBar.setTitle("Invite Member");	
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

	    // Writes the logged-in flag each time the fragment is created; commit writes it before
	    // returning.
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean("com.qualavia.connected.IS_LOGGED_IN", true);
	    editor.commit();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();	
	}	
}
