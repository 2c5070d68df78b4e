/*
 * Shows a fixed screen: it hides the window title, inflates the web-view layout, registers the
 * activity with ActivityManager, sets the title text and makes the back arrow finish the activity.
 */
package com.torrobex.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ActivityManager;
import com.torrobex.jiayouzhan.R;

public class GuanyuActivity extends Activity {
	private ImageView imgTitleback;
	private TextView tvTitleName;
	private WebView web_engine;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_guanyu);
		ActivityManager.addActivitys(this);
		tvTitleName =(TextView)findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("关于我们");
		
		imgTitleback = (ImageView)findViewById(R.id.img_item_title_back);
		imgTitleback.setVisibility(View.VISIBLE);
		web_engine = (WebView)findViewById(R.id.web_guanyu);
		imgTitleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuanyuActivity.this.finish();
			}
		});
	}
}
