/*
 * Full-screen viewer for one image. onCreate reads "title" and "url" from the arguments, sets the
 * action-bar title and turns on the up button. onCreateView then inflates the layout and hands the
 * URL to Universal Image Loader, which draws into a ZoomImage with memory and disk caching off.
 * Pressing up finishes the host activity.
 */
package app.ui2;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.qualavia.connected.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import reusables.ZoomImage;

public class LargeImageFragment extends ActionBarFragment {
	
	/**
	 * Static, so it holds the activity of the most recently created instance; setupImageLoader
	 * builds the loader configuration from it.
	 */
	static Activity activity;	
	ZoomImage imageView;
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader;    
	public DisplayImageOptions displayOptions;
	String title="";
	String imageUrl="";
	ActionBar actionBar2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.large_image, container, false);
		activity = getActivity();		
		imageView=(ZoomImage)rootView.findViewById(R.id.largeimage);		
		// onCreate has already run, so imageUrl holds the "url" argument here.
		loadImage();
		return rootView;
	}	
	
	private void loadImage(){
		setupImageLoader();		
		imageLoader.displayImage(imageUrl, imageView, displayOptions);		
	}	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {	
		super.onCreateOptionsMenu(menu, inflater);
		
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
        
        case android.R.id.home:        	
        	getActivity().finish();
        	break;
        }
        // Returns false even after finishing, so the event is not marked as handled.
        return false;
    }
		
	private void  setupImageLoader(){
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();		
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.build();
		
		// Any exception from init is ignored, so display goes ahead with whatever configuration
		// the singleton already has.
		try{
		imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(activity));
		}catch (Exception e){
			
		}
		
		
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		actionBar2=getActivity().getActionBar();
		actionBar2.setDisplayHomeAsUpEnabled(true);		
		
		title = getArguments().getString("title");
		imageUrl = getArguments().getString("url");
		
		actionBar2.setTitle(title);
		
	}
}
