/*
 * Asks why the user wants to delete their account, offering the reasons from AppUtils in a
 * single-choice list. The Continue menu item opens a confirmation dialog for the checked reason.
 * Its YES button goes through ConfirmDeleteListener to deleteAccount, which, when online, shows a
 * spinner and passes the reason label to ConnectedSyncManager. A reason labelled "Send feedback"
 * gets a different message and deletes nothing.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavia.connected.R;

import app.data.FeedbackReason;
import app.sync.ConnectedSyncManager;
import reusables.AppUtils;
import reusables.SpinnerDialog;

import java.util.ArrayList;

public class DeleteAccountFragment extends ActionBarFragment {
	ArrayList feedbackReasons;
	ListView reasonList;
	TextView header;
	View rootView;
	SpinnerDialog progressDialog;
	/**
	 * Index into feedbackReasons. It stays 0, the first reason, until confirmReason finds a
	 * checked row.
	 */
	int selectedIndex = 0;

	private void setupList() {
		ArrayAdapter adapter = new ArrayAdapter(appContext,
				R.layout.single_simple_list, feedbackReasons);
		reasonList.setAdapter(adapter);

		String message = "We are sorry that you have to delete your account. Is it something we have done wrong? All we "
				+ "want to do is to keep you connected with your friends and loved once. <br> <b>OR</b><br> Would you rather send us feedback and we promise to "
				+ "get back to you. Thanks";
		header.setText(Html.fromHtml(message));
		reasonList.setFastScrollEnabled(true);
		// Single-choice mode makes the list track the tapped row, which confirmReason later reads
		// through getCheckedItemPositions.
		reasonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		reasonList.setOnItemClickListener(new FeedbackReasonClickListener(this));

	}

	private void confirmReason() {

		// The loop keeps the last checked position. With row 3 checked, selectedIndex becomes 3;
		// with none checked, it keeps its previous value.
		int len = reasonList.getCount();
		SparseBooleanArray checked = reasonList.getCheckedItemPositions();
		for (int i = 0; i < len; i++) {
			if (checked.get(i)) {
				selectedIndex = i;
			}
		}
		String title = ((FeedbackReason) feedbackReasons.get(selectedIndex))
				.getLabel();
		String message = "We will take your selection into consideration. Have a lovely day.\n"
				+ "Confirm delete?";

		// Only the message changes here; ConfirmDeleteListener makes the same label check and
		// skips deletion.
		if ("Send feedback".equals(((FeedbackReason) feedbackReasons.get(selectedIndex)).getLabel())) {
			message = "Thank you for this opportunity to server you more.";
		}
		new AlertDialog.Builder(appContext)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("YES", new ConfirmDeleteListener(this))
				.setNegativeButton("NO", null).show();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_panic_alert, container,
				false);
		reasonList = (ListView) rootView.findViewById(R.id.settings);
		header = (TextView) rootView.findViewById(R.id.header);
		actionBar.setTitle("Deleting account?");

		setupList();
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(Menu.NONE, 1, Menu.NONE, "Continue")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * The reason label travels to the sync manager. When offline, a red error shows and nothing is
	 * sent.
	 */
	protected void deleteAccount(String reason) {

		boolean isOnline = AppUtils.isOnline(getActivity());
		if (isOnline) {

			progressDialog = new SpinnerDialog(appContext,
					R.drawable.ajax_loader);
			progressDialog
					.setOnCancelListener(new DeleteAccountCancelListener(this));
			progressDialog.show();

			ConnectedSyncManager updateManager = new ConnectedSyncManager(
					appContext);
			updateManager.startDeleteAccount(progressDialog, reason);

		} else {
			AppUtils.showError(appContext, rootView, AppUtils.offlineMessage,
					8, AppUtils.colorRed65);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case 1:
			confirmReason();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate, before onCreateView, so setupList has the reasons to show.
		feedbackReasons = new ArrayList();
		feedbackReasons.addAll(AppUtils.getReportReasons());
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.initTracker(getActivity()).setScreenName("Delete my account");
	}
}
