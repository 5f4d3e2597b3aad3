/*
 * Handles taps on the contact-option list. The tapped entry's label picks a web address that is
 * opened with an ACTION_VIEW intent, or, for the e-mail entry, builds a send intent shown through
 * a chooser. AppUtils.currentFragment is the switch between the two paths: it is set first, and
 * only the e-mail branch clears it, so the link step at the end runs for every other label.
 */
package app.ui2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.data.FeedbackReason;

import reusables.AppUtils;

class ContactUsItemListener implements AdapterView.OnItemClickListener
{
	final ContactUsFragment owner;
	
	ContactUsItemListener(ContactUsFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Every entry in the owner's items list must be a FeedbackReason, or this cast throws.
		String label = ((FeedbackReason) owner.items.get(position)).getLabel();
		String action = "";
		AppUtils.currentFragment = new WebPageFragment();
		Bundle args = new Bundle();
		
		if ("Facebook".equals(label))
        {
        	action = "https://www.facebook.com/exampleapp";        			
        }
        else if ("Twitter".equals(label))
        {
          	action = "https://twitter.com/exampleapp";
        }
        else if ("Google Plus".equals(label))
        {
         	action = "https://plus.google.com/communities/100000000000000000000";        			
        }
        else if ("Our Website".equals(label))
        {
         	action = AppUtils.baseUrl;
        }             		
        else if ("E-mail Us!".equals(label))
        {
        	AppUtils.currentFragment = null;
        	final Intent mailIntent = new Intent(Intent.ACTION_SEND);
        	// The message/rfc822 type limits the chooser to apps that handle e-mail.
        	mailIntent.setType("message/rfc822");
        	mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "info@exampleapp.example" });
        	mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        	mailIntent.putExtra(Intent.EXTRA_TEXT, "");
        	                    	
        	try
        	{
        		// the user can choose the email client
        		owner.startActivity(Intent.createChooser(mailIntent, "Send mail..."));
        	}
        	catch (android.content.ActivityNotFoundException ex)
        	{
        		// Reached when no app accepts the send intent, so the tap shows a notice instead
        		// of failing.
        		AppUtils.showAlertDialog(owner.getActivity(), "Send Email", "There are no email clients installed", false);
        	}   			
        }
        
        // Non-null unless the e-mail branch ran; action is then parsed as the address to open.
        if (AppUtils.currentFragment != null)
        {
        	final Intent goLink = new Intent(Intent.ACTION_VIEW);
        	goLink.setData(Uri.parse(action));
    		owner.startActivity(goLink);        			
        }
	}
}
