/*
 * Help menu screen. onCreate fills items from AppUtils.getPrivacyOptions(), onCreateView shows
 * them in a list through OptionListAdapter, and HelpItemClickListener opens the chosen page.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualavia.connected.R;

import java.util.ArrayList;

import app.ui.OptionListAdapter;
import reusables.AppUtils;

public class HelpFragment extends ActionBarFragment {

    ListView listView;
    /**
     * Raw list of entries that HelpItemClickListener reads by position and casts to
     * FeedbackReason.
     */
    ArrayList items;
    SharedPreferences prefs;




    /**
     * The listener reads items from this fragment, so the list must not be replaced after the
     * adapter is built.
     */
    private void setupItemClick(){

        listView.setOnItemClickListener(new HelpItemClickListener(HelpFragment.this));


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_general_options, container, false);


        listView = (ListView) rootView.findViewById(R.id.list);
        actionBar.setTitle("Help");

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The adapter gets the list filled in onCreate(), so onCreate() must have run before the view is built.
        OptionListAdapter optionAdapter = new OptionListAdapter(getActivity(), items);
        listView.setAdapter(optionAdapter);

        setupItemClick();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A new list is built on each onCreate, so entries are not added twice when the fragment
        // is recreated.
        items = new ArrayList();

        items.addAll(AppUtils.getPrivacyOptions());

        // Unlike ForgetPasswordFragment, the up arrow is enabled in onCreate here.
        actionBar.setDisplayHomeAsUpEnabled(true);

            }

    @Override
    public void onResume() {

        super.onResume();
        // Report the screen name to the tracker
        AppUtils.initTracker(getActivity()).setScreenName("Help");


    }








}
