/*
 * onCreate copies the circle options into a list and sets up the shared image loader. onCreateView
 * binds that list to OptionListAdapter and attaches the item and edit-profile click listeners.
 * Each onResume starts a PrepareDataRunnable thread, whose follow-up is posted back to a
 * main-thread handler and calls loadProfile to read the user's row from CircleDatabase.
 */
package app.ui2;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.sync.CircleDatabase;
import app.data.UserRecord;
import app.ui.OptionListAdapter;
import com.qualavia.connected.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import reusables.AppUtils;

import java.util.ArrayList;

/**
 * Settings screen: an option list, plus the signed-in user's name and photo, which are loaded each
 * time onResume() runs.
 */
public class OptionsFragment extends Fragment {
	
	/**
	 * Raw list; OptionsItemClickListener casts each entry to FeedbackReason and routes the tap by
	 * its name.
	 */
	ArrayList options;	
	ListView listView;	
	TextView nameView;
	ImageView userPhoto;
	ImageView editButton;
	SharedPreferences prefs;	
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;     
	Thread loaderThread;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
			View rootView = inflater.inflate(R.layout.fragment_options,
					container, false);
			
			listView = (ListView) rootView.findViewById(R.id.list);
			userPhoto=(ImageView)rootView.findViewById(R.id.user_pics);
			editButton=(ImageView)rootView.findViewById(R.id.imageView1);
			nameView=(TextView)rootView.findViewById(R.id.name);
			prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());		
			
			// options is already filled here, because onCreate runs before onCreateView.
			OptionListAdapter adapter = new OptionListAdapter(getActivity(), options);
							
			listView.setAdapter(adapter);
			bindListeners();
			return rootView;
	}
	
	private void bindListeners(){
		listView.setOnItemClickListener(new OptionsItemClickListener(this));
		editButton.setOnClickListener(new EditProfileClickListener(this));
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		options = new ArrayList();
		options.addAll(AppUtils.getCircleOptions());
		
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();		
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user)
		.showImageForEmptyUri(R.drawable.user)
		.showImageOnFail(R.drawable.user)
		.cacheInMemory(true)
		.cacheOnDisk(true)		
		.build();
		
		imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(getActivity()));
	}
	
	private void startLoadThread(){
		// Created on the main thread in onResume, so the posted PrepareDoneRunnable, and
		// loadProfile with it, run there and can touch views.
		final Handler handler = new Handler();
		loaderThread = new Thread(new PrepareDataRunnable(this, handler));
		loaderThread.start();			
	}
	
	/**
	 * Empty body, so the worker thread does nothing before its follow-up runs loadProfile on the
	 * main thread.
	 */
	final void prepareData(){
		
	}
	
	final void loadProfile(){
		CircleDatabase localDb = new CircleDatabase(getActivity());
		ArrayList<UserRecord> user = new ArrayList<UserRecord>();
		// Expects at least one row for the stored "user_id"; on an empty result, get(0) below
		// throws IndexOutOfBoundsException.
		user = (ArrayList<UserRecord>) localDb.getUsers("id",prefs.getString("user_id", ""));
		imageLoader.displayImage(user.get(0).getPhotoUrl(), userPhoto, displayOptions);
		nameView.setTypeface(AppUtils.loadFont(getActivity(), "robotomedium"));
		// The name shown comes from the "fullname" preference, not from the database row that
		// supplies the photo.
		nameView.setText(prefs.getString("fullname", ""));
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.initTracker(getActivity()).setScreenName("Settings");		
		startLoadThread();
	}
}
