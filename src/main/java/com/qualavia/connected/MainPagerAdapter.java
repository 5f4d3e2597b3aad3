/*
 * Supplies MainActivity's five pages. getItem creates a fresh fragment for positions 0 to 4, from
 * LocationMapFragment through OptionsFragment. getPageTitle returns the matching section title,
 * upper-cased for the default locale. The fixed count of 5 must match both switches and the five
 * tab icons MainActivity adds.
 */
package com.qualavia.connected;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import app.ui2.ChatFragment;
import app.ui2.LocationMapFragment;
import app.ui2.LocationOptionFragment;
import app.ui2.OptionsFragment;
import app.ui2.PlacesFragment;

import java.util.Locale;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	
	public MainPagerAdapter(MainActivity activity,FragmentManager fm) {
		super(fm);
		this.activity =  activity;
	}
/**
 * Used only by getPageTitle to resolve title strings.
 */
final MainActivity activity;
	@Override
	public Fragment getItem(int position) {
		// Stays null for positions outside 0 to 4; getCount keeps the pager from asking for those.
		Fragment frag = null;
		
		switch (position){
		case 0: frag = new LocationMapFragment();
		               break;
		case 1: frag  = new ChatFragment();
		                    break;
		case 2: frag  = new PlacesFragment();
		                break;
		case 3: frag  = new LocationOptionFragment();
		                 break;
		case 4: frag = new OptionsFragment();
		                 break;
		}
		return frag;
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Locale l = Locale.getDefault();
		switch (position) {
		case 0:
			return  activity.getString(R.string.title_section1).toUpperCase(l);
		case 1:
			return  activity.getString(R.string.title_section2).toUpperCase(l);
		case 2:
			return  activity.getString(R.string.title_section3).toUpperCase(l);
		case 3:
			return  activity.getString(R.string.title_section4).toUpperCase(l);
		case 4:
			return  activity.getString(R.string.title_section5).toUpperCase(l);
		}
		return null;
	}
}
