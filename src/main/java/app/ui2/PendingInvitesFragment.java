/*
 * Lists pending invitations from CircleDatabase and lets a long press resend or delete one.
 * onResume reloads the list, and deleteInvite removes a row and then reloads. inviteReceiver is
 * registered in onCreate and unregistered in onDestroy, so its result broadcasts arrive for the
 * fragment's whole life, even while it is paused.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualavia.connected.R;

import app.data.Invitation;
import app.sync.CircleDatabase;
import app.ui.InvitationListAdapter;

import java.util.ArrayList;

public class PendingInvitesFragment extends ActionBarFragment {
	
	View rootView;
	ListView list;
	ArrayList<Invitation> invites = new ArrayList<Invitation>();
	private CircleDatabase db;
	InvitationListAdapter adapter;
	Context context;
	
	/**
	 * Builds a new adapter over the freshly read list, so the row positions handed to the
	 * listeners index into invites.
	 */
	private void reloadInvites(){
		invites = db.getInvites("");
		db.close();
		
		adapter = new InvitationListAdapter(context, invites);
		list.setAdapter(adapter);
				
		 list.setOnItemLongClickListener(new PendingInviteLongClickListener(this));
	}
	
	
	/**
	 * position must index the current invites list. The row is deleted by the invite's id, and the
	 * list is reread so that positions stay in step.
	 */
	void deleteInvite(int position){
		final Invitation invite = invites.get(position); 
		db.deleteRows("invites", "id", invite.getId());
		db.close();
		
		reloadInvites();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pending_invite, container, false);
        list = (ListView)rootView.findViewById(R.id.member_lists);
        
		return rootView;
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	      super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		context = getActivity();
        actionBar.setDisplayHomeAsUpEnabled(true);
        db = new CircleDatabase(getActivity());
        
        actionBar.setTitle("Pending Invites");
        actionBar.setDisplayUseLogoEnabled(true);
        
		// Register the broadcast receiver with the intent filter object
        context.registerReceiver(inviteReceiver, new IntentFilter("com.qualavia.connected.ADD_NEW_MEMBER"));
       
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		reloadInvites();
		
	}	
		
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Unregister the broadcast receiver
		getActivity().unregisterReceiver(inviteReceiver);
		}
	
	
	public final BroadcastReceiver inviteReceiver = new PendingInviteReceiver(this); 
	
	
	
	
}
