/*
 * Tap handler for the invite contact list; its body is empty, so a tap only toggles the row's
 * check.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

class InviteItemListener implements AdapterView.OnItemClickListener
{
	final InviteFragment owner;
	
	InviteItemListener(InviteFragment owner)
	{
		this.owner = owner;
	}
			
	@Override
	public void onItemClick(AdapterView<?> clicked, View parent, int index, long id)
	{
	}
	
}
