/*
 * Runs on the handler's thread after the phonebook send: closes the spinner, shows a toast and
 * opens MainActivity when messagesSent is set, without checking for a detached activity or
 * finishing it.
 */
package app.ui2;

import android.content.Intent;

import com.qualavia.connected.MainActivity;

import reusables.AppUtils;

class PhonebookDoneTask implements Runnable
{
	final PhonebookSendTask owner;
		
	PhonebookDoneTask(PhonebookSendTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		try
		{
	    	PhonebookFragment.circleSpinner.cancel();
		}
		catch (Exception e) {}
		
		AppUtils.showToast(owner.owner.getActivity(), "Messages sent");
		
		if (owner.owner.messagesSent)
		{
			PhonebookFragment.appContext.startActivity(new Intent(PhonebookFragment.appContext, MainActivity.class));
		}
		
		Thread.interrupted();
	} 
}
