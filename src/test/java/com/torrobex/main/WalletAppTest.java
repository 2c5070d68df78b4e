package com.torrobex.main;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrobex.AppTest;
import com.torrobex.bean.T_User;
import com.torrobex.login.LoginManger;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Db;

/** The wallet area's tests: user 张伟 (users.json) logged in, and what a screen shows. */
public abstract class WalletAppTest extends AppTest {

	@Before
	public void logIn() {
		LoginManger.setInfoIntoSharedPreferences(Db.table("users", T_User.class).get(0), app, false);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen's own adapter of a list (without the list's header and footer rows). */
	static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Each row of a list: the texts of the given views, joined. */
	static List<String> rows(ListView list, int... ids) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			View row = adapter(list).getView(i, null, list);
			StringBuilder s = new StringBuilder();
			for (int id : ids) {
				s.append(s.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
			}
			rows.add(s.toString());
		}
		return rows;
	}
}
