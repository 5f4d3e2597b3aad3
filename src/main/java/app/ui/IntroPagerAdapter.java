/*
 * Supplies the onboarding slides: one LoginSliderFragment per entry of
 * AppUtils.getOnboardingPages(), with no page titles.
 */
package app.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import app.data.PlaceEntry;
import app.ui2.LoginSliderFragment;

import reusables.AppUtils;

public class IntroPagerAdapter extends FragmentPagerAdapter {
	public IntroPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return AppUtils.getOnboardingPages().size();
	}

	@Override
	public Fragment getItem(int position) {
		// The count and each item read the same list, and every entry is cast to PlaceEntry, so
		// that list must hold only PlaceEntry objects.
		return LoginSliderFragment.newInstance((PlaceEntry) AppUtils.getOnboardingPages().get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}
}
