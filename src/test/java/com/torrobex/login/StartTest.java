/*
 * Drives the app's launch flow under Robolectric by following the intents each screen starts.
 * Index is started with storage and phone-state permissions already granted. On a first run, the
 * test builds the guide pager from Index's intent. The go button on its last page leads to
 * MainActivity, where the selected tab and the static Constant.Main_is_Refuel flag are checked. On
 * later runs, a stored "is_first" of false sends Index straight to MainActivity.
 */
package com.torrobex.login;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.common.Constant;
import com.torrobex.AppTest;
import com.torrobex.jiayouzhan.R;
import com.torrobex.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

	/**
	 * Permissions are granted before the activity is built, so Index runs its setup with them
	 * already held. idleFor(600) advances the clock so that work Index posts with a delay has run
	 * before the caller inspects the intents it started.
	 */
	private Index startIndex() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		idleFor(600);
		return index;
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainScreen() {
		Index index = startIndex();
		Intent guide = nextStarted(index);
		assertEquals(ViewPaperActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(index.isFinishing());
		// The default of true makes this check fail if Index never wrote the key, so it proves the
		// first run stored false.
		assertFalse(sp.getBoolean("is_first", true));

		ViewPaperActivity pages = Robolectric.buildActivity(ViewPaperActivity.class, guide).setup().get();
		ViewPager pager = pages.findViewById(R.id.whatsnew_viewpager_jianjie);
		assertEquals(3, pager.getAdapter().getCount());
		// The go button is on the third page (index 2). Moving there makes the pager create that
		// page's view, so findViewById on the pager can reach the button.
		pager.setCurrentItem(2);
		pager.findViewById(R.id.ll_index_go).performClick();
		Intent main = nextStarted(pages);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		idle();
		assertEquals("加油", ((TextView) mainActivity.findViewById(R.id.tv_main_tab_refuel)).getText().toString());
		assertTrue(mainActivity.findViewById(R.id.tv_main_tab_refuel).isSelected());
		// Main_is_Refuel is static state shared across screens, so each tab switch is checked both
		// through the selected view and through this flag.
		assertTrue(Constant.Main_is_Refuel);
		assertTrue(sp.getInt("window_width", 0) > 0);
		mainActivity.findViewById(R.id.tv_main_tab_my).performClick();
		idle();
		assertTrue(mainActivity.findViewById(R.id.tv_main_tab_my).isSelected());
		assertFalse(Constant.Main_is_Refuel);
	}

	@Test
	public void laterRunsGoStraightToTheMainScreenOnce() {
		sp.edit().putBoolean("is_first", false).commit();
		Index index = startIndex();
		assertEquals(MainActivity.class.getName(), nextStarted(index).getComponent().getClassName());
		// A second call returning null shows that Index started exactly one activity on this path.
		assertNull(nextStarted(index));
	}
}
