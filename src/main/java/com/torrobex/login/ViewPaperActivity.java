/*
 * Shows three swipeable introduction pages in portrait and leads to MainActivity. init inflates
 * the three page layouts into a list handed to MyPagerAdapter and attaches a listener that
 * highlights the indicator dot of the selected page. It also wires the button on the third page to
 * open MainActivity and finish this activity.
 */
package com.torrobex.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrobex.jiayouzhan.R;
import com.torrobex.main.MainActivity;

import java.util.ArrayList;

/**
 * 三个引导页
 */
public class ViewPaperActivity extends Activity {
	private LinearLayout ll_index_go;
	private ViewPager mViewPager;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requesting no title has to happen before setContentView, and the orientation is forced
		// to portrait afterwards if it was not portrait already.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_login);
		//若非竖屏状态，则设置成为竖屏
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		}
		init();
	}

	private void init() {
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager_jianjie);

		mPage0 = (ImageView) findViewById(R.id.page000);
		mPage1 = (ImageView) findViewById(R.id.page111);
		mPage2 = (ImageView) findViewById(R.id.page222);

		/* static view */
		LayoutInflater mLi = LayoutInflater.from(this);
		// Inflated with the pager as parent for layout parameters but not attached, so the views
		// can be handed to the adapter as pages in list order.
		View view1 = mLi.inflate(R.layout.jianjie_1, mViewPager, false);
		View view2 = mLi.inflate(R.layout.jianjie_2, mViewPager, false);
		View view3 = mLi.inflate(R.layout.jianjie_3, mViewPager, false);


		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);

		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);

		mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

		// The start button lives inside the third page's inflated view, so it is looked up there
		// rather than in the activity layout.
		ll_index_go = (LinearLayout) view3.findViewById(R.id.ll_index_go);
		ll_index_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toMain();
				return;
			}
		});
	}

	private void toMain() {
		Intent intent = new Intent(ViewPaperActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the intro screen, so pressing back from the main screen does not
		// return here.
		finish();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int page) {
			// All three dots are reset first, and then only the selected page's dot is set to
			// page_now; a page number outside 0 to 2 leaves all three plain.
			reSetPageCircleIcon();
			switch (page) {
			case 0:
				mPage0.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
						R.drawable.page_now, null));
				break;
			case 1:
				mPage1.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
						R.drawable.page_now, null));
				break;
			case 2:
				mPage2.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
						R.drawable.page_now, null));
				break;

			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	private void reSetPageCircleIcon() {
		mPage0.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.page, null));
		mPage1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.page, null));
		mPage2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.page, null));
	}

}
