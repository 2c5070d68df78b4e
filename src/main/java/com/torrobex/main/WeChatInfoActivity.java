/*
 * Shows whether a WeChat account is bound, from the openid, nickname and avatar URL passed as
 * launch extras. An empty or missing openid shows the unbound panel; otherwise the bound panel
 * shows the nickname after a fixed notice and loads the avatar through the shared ImageLoader.
 * onCreate must read the extras and build the image options before initView, because initView
 * immediately chooses a panel using both. The title bar's back arrow finishes the activity.
 */
package com.torrobex.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrobex.jiayouzhan.R;
import com.torrobex.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WeChatInfoActivity extends Activity {

	private LinearLayout lienarNoWechat, lienarHaveWechat;
	private TextView tvTitleName;
	private TextView tvHaveWechat;
	private String titleName = "绑定微信";
	private CircleImageView mCircleImageView;
	private ImageView imgTitleBack;
	private String strWeChatOpenId = "";
	private String strWeChatHeadImageUrl = "";
	private String strWeChatNickName = "";
	/**
	 * The trailing space separates the notice from the nickname appended after it.
	 */
	private final String strHaveWechatNotice = "已绑定微信 ";

	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_we_chat_info);
		initData();
		// Built before initView, since initUIChange passes these options to displayImage; the same
		// placeholder covers loading, empty URL and failure.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_wechat_head_image)
				.showImageForEmptyUri(R.drawable.ic_wechat_head_image)
				.showImageOnFail(R.drawable.ic_wechat_head_image)
				.cacheInMemory(true).cacheOnDisc(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		initTitle();
		initView();

	}

	private void initView() {
		mCircleImageView = (CircleImageView) findViewById(R.id.cimg_activity_wechat_info_head_have);
		lienarNoWechat = (LinearLayout) findViewById(R.id.linear_activity_wechat_info_no);
		lienarHaveWechat = (LinearLayout) findViewById(R.id.linear_activity_wechat_info_have);
		tvHaveWechat = (TextView) findViewById(R.id.tv_activity_wechat_info_have);
		initUIChange();
	}

	private void initUIChange() {
		// isEmpty also treats a null openid, from a missing extra, as unbound.
		if (TextUtils.isEmpty(strWeChatOpenId)) {
			setNoWechat();
		} else {
			setHaveWechat();
			tvHaveWechat.setText(strHaveWechatNotice + strWeChatNickName);
			imageLoader.displayImage(strWeChatHeadImageUrl, mCircleImageView, options);
		}

	}

	private void setNoWechat() {
		lienarNoWechat.setVisibility(View.VISIBLE);
		lienarHaveWechat.setVisibility(View.GONE);
	}

	private void setHaveWechat() {
		lienarNoWechat.setVisibility(View.GONE);
		lienarHaveWechat.setVisibility(View.VISIBLE);
	}

	private void initData() {
		// Requires the launching intent to carry an extras bundle; the keys themselves may be
		// absent and then read as null.
		strWeChatOpenId = getIntent().getExtras().getString("wechat_openid");
		strWeChatNickName = getIntent().getExtras().getString("wechat_nickname");
		strWeChatHeadImageUrl = getIntent().getExtras().getString("wechat_headimage_url");
	}

	private void initTitle() {

		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText(titleName);
		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeChatInfoActivity.this.finish();
			}
		});
	}
}
