/*
 * Shows a swipeable introduction made of a ViewPager filled by IntroPagerAdapter, a
 * CirclePageIndicator bound to that pager, and a skip label. onCreate finds the views, attaches
 * the adapter, styles the indicator and hides the action bar. It calls setListeners last, because
 * the page-change and skip-click listeners attach to viewPager and skipButton, which must already
 * be found.
 */
package com.qualavia.connected;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import app.ui.IntroPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class Introduction extends Activity {
	PageIndicator pageIndicator;
	ViewPager viewPager;
	IntroPagerAdapter pagerAdapter;
	Activity activity;
	TextView skipButton;

	private void setListeners() {
		viewPager.setOnPageChangeListener(new IntroPageChangeListener(this));
		skipButton.setOnClickListener(new IntroSkipClickListener(this));
	}

	public void buttonClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction);
		pagerAdapter = new IntroPagerAdapter(getFragmentManager());
		activity = this;
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		skipButton = (TextView) findViewById(R.id.skip);
		this.pageIndicator = indicator;
		indicator.setViewPager(viewPager);
		// viewpagerindicator settings
		final float density = getResources().getDisplayMetrics().density;
		// Radius and stroke width are given in dp and multiplied by screen density, so at density
		// 2.0 the radius is 8 px and the stroke 2 px.
		indicator.setRadius(4 * density);
		indicator.setPageColor(getResources().getColor(R.color.transparent_black_percent_10));
		indicator.setFillColor(getResources().getColor(R.color.majorcolor1));
		indicator.setStrokeColor(Color.WHITE);
		indicator.setStrokeWidth(1 * density);
		getActionBar().hide();
		setListeners();
	}
}
