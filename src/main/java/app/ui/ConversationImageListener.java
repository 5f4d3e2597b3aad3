package app.ui;

import android.view.View;

/**
 * Shows the right-side progress bar until current equals total, on the holder of the last bound
 * row.
 */
class ConversationImageListener implements com.c.a.b.a.f {
	
	final ConversationAdapter adapter;
	
	ConversationImageListener(ConversationAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void a(String imageUri, View view,
			int current, int total) {
		if(current != total){
			adapter.holder.progressBar2.setVisibility(View.VISIBLE);
		}else{
			adapter.holder.progressBar2.setVisibility(View.GONE);
		}
	} 

}
