package app.ui;

import android.view.View;

/**
 * Shows the right-side progress bar until current equals total, on the holder of the row bound
 * when the load started.
 */
class ConversationImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
	
	final ConversationAdapter adapter;
	final MarkerInfoViewHolder holder;
	
	ConversationImageListener(ConversationAdapter adapter){
		this.adapter = adapter;
		this.holder = adapter.holder;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view,
			int current, int total) {
		if(current != total){
			holder.progressBar2.setVisibility(View.VISIBLE);
		}else{
			holder.progressBar2.setVisibility(View.GONE);
		}
	} 

}
