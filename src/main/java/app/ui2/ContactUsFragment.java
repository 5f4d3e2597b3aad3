/*
 * Shows a list of contact options and passes each tap to ContactUsItemListener, which reads the
 * tapped entry by position from the items list filled here.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ui.OptionListAdapter;

import com.qualavia.connected.R;

import java.util.ArrayList;

import reusables.AppUtils;

public class ContactUsFragment extends ActionBarFragment
{
	/**
	 * Filled in onCreate, which runs before onCreateView, so it already holds the options when the
	 * adapter is built from it.
	 */
	ArrayList items;
	ListView listView;
	
	private void setupItemClickListener()
	{
		// The listener keeps this fragment so it can read items and start activities from it.
		listView.setOnItemClickListener(new ContactUsItemListener(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		OptionListAdapter adapter = new OptionListAdapter(getActivity(), items);

		listView.setAdapter(adapter);
		
		setupItemClickListener();
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		items = new ArrayList();
		items.addAll(AppUtils.getShareOptions());
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

}
