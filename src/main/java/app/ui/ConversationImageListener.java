package app.ui;

import android.view.View;

/**
 * Shows the right-side progress bar until current equals total, on the holder of the row bound
 * when the load started.
 */
class ConversationImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
	
	final ConversationAdapter adapter;
	final ConversationViewHolder holder;
	
	ConversationImageListener(ConversationAdapter adapter){
		this.adapter = adapter;
		this.holder = adapter.holder;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view,
			int current, int total) {
		if(current != total){
			holder.progressBarRight.setVisibility(View.VISIBLE);
		}else{
			holder.progressBarRight.setVisibility(View.GONE);
		}
	} 

}
