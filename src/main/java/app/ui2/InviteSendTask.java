/*
 * Worker-thread body: texts the checked contacts via prepareSelectedInvites, then posts
 * InviteDoneTask to the handler's thread.
 */
package app.ui2;

import android.os.Handler;

class InviteSendTask implements Runnable
{	
	final InviteFragment owner;
	private final Handler handler;
	
	InviteSendTask(InviteFragment owner, Handler handler)
	{
		this.owner = owner;
		this.handler = handler;
	}
	
	@Override
	public void run()
	{
		owner.prepareSelectedInvites();
		
		handler.post(new InviteDoneTask(this));
	}
	
}
