package app.ui;

import android.support.v4.app.Fragment;

import app.data.PlaceEntry;
import app.ui2.LoginSliderFragment;

import reusables.AppUtils;

public class CirclePagerAdapter extends android.support.v4.app.v {
	public CirclePagerAdapter(android.support.v4.app.p fm) {
		super(fm);
	}

	@Override
	public int a() {
		return AppUtils.getOnboardingPages().size();
	}

	@Override
	public Fragment a(int position) {
		return LoginSliderFragment.newInstance((PlaceEntry) AppUtils.getOnboardingPages().get(position));
	}

	@Override
	public CharSequence b(int position) {
		return null;
	}
}
