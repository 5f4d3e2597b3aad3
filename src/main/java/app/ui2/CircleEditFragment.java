/*
 * Creates a new circle, or edits or deletes an existing one, depending on whether the arguments
 * carry a circle. Save and delete each check the name and connectivity, show a spinner and hand
 * the request to ConnectedSyncManager. The result returns as a broadcast to createReceiver or
 * deleteReceiver, which close the activity on success. Both receivers are registered on resume and
 * dropped when the view is destroyed.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qualavia.connected.R;

import app.data.Circle;
import app.sync.ConnectedSyncManager;
import reusables.AppUtils;
import reusables.SpinnerDialog;

public class CircleEditFragment extends ActionBarFragment {

	EditText nameInput;
	int mode = 0;
	/**
	 * True whenever onCreate reads the arguments without an exception. It selects the titles, the
	 * menu items and whether saveCircle sends an existing id.
	 */
	boolean isEditing = false;
	Circle circle;
	/**
	 * Filled from the circle in edit mode. It is used in the delete confirmation and in its cancel
	 * notice.
	 */
	String circleName;
	View rootView;
	/**
	 * Handed to ConnectedSyncManager with each request; its cancel listener only shows a notice.
	 */
	SpinnerDialog progressDialog;

	private void setupViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (isEditing) {
			actionBar.setTitle("Edit circle");
		} else {
			actionBar.setTitle("Create circle");
		}
		nameInput.setOnEditorActionListener(new SaveOnDoneListener(this));

		if (isEditing) {
			circleName = circle.getName();
			nameInput.setText(circleName);
		}
	}

	final void saveCircle() {
		if (!validateName()) {
			return;
		}

		boolean isOnline = AppUtils.isOnline(getActivity());
		if (isOnline) {

			progressDialog = new SpinnerDialog(appContext,
					R.drawable.ajax_loader);
			progressDialog.setOnCancelListener(new SaveCircleCancelListener(
					this));
			progressDialog.show();

			ConnectedSyncManager updateManager = new ConnectedSyncManager(
					appContext);
			// Stays empty when creating; only edit mode passes the existing circle's id to
			// startCreateCircle.
			String circleId = "";
			if (isEditing) {
				circleId = circle.getId();
			}
			updateManager.startCreateCircle(progressDialog,
					nameInput.getText().toString(), circleId, false);

		} else {
			AppUtils.showError(appContext, rootView, AppUtils.offlineMessage,
					8, AppUtils.colorRed65);
		}
	}

	private boolean validateName() {
		boolean valid = true;
		String errorMsg = "Please check ";
		// The name's only rule is that it is not empty, so a single space passes.
		if (nameInput.getText().toString().length() == 0) {
			errorMsg = errorMsg + " circle name";
			valid = false;
		}
		if (!valid) {
			AppUtils.showError(appContext, rootView, errorMsg, 6,
					AppUtils.colorRed65);
		}
		return valid;
	}

	protected void confirmDelete() {
		new AlertDialog.Builder(appContext)
				.setMessage(
						"Please confirm delete. All places in this circle ("
								+ circleName + ") will be deleted as well.")
				.setPositiveButton("YES", new DeleteCircleConfirmListener(this))
				.setNegativeButton("NO", null).show();
	}

	/**
	 * Reached only through the YES button of confirmDelete. The name check runs here too, so
	 * clearing the field blocks deletion.
	 */
	protected void deleteCircle() {
		if (!validateName()) {
			return;
		}

		boolean isOnline = AppUtils.isOnline(getActivity());
		if (isOnline) {

			progressDialog = new SpinnerDialog(appContext,
					R.drawable.ajax_loader);
			progressDialog.setOnCancelListener(new DeleteCircleCancelListener(
					this));
			progressDialog.show();

			ConnectedSyncManager updateManager = new ConnectedSyncManager(
					appContext);
			String circleId = circle.getId();
			updateManager.startDeleteCircle(progressDialog, circleId);

		} else {
			AppUtils.showError(appContext, rootView, AppUtils.offlineMessage,
					8, AppUtils.colorRed65);
		}

	}

	/**
	 * Kept as fields so that the same instances can be unregistered in onDestroyView.
	 */
	public final BroadcastReceiver createReceiver = new CircleCreatedReceiver(
			this);

	public final BroadcastReceiver deleteReceiver = new CircleDeletedReceiver(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_circle, container, false);
		nameInput = (EditText) rootView.findViewById(R.id.circle);

		setupViews();

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The item ids tie these entries to onOptionsItemSelected: 2 asks to delete, and 1 saves,
		// labelled Continue when creating.
		if (isEditing) {
			menu.add(Menu.NONE, 2, Menu.NONE, "DELETE")
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(Menu.NONE, 1, Menu.NONE, "Save")
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			menu.add(Menu.NONE, 1, Menu.NONE, "Continue")
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			confirmDelete();
			break;
		case 1:
			saveCircle();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Precondition: the arguments are either absent or carry a circle, because isEditing is
		// set whenever this read does not throw. A null bundle throws here and leaves the fragment
		// in create mode.
		try {
			circle = (Circle) getArguments().getSerializable("circle");

			isEditing = true;

		} catch (Exception e) {
			isEditing = false;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume registers both receivers. onDestroyView removes them, and its empty catches
		// absorb the exception thrown for a receiver that is not registered.
		appContext.registerReceiver(createReceiver, new IntentFilter(
				"com.qualavia.connected.CREATING_CIRCLE"));
		appContext.registerReceiver(deleteReceiver, new IntentFilter(
				"com.qualavia.connected.CIRCLE_DELETED_BROADCAST_RECEIVER"));
		AppUtils.initTracker(getActivity()).setScreenName("Creating Circle");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			appContext.unregisterReceiver(createReceiver);
		} catch (Exception e) {
		}
		try {
			appContext.unregisterReceiver(deleteReceiver);
		} catch (Exception e) {
		}
	}

}
