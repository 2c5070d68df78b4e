/*
 * Shows trade records as three fragments in a ViewPager, with a tab label and indicator views for
 * each page. Tapping a label and swiping a page both lead to the same step: resetColor hides all
 * six indicators, then the selected marker and the two other tabs' markers are shown. The fragment
 * list must be filled by initLayout before the adapter is attached, because the adapter reads it
 * on demand.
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

/**
 * 描述 交易记录界面
 */
public class TradingRecordActivity extends FragmentActivity implements View.OnClickListener {

    private TextView tvAllRecord, tvMyRecord, tvOthersRecord, tvTitleName;
    private ImageView imgTitleBack;
    /**
     * one, two and th mark the selected tab, while one_h, two_h and th_h show for the tabs that
     * are not selected. After any selection exactly three of the six are visible.
     */
    private View one, two, th, one_h, two_h, th_h;// 显示选中
    private ViewPager mPaper;
    private FragmentPagerAdapter  mAdapter = null; 
    /**
     * Replaced by a new list in initLayout before the adapter reads it.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jiaoyijilu);
        ActivityManager.addActivitys(this);
        initTitle();
        initLayout();
        
        // getCount and getItem read mFragments at call time, so initLayout must have filled the
        // list before setAdapter.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {  
        	
            @Override  
            public int getCount() {  
                return mFragments.size();  
            }  
          
            @Override  
            public Fragment getItem(int position) {  
                return mFragments.get(position);  
            }  
        };  
        mPaper.setAdapter(mAdapter);  
        // With three pages, a limit of 2 keeps all three fragments loaded whichever page is shown.
        mPaper.setOffscreenPageLimit(2);
        mPaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0)//页面选择响应函数
            {
            	// For example, page 1 shows two, one_h and th_h after the reset.
            	resetColor();
                switch (arg0)
                {
				case 0:
					one.setVisibility(View.VISIBLE);
					two_h.setVisibility(View.VISIBLE);
					th_h.setVisibility(View.VISIBLE);
					break;
				case 1:
					two.setVisibility(View.VISIBLE);
					one_h.setVisibility(View.VISIBLE);
					th_h.setVisibility(View.VISIBLE);
					break;
				case 2:
					th.setVisibility(View.VISIBLE);
					one_h.setVisibility(View.VISIBLE);
					two_h.setVisibility(View.VISIBLE);
					break;

				default:
					// For any position past the three tabs, all indicators stay hidden and the
					// first label turns green (RGB 0x57, 0x99, 0x08).
					tvAllRecord.setTextColor(Color.rgb(0x57, 0x99, 0x08));
					break;
				}
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)//滑动过程响应函数
            {
            }
            @Override
            public void onPageScrollStateChanged(int arg0)//页面滑动状态改变响应函数
            {
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitle()
    {
        tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
        tvTitleName.setText("交易记录");
        imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
        imgTitleBack.setVisibility(View.VISIBLE);
        imgTitleBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TradingRecordActivity.this.finish();
            }
        });
    }

    /**
     * 初始化Activity布局文件
     */
    public void initLayout()
    {
        tvAllRecord = (TextView) findViewById(R.id.tv_activity_trade_record_all);
        tvMyRecord = (TextView) findViewById(R.id.tv_activity_trade_record_my);
        tvOthersRecord = (TextView) findViewById(R.id.tv_activity_trade_record_others);
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        th = findViewById(R.id.th);
        one_h = findViewById(R.id.one_h);
        two_h = findViewById(R.id.two_h);
        th_h = findViewById(R.id.th_h);
        
        mPaper = (ViewPager) findViewById(R.id.view_pager);
        // The order f1, f2, f3 gives positions 0, 1 and 2, matching the tab clicks and the
        // onPageSelected cases.
        mFragments = new ArrayList<Fragment>();
        AllTradeRecordFragment f1 = new AllTradeRecordFragment();
        MyTradeRecordFragment f2 = new MyTradeRecordFragment();
        OthersTradeRecordFragment f3 = new OthersTradeRecordFragment();
        mFragments.add(f1);
        mFragments.add(f2);
        mFragments.add(f3);
        tvAllRecord.setOnClickListener(this);
        tvMyRecord.setOnClickListener(this);
        tvOthersRecord.setOnClickListener(this);
    }


   
    /**
     * Hides all six indicators. Each caller then shows the three that match the chosen page.
     */
    public void resetColor()
    {
        one.setVisibility(View.GONE);
        two.setVisibility(View.GONE);
        one_h.setVisibility(View.GONE);
        two_h.setVisibility(View.GONE);
        th.setVisibility(View.GONE);
        th_h.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_activity_trade_record_all:
                resetColor();
                one.setVisibility(View.VISIBLE);
                two_h.setVisibility(View.VISIBLE);
                th_h.setVisibility(View.VISIBLE);
                // When the page changes, setCurrentItem also fires onPageSelected, which applies
                // the same indicator pattern again.
                mPaper.setCurrentItem(0);
                break;
            case R.id.tv_activity_trade_record_my:
                resetColor();
                two.setVisibility(View.VISIBLE);
                one_h.setVisibility(View.VISIBLE);
                th_h.setVisibility(View.VISIBLE);
                mPaper.setCurrentItem(1);
                break;
            case R.id.tv_activity_trade_record_others:
                resetColor();
                th.setVisibility(View.VISIBLE);
                one_h.setVisibility(View.VISIBLE);
                two_h.setVisibility(View.VISIBLE);
                mPaper.setCurrentItem(2);
                break;
        }
    }

    /**
     * 适配器
     */
    public class MyPagerAdapter extends PagerAdapter
    {

        /**
         * The page count is the size of this list. isViewFromObject compares by identity,
         * saveState returns null, and restoreState is empty, so no pager state is kept.
         */
        public List<Activity> mListViews;

        public MyPagerAdapter(List<Activity> mListViews)
        {
            this.mListViews = mListViews;
        }

        @Override
        public void finishUpdate(View arg0)
        {
        }

        @Override
        public int getCount()
        {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1)
        {
        }

        @Override
        public Parcelable saveState()
        {
            return null;
        }

        @Override
        public void startUpdate(View arg0)
        {
        }
    }
}
