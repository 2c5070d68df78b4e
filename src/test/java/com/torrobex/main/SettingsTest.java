package com.torrobex.main;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.Code;
import com.torrobex.AppTest;
import com.torrobex.bean.T_fankui;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginManger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Db;
import server.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTest {

	@Before
	public void login() {
		LoginManger.setInfoIntoSharedPreferences(Profile.user("1"), app, false);
	}

	@Test
	public void preferredFuelIsChosenAndSaved() {
		OilsActivity oils = Robolectric.setupActivity(OilsActivity.class);
		idleFor(20);
		TextView current = oils.findViewById(R.id.curpinhao);
		assertEquals("92#汽油", current.getText().toString());
		LinearLayout grades = oils.findViewById(R.id.content);
		assertEquals(4, grades.getChildCount());
		grades.getChildAt(1).performClick();
		assertEquals("95#汽油", current.getText().toString());
		oils.findViewById(R.id.baocun).performClick();
		idle();
		assertEquals("设置常用品号成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(oils.isFinishing());
		assertEquals("95#汽油", new Profile().getYoupinByUserId("1").getName());
	}

	@Test
	public void feedbackNeedsTheCaptcha() {
		FankuiActivity fankui = Robolectric.setupActivity(FankuiActivity.class);
		((EditText) fankui.findViewById(R.id.content)).setText("加油站地址不对");
		EditText captcha = fankui.findViewById(R.id.yzm_text);
		captcha.setText(Code.getInstance().getCode() + "x");
		fankui.findViewById(R.id.queding).performClick();
		assertEquals("验证码填写不正确！", ShadowToast.getTextOfLatestToast());
		assertTrue(Db.table("fankui", T_fankui.class).isEmpty());

		captcha.setText(Code.getInstance().getCode().toUpperCase());
		fankui.findViewById(R.id.queding).performClick();
		idle();
		assertEquals("提交反馈成功", ShadowToast.getTextOfLatestToast());
		assertTrue(fankui.isFinishing());
		T_fankui sent = Db.table("fankui", T_fankui.class).get(0);
		assertEquals("加油站地址不对", sent.getContent());
		assertEquals("1", sent.getT_user_id());
	}
}
