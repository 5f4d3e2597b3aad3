/*
 * Worker-thread body for the phonebook screen: runs prepareSelectedInvites, then posts
 * PhonebookDoneTask to the handler's thread.
 */
package app.ui2;

import android.os.Handler;

class PhonebookSendTask implements Runnable
{	
	final PhonebookFragment owner;
	private final Handler handler;
	
	PhonebookSendTask(PhonebookFragment owner, Handler handler)
	{
		this.owner = owner;
		this.handler = handler;
	}
	
	@Override
	public void run()
	{
		owner.prepareSelectedInvites();
		
		handler.post(new PhonebookDoneTask(this));
	}
	
}
