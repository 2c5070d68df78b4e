/*
 * Gives activities a single loading dialog. showDialog creates and shows it only when none is
 * held, so repeat calls, even with a new message, do nothing until closeDialog dismisses it and
 * clears the reference.
 */
package com.torrobex.constant;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.torrobex.view.CustomProgressDialog;

public class BaseActivity extends Activity {

	private Dialog dialog = null;

	public void showDialog() {
		if (dialog == null) {
			dialog = CustomProgressDialog.createLoadingDialog(this, "正在加载中...");
			dialog.show();
		}
	}

	public void showDialog(String msg) {
		if (dialog == null) {
			dialog = CustomProgressDialog.createLoadingDialog(this, msg);
			dialog.show();
		}
	}

	public void showDialog(int tag, String msg) {
		if (dialog == null) {
			// A null or empty msg falls back to the default loading text.
			dialog = CustomProgressDialog.createLoadingDialog(this, TextUtils.isEmpty(msg) ? "正在加载中..." : msg);
			dialog.show();
		}
	}

	public void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
