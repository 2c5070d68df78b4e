/*
 * Shows the "my messages" screen as a two-page ViewPager holding an unread-messages fragment and a
 * read-messages fragment, with two tab labels above it. Each page has a pair of indicator views:
 * page 0 shows one and two_h, page 1 shows two and one_h. Swiping and tapping a tab both hide all
 * four indicators through resetColor and then show the pair for the page. The activity registers
 * itself with ActivityManager so a logout elsewhere can finish it.
 */
package com.torrobex.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ActivityManager;
import com.torrobex.jiayouzhan.R;

import java.util.ArrayList;
import java.util.List;

public class MyMessages extends FragmentActivity implements View.OnClickListener{
	private TextView tvTitleName;
	private ImageView imgTitleBack;
	
	   private ViewPager mPaper;  
	   private TextView tv_footable;  
	   private TextView tv_midfield;
	   private View one;
	   private View two;
	   private View one_h;
	   private View two_h;
	   private FragmentPagerAdapter mAdapter;
	   /**
	    * This list is replaced in initLayout; the adapter reads the field on each call, so it sees
	    * the list that initLayout filled.
	    */
	   private List<Fragment> mFragments = new ArrayList<Fragment>();
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE); 
	 setContentView(R.layout.wodexiaoxia);
	 // Registering here puts the activity in ActivityManager.activityList, which the logout path
	 // in MyInfoFragment finishes one by one.
	 ActivityManager.addActivitys(this);
	 initTitle();
	 initLayout();
	 // The adapter is created after initLayout has filled mFragments, so getCount returns 2 and
	 // getItem hands out the two fragments by position.
	 mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				
				return mFragments.size();
			}
			
			@Override
			public Fragment getItem(int arg0) {
				
				return mFragments.get(arg0);
			}
		};
		// ViewPager raises any limit below 1 to 1, so the neighbouring page is still created in
		// advance.
		mPaper.setOffscreenPageLimit(0);//预加载个数
		mPaper.setAdapter(mAdapter);
		
		
		mPaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// All four indicators are hidden first, so only the pair for the chosen page
					// stays visible, for example position 1 leaves two and one_h shown.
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
					case 2:
						one_h.setVisibility(View.VISIBLE);
						two_h.setVisibility(View.VISIBLE);
						break;
					default:
						tv_footable.setTextColor(Color.rgb(0x57,0x99,0x08));
						break;
					}
					
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
					
				}
			});
		
	}
private void initTitle() {
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("我的消息");
		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	}
	public void initLayout(){
		   mFragments=new ArrayList<Fragment>();
		   tv_footable=(TextView) findViewById(R.id.tv_youngfootable);
		   tv_midfield=(TextView) findViewById(R.id.tv_midfield);
		   one=findViewById(R.id.one);
		   two=findViewById(R.id.two);
		   one_h = findViewById(R.id.one_h);
		   two_h = findViewById(R.id.two_h);
		   mPaper=(ViewPager)findViewById(R.id.view_pager);
		   tv_footable.setOnClickListener(this);
		   tv_midfield.setOnClickListener(this);
		   WeiduxiaoxiFragment f1 = new WeiduxiaoxiFragment();
		   YiduxiaoxiFragment f2 = new YiduxiaoxiFragment();
		   mFragments.add(f1);
		   mFragments.add(f2);

	   
	   }
	public void resetColor(){	   
		   one.setVisibility(View.GONE);
		   two.setVisibility(View.GONE);
		   one_h.setVisibility(View.GONE);
		   two_h.setVisibility(View.GONE);
	 }
	@Override
	public void onClick(View v) {
		
	
		// Tab taps set the same indicators as a swipe; setCurrentItem also fires onPageSelected
		// when the page changes, which sets the same pair again.
		switch (v.getId()) {
			case R.id.tv_youngfootable:
			
				resetColor();
				one.setVisibility(View.VISIBLE);
				two_h.setVisibility(View.VISIBLE);		
				 mPaper.setCurrentItem(0);
				 mAdapter.notifyDataSetChanged();
				break;
			case R.id.tv_midfield:
				
				resetColor();
				two.setVisibility(View.VISIBLE);
				one_h.setVisibility(View.VISIBLE);
				mPaper.setCurrentItem(1);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
	
	
	}
	
	

	  /**
	   * Page adapter over a list of activities; getCount is the list size, and a page matches its
	   * key only when the two are the same object.
	   */
	  public class MyPagerAdapter extends PagerAdapter{  
		  	public List<Activity> mListViews;  
		  
		    public MyPagerAdapter(List<Activity> mListViews) {  
		        this.mListViews = mListViews;  
		    }  
		    
		@Override  
		    public void finishUpdate(View arg0) {}  
		    
		    
		@Override  
		    public int getCount() {              
		        return  mListViews.size();
		    }  
		    
		@Override  
		    public boolean isViewFromObject(View arg0, Object arg1) {             
		        return arg0==arg1;  
		    }  
		    
		@Override  
		    public void restoreState(Parcelable arg0, ClassLoader arg1) {}  
		    
		
		@Override  
		    public Parcelable saveState() {             
		        return null;  
		    }   
		@Override  
		    public void startUpdate(View arg0) {}  
			@Override
			public int getItemPosition(Object object) {
				
				// Returning POSITION_NONE marks every page as gone, so notifyDataSetChanged
				// rebuilds all of them.
				return POSITION_NONE;
			}


	}  
}
