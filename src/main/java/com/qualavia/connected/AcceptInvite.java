/*
 * Lists locally stored circle invitations and lets the user accept one through the server or
 * delete it. onCreate sets up the action bar and a CircleDatabase, then loadInvites reads the
 * invites with status "5", the value GCMIntentService stores for an incoming invite, and binds
 * them to a new AcceptAdapter. While resumed, inviteReceiver listens for the action
 * GCMIntentService broadcasts after saving an invite.
 */
package com.qualavia.connected;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.ListView;

import app.data.Invitation;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;
import app.ui.AcceptAdapter;
import reusables.AppUtils;
import reusables.SpinnerDialog;

import java.util.ArrayList;

public class AcceptInvite extends Activity {
	ListView listView;
	AcceptAdapter inviteAdapter;
	ArrayList invites = new ArrayList();
	ActionBar actionBar;
	private CircleDatabase database;
	public final BroadcastReceiver inviteReceiver = new AcceptInviteReceiver(this);
	Context context;
	/**
	 * Deletes by the local row id (getId), not the server invite id, using a position from the
	 * latest load. Reloading afterwards keeps list positions and invites in step.
	 */
	void deleteInvite(int position) {
		database.deleteRows("invites", "id", ((Invitation)invites.get(position)).getId());
		database.close();
		loadInvites();
	}
	
	final void loadInvites() {
		invites = database.getInvites("5");
		database.close();
		inviteAdapter = new AcceptAdapter(context, invites);
		listView.setAdapter(inviteAdapter);
		listView.setOnItemClickListener(new AcceptInviteItemClickListener(this));
	}

	/**
	 * Offline, only the offline message is shown. Online, the server invite id and the local row
	 * id go to startAcceptInvite along with the spinner.
	 */
	public void acceptInvite(Context context,Invitation invite) {
		if (AppUtils.isNetworkAvailable(context)) {
			SpinnerDialog dialog = new SpinnerDialog(context, R.drawable.ajax_loader);
			new ConnectedSyncManager(context).startAcceptInvite(invite.getInviteId(), dialog,invite.getId());
			dialog.show();
		} else {
			AppUtils.showMessage(context, AppUtils.offlineMessage);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_pending_invite);
		this.listView = ((ListView) findViewById(R.id.member_lists));
		context = this;
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		database = new CircleDatabase(context);
		actionBar.setTitle("Circle Invites");
		actionBar.setDisplayUseLogoEnabled(true);
		loadInvites();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the two calls stay paired.
		context.registerReceiver(inviteReceiver,
				new IntentFilter("com.qualavia.connectedACCEPT_INVITE"));
	}

	@Override
	public void onPause() {
		context.unregisterReceiver(inviteReceiver);
		super.onPause();
	}
}
