/*
 * Routes taps on the settings list by the name of the tapped entry. Most entries put a new
 * fragment into AppUtils.currentFragment and fall through to a shared block, which opens
 * ActivityFragment with a bottom-up animation. Subscription clears currentFragment and starts its
 * own activity. Logout starts a fresh task and returns early. A name that matches no branch leaves
 * currentFragment as it was.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.data.FeedbackReason;
import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;
import com.qualavia.connected.Subscription;
import reusables.AppUtils;

class OptionsItemClickListener implements AdapterView.OnItemClickListener {
	private final OptionsFragment fragment;
	
	OptionsItemClickListener(OptionsFragment fragment) {
		this.fragment=fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position indexes the same list the adapter shows, so row n on screen is options.get(n).
		String item = ((FeedbackReason)fragment.options.get(position)).getName();
		 if("Help".equals(item)){
			AppUtils.currentFragment = new HelpFragment();
		 }else if("Contact Us".equals(item)){
			AppUtils.currentFragment = new ContactUsFragment();
		 }else if("Subscription".equals(item)){
			// Cleared so the shared block below does not also open ActivityFragment after
			// Subscription starts.
			AppUtils.currentFragment = null;
			AppUtils.newFeedbackAction = null;
			Intent s = new Intent(fragment.getActivity(), Subscription.class);
			fragment.startActivity(s);			
		 } else if("Account".equals(item)){
			AppUtils.currentFragment = new AccountFragment();
		 }else if("Circle options".equals(item)){
			AppUtils.currentFragment = new CircleOptionsFragment();
		}else if("Panic Alert".equals(item)){
			AppUtils.currentFragment = new PanicAlertFragment();				
		}else if ("Chat with us now".equals(item)){
			
			AppUtils.currentFragment = new WebPageFragment();
			Bundle args = new Bundle();
			String url="https://v2.zopim.com/widget/livechat.html?key=YOUR_ZOPIM_KEY&mid=YOUR_ZOPIM_MID&lang=en&hostname=localhost";
			args.putString("url", url);			
			AppUtils.hideActionBarOnLoad = true;
			
			AppUtils.currentFragment.setArguments(args);						
		}else if("Logout".equals(item)){
			// Returns after this task-clearing start, so the block below does not start a second
			// ActivityFragment with the same LoginFragment.
			AppUtils.logout(fragment.getActivity());
			AppUtils.currentFragment = new LoginFragment();
			Intent intent = new Intent(fragment.getActivity(), ActivityFragment.class);
		    // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back after
		    // logout does not return to the settings screen.
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    fragment.startActivity(intent); 
			fragment.getActivity().finish();
			return;
		}
		
		// Also true when no branch matched and currentFragment still holds one set by an earlier
		// screen.
		if(AppUtils.currentFragment!=null){			
			Intent i = new Intent(fragment.getActivity(), ActivityFragment.class);
			fragment.startActivity(i);
			fragment.getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);	
		}
	}
}
