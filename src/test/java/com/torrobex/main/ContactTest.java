package com.torrobex.main;

import android.content.Intent;
import android.view.View;

import com.torrobex.AppTest;
import com.torrobex.jiayouzhan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ContactTest extends AppTest {

	@Test
	public void contactUsCallsAndOpensTheSite() {
		LianxiActivity lianxi = Robolectric.setupActivity(LianxiActivity.class);
		lianxi.findViewById(R.id.dianhua).performClick();
		Intent call = nextStarted(lianxi);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		lianxi.findViewById(R.id.url).performClick();
		assertEquals("http://www.fuelshop.example", nextStarted(lianxi).getDataString());
		View back = lianxi.findViewById(R.id.img_item_title_back);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(lianxi.isFinishing());
	}
}
