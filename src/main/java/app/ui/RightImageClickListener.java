/*
 * Opens a tapped right-side chat image. It places a LargeImageFragment into
 * AppUtils.currentFragment, with the message body as its url argument and the app name as its
 * title, then starts ActivityFragment.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui2.LargeImageFragment;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;

import reusables.AppUtils;

class RightImageClickListener implements View.OnClickListener {
	
	        final ConversationAdapter adapter;
	    	private final int position;
	    	
	    	RightImageClickListener(ConversationAdapter adapter, int position){
	    		this.adapter = adapter;
	    		this.position = position;
	    	}

			@Override
			public void onClick(View v) {
				AppUtils.currentFragment = new LargeImageFragment();
				Bundle bundle = new Bundle();
				// The body is read at click time, so it follows the list's contents when tapped
				// rather than when the row was bound.
				bundle.putString("url", adapter.messages.get(position).getBody());
				bundle.putString("title", adapter.context.getResources().getString(R.string.app_name));
				AppUtils.currentFragment.setArguments(bundle);
				adapter.context
						.startActivity(new Intent(adapter.context,
								ActivityFragment.class));
			}
		}
