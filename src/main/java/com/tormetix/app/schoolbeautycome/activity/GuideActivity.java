/*
 * Shows four intro pages in a ViewPager, with a row of indicator images in the ll layout. The
 * indicator for the visible page is disabled and all the others are enabled. initViews must run
 * before initIndicators, because the indicator array is sized from pageViews. Each page selection
 * calls setCurrentIndicator, which moves the disabled state from the old index to the new one.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private List<View> pageViews;
	private ImageView[] indicators;
	private int currentIndex;
	private ViewPagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initViews();
		initIndicators();
	}

	private void initViews() {
		LayoutInflater lay = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();
		pageViews.add(lay.inflate(R.layout.what_new_one, null));
		pageViews.add(lay.inflate(R.layout.what_new_two, null));
		pageViews.add(lay.inflate(R.layout.what_new_three, null));
		pageViews.add(lay.inflate(R.layout.what_new_four, null));
		
		pagerAdapter = new ViewPagerAdapter(pageViews, this);
		
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
	}
	
	private void initIndicators() {
		// The ll layout must have at least as many ImageView children as there are pages; child i
		// is the indicator for page i.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		indicators = new ImageView[pageViews.size()];
		for(int i = 0; i < pageViews.size(); i ++) {
			indicators[i] = (ImageView) ll.getChildAt(i);
			indicators[i].setEnabled(true);
		}
		currentIndex = 0;
		indicators[currentIndex].setEnabled(false);
	}
	
	private void setCurrentIndicator(int position) {
		// Out-of-range positions and reselection of the current page are ignored. Otherwise,
		// moving from page 0 to page 2 disables indicator 2, re-enables indicator 0 and records 2
		// as current.
		if(position < 0 || position > pageViews.size() - 1 || currentIndex == position) {
			return;
		}
		
		indicators[position].setEnabled(false);
		indicators[currentIndex].setEnabled(true);
		currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		this.setCurrentIndicator(position);
	}
}
