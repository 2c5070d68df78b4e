/*
 * Hosts four tab fragments in one container and switches between them when a tab label is clicked.
 * onCreate records the screen size in the default preferences, builds the fragment and tab arrays
 * in matching order, then shows tab 0. showTab keeps current, the fragments' attached state and
 * the shared Constant.Main_is_Refuel flag in step.
 */
package com.torrobex.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.common.ActivityManager;
import com.common.Constant;
import com.torrobex.jiayouzhan.R;

/**
 * 主界面：加油 | 发现 | 合作商 | 我的
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private TextView[] tabs;
	private Fragment[] fragments;
	/**
	 * -1 means nothing is shown yet, so the first showTab call skips the detach step.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		ActivityManager.addActivitys(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Stored under window_width and window_height in the default preferences; commit writes
		// them synchronously before returning.
		sp.edit().putInt("window_width", dm.widthPixels).putInt("window_height", dm.heightPixels).commit();

		fragments = new Fragment[] { new RefuelFragment(), new SearchFragment(), new PartnerFragment(), new MyInfoFragment() };
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_main_tab_refuel),
				(TextView) findViewById(R.id.tv_main_tab_search), (TextView) findViewById(R.id.tv_main_tab_partner),
				(TextView) findViewById(R.id.tv_main_tab_my) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	/** 切换时先 detach 旧页，再 attach 新页，新页的 onCreateView 和 onResume 会再执行 */
	private void showTab(int index) {
		// Clicking the tab already shown does nothing, so its fragment is not detached and
		// reattached.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.detach(fragments[current]);
		}
		// A fragment detached earlier is reattached, while one never shown is added to
		// fl_main_content. Each fragment instance is therefore added once and afterwards only
		// toggled.
		if (fragments[index].isDetached()) {
			ft.attach(fragments[index]);
		} else {
			ft.add(R.id.fl_main_content, fragments[index]);
		}
		ft.commit();
		current = index;
		Constant.Main_is_Refuel = index == 0;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}
}
