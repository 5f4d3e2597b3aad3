package app.ui2;

import android.content.Intent;

import com.qualavia.connected.MainActivity;

import reusables.AppUtils;

/**
 * Runs on the handler's thread. It closes the dialog and shows a toast, and if messagesSent is set
 * it opens MainActivity and finishes the current activity. When the user has already left the
 * screen, only the dialog is closed.
 */
class InviteDoneTask implements Runnable
{
	final InviteSendTask owner;
		
	InviteDoneTask(InviteSendTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		// Any failure while closing the dialog is ignored so the toast and navigation still
		// happen.
		try
		{
	    	InviteFragment.circleSpinner.cancel();
		}
		catch (Exception e) {}
		
		if (owner.owner.getActivity() == null)
			return;
		
		AppUtils.showToast(owner.owner.getActivity(), "Messages sent");
		
		if (owner.owner.messagesSent)
		{
			InviteFragment.appContext.startActivity(new Intent(InviteFragment.appContext, MainActivity.class));
			owner.owner.getActivity().finish();
		}
		
		Thread.interrupted();
	} 
}
