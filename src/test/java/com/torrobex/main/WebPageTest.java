/*
 * Checks that the web page activity shows the title from its extras, loads the url with the stored
 * user id in place of the {#__USER_ID} token, and finishes with result code 2 when back is tapped.
 */
package com.torrobex.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrobex.AppTest;
import com.torrobex.jiayouzhan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTest {

	@Test
	public void showsThePageForTheUserAndAnswersTwoOnBack() {
		// The id has to be stored before setup(), because the page builds and loads its url while
		// it is set up.
		sp.edit().putString("t_user_id", "7").commit();
		Bundle bu = new Bundle();
		bu.putString("title", "幸运大转盘");
		// The page swaps the token for the stored id, so this url gives ...choujiang.jsp?uid=7, as
		// asserted below.
		bu.putString("url", "http://service.example:9900/jiayouzhan_web/choujiang.jsp?uid={#__USER_ID}");
		Activity page = Robolectric.buildActivity(WebPageActivity.class, new Intent(app, WebPageActivity.class).putExtras(bu)).setup().get();
		assertEquals("幸运大转盘", ((TextView) page.findViewById(R.id.tv_item_title_name)).getText().toString());
		WebView web = page.findViewById(R.id.web_activity_web_page);
		assertEquals("http://service.example:9900/jiayouzhan_web/choujiang.jsp?uid=7", shadowOf(web).getLastLoadedUrl());

		page.findViewById(R.id.img_item_title_back).performClick();
		assertTrue(page.isFinishing());
		// 2 is the result code the back button passes to setResult before the activity finishes.
		assertEquals(2, shadowOf(page).getResultCode());
	}
}
