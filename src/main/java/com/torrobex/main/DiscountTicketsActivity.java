/*
 * Hosts two ticket lists, usable and all, in a ViewPager and keeps the tab indicators in step with
 * it. onCreate binds the title and tab views, builds the fragment list, and only then gives that
 * list to MyFragmentPagerAdapter. Tapping a tab and swiping a page both call resetColor and then
 * show one pair of indicator views, so both paths end in the same state. Page 0 shows one and
 * two_h; page 1 shows two and one_h.
 */
package com.torrobex.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ActivityManager;
import com.torrobex.jiayouzhan.R;

import java.util.ArrayList;
import java.util.List;

public class DiscountTicketsActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView imgTitleBack;
	private TextView tvTitleName;

	private ViewPager mViewPager;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private MyFragmentPagerAdapter myFragmentPagerAdapter = null;

	private TextView tvUsableTickets, tvAllTickets;
	private View one;
	private View two;
	private View one_h;
	private View two_h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示程序的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_discount_tickets);
		ActivityManager.addActivitys(DiscountTicketsActivity.this);
		// 为初始化控件做淮备
		initTitle();
		initLayout();
		// Must run before the adapter is built: initFragmentsData replaces mFragments with a new
		// list, and the adapter keeps whichever list reference it is given.
		initFragmentsData();
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(myFragmentPagerAdapter);
		mViewPager.addOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * 初始化控件
	 */
	private void initTitle() {

		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("电子券");

		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DiscountTicketsActivity.this.finish();

			}
		});

	}

	private void initFragmentsData() {
		mFragments = new ArrayList<Fragment>();
		// List order sets the page index: usable tickets at position 0 and all tickets at position
		// 1, matching the tab cases in onClick and onPageSelected.
		UsableDiscountTicketsFragment usableTicketsFrg = new UsableDiscountTicketsFragment();
		AllDiscountTicketsFragment allTicketsFrg = new AllDiscountTicketsFragment();
		mFragments.add(usableTicketsFrg);
		mFragments.add(allTicketsFrg);

	}

	public void initLayout() {
		tvUsableTickets = (TextView) findViewById(R.id.tv_activity_discount_tickets_usable);
		tvAllTickets = (TextView) findViewById(R.id.tv_activity_discount_tickets_all);
		one = findViewById(R.id.one);
		two = findViewById(R.id.two);
		one_h = findViewById(R.id.one_h);
		two_h = findViewById(R.id.two_h);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		tvUsableTickets.setOnClickListener(this);
		tvAllTickets.setOnClickListener(this);
	}

	/**
	 * Hides all four indicator views, so each caller can then show exactly the pair that belongs
	 * to the selected tab.
	 */
	public void resetColor() {
		one.setVisibility(View.GONE);
		two.setVisibility(View.GONE);
		one_h.setVisibility(View.GONE);
		two_h.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		resetColor();
		// A tab click selects the page directly. When the page actually changes, setCurrentItem
		// also fires onPageSelected, which repeats the same indicator setup.
		switch (v.getId()) {
		case R.id.tv_activity_discount_tickets_usable:
			one.setVisibility(View.VISIBLE);
			two_h.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_activity_discount_tickets_all:
			two.setVisibility(View.VISIBLE);
			one_h.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Swipes arrive here rather than in onClick, so the indicators are reset and shown
			// again for the new position.
			resetColor();
			switch (position) {
			case 0:
				one.setVisibility(View.VISIBLE);
				two_h.setVisibility(View.VISIBLE);
				break;
			case 1:
				two.setVisibility(View.VISIBLE);
				one_h.setVisibility(View.VISIBLE);
				break;
			default:
				tvUsableTickets.setTextColor(Color.rgb(87, 153, 8));

				break;
			}
		}
	}

	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			// Holds the caller's list itself, so getCount and getItem always reflect that list's
			// current contents.
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

	}

}
