/*
 * Shows the four-page intro as a swipeable ViewPager built from inflated layouts. onCreate sets
 * the content view, then setupViewPager inflates the pages and adds them in order to the pages
 * list. It then attaches a PageAdapter and a PageChangeListener, each built with this activity.
 * The enter button on the third page is wired to PageClickListener.
 */
package com.selmemex.max.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selmemex.max.R;

import java.util.ArrayList;

public class GuideActivity extends Activity {

	private View page1;
	private View page2;
	private View page3;
	private View page4;
	
	private ViewPager viewPager;
	ArrayList<View> pages;
	
	private void inflateViews() {
		// Both operands are literals that differ, so the default layouts are the ones inflated;
		// both branches use the same fourth page.
		if ("com.selmemex.wristband".equals("com.selmemex.guodong")) {
			
			page1 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_guode1, null);
			page2 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_guode2, null);
			page3 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_guode3, null);
			page4 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_huajiang, null);
		
		} else {
			
			page1 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.splash_guide_view_pager_content, null);
			page2 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.splash_guide_view_pager_content2, null);
			page3 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.splash_guide_view_pager_content3, null);
			page4 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_huajiang, null);
		}
	}
	
	private void setupViewPager() {
		inflateViews();
		
		// The pages list is filled before the adapter is created, so it is complete by the time
		// PageAdapter receives the activity.
		pages = new ArrayList<>();
		pages.add(page1);
		pages.add(page2);
		pages.add(page3);
		pages.add(page4);
		
		viewPager = findViewById(R.id.viewPager);
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setAdapter(new PageAdapter(this));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		
		// The enter button must be in the third page's layout; if findViewById returned null,
		// setting the listener would fail.
		LinearLayout enter = page3.findViewById(R.id.splash_view_pager_enter);
		enter.setOnClickListener(pageClickListener);
	}
	
	/**
	 * Field initializers run before onCreate, so this listener already exists when setupViewPager
	 * attaches it.
	 */
	private View.OnClickListener pageClickListener = new PageClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		setupViewPager();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
