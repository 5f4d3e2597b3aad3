/*
 * Reacts to the outcome of account deletion using the owner's succeeded flag and statusMessage.
 * Either way the message is shown as a toast.
 */
package app.sync;

import android.content.Intent;

import app.ui2.LoginFragment;

import com.qualavia.connected.ActivityFragment;

import reusables.AppUtils;
import reusables.SpinnerDialog;

class DeleteAccountTaskCallback implements Runnable{
    final DeleteAccountTask task;
    private final SpinnerDialog dialog;
    DeleteAccountTaskCallback (DeleteAccountTask task, SpinnerDialog dialog) {
    	this.task = task;
    	this.dialog = dialog;
    }
	@Override
	public void run() {
		task.owner.stopThread(task.owner.deleteAccountThread);
		  // On success the user is logged out and the app restarts at the login screen.
		  if (task.owner.succeeded) {
			  AppUtils.showToast(task.owner.context, task.owner.statusMessage);
			 
			  AppUtils.logout(task.owner.context);
			  AppUtils.currentFragment = new LoginFragment();
			  Intent intent = new Intent(task.owner.context, ActivityFragment.class);
			  // CLEAR_TASK drops the existing activity stack, so the login screen opens as the
			  // only activity.
			  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              task.owner.context.startActivity(intent);
              // The process ends here on success, so the dismiss step below runs only on the
              // failure path.
              System.exit(0);

		  } else{
			  AppUtils.showToast(task.owner.context, task.owner.statusMessage);
		  }
		
		  if(dialog.isShowing()){
			  dialog.dismiss();
			  }
	}
}
