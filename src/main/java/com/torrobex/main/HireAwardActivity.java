/*
 * Shows the user's invitation reward balances and WeChat binding state, and routes to the withdraw
 * and detail screens. onCreate reads the user id from the default preferences. It then takes the
 * balances either from the launching intent's extras or, when there are none, from a background
 * JSON-RPC call whose result returns to MyHandler on the main thread. Both paths fill the same
 * string fields, which initUIChange copies into the views, and a result returned from the balance
 * screen refreshes them again. Clicks on three rows and on the submit button start other
 * activities, passing these fields as extras.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.HelpUtils;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.HireI;

import java.io.IOException;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 邀请奖励界面
 */
public class HireAwardActivity extends Activity implements View.OnClickListener {

	private TextView tvTitleName;
	private ImageView imgTitleBack;

	private TextView tvBalanceSum;
	private TextView tvBalanceWithdrawFreeze;
	private LinearLayout linearBalanceWithdrawFreeze;
	private TextView tvBalanceWithdraw;
	private LinearLayout linearBalanceWithdraw;
	private TextView tvWeChat;
	private LinearLayout linearWeChat;
	private TextView tvSubmit;

	private Context mContext;
	
	/**
	 * Message codes for MyHandler; only HIRE_AWARD_SUCCESS carries data, a Map in msg.obj.
	 */
	private static final int HIRE_AWARD_SUCCESS = 100001;
	private static final int HIRE_AWARD_FAIL = 200001;
	private static final int ERR_NET = 300001;
	private static final int ERR_DATABASE = 300002;
	
	private String titleName = "邀请奖励";
	
	private String curUserId = "";
	private String strBalanceSum = "";
	private String strBalanceWithdraw = "";
	private String strBalanceWithdrawFreeze = "";
	private String strBalanceWithdrawMinCondition = "";
	private String strWeChatOpenId = "";
	private String strWeChatHeadImageUrl = "";
	private String strWeChatNickName = "";

	/**
	 * Request code used to start BalanceActivity; onActivityResult acts only when the result comes
	 * back with Response_Code.
	 */
	public final static int Request_Code = 1111;
	public final static int Response_Code = 2222;

	/**
	 * "1" opens the withdrawable list and "0" opens the frozen list in WithdrawInfoActivity.
	 */
	private String withdrawType = "0";

	private SharedPreferences sp = null;
	 String url_hire="http://service.fuelmate.example:9900/jiayouzhan_web//fuelmate_hire.jsonrpc";
		CreateProxyObject factory_hire = new CreateProxyObject();
		/**
		 * Created during field initialisation, so it exists before initData can start the remote
		 * load.
		 */
		HireI db_hire = (HireI) factory_hire.createObject(HireI.class, url_hire);//获取接口对象

	private MyHandler myHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hire_award);
		mContext = this;
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		myHandler = new MyHandler();
		// initData runs before the views are found. This works because the intent path only sets
		// fields, and the remote result reaches the handler only after onCreate has returned;
		// initUIChange below then pushes the fields into the views.
		initData();
		initTitle();
		initView();
		initUIChange();
		initEvent();
	}

	private void initEvent() {
		linearBalanceWithdrawFreeze.setOnClickListener(this);
		linearBalanceWithdraw.setOnClickListener(this);
		linearWeChat.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	private void initUIChange() {
		tvBalanceSum.setText(strBalanceSum);
		tvBalanceWithdraw.setText(strBalanceWithdraw);
		tvBalanceWithdrawFreeze.setText(strBalanceWithdrawFreeze);
		setWechatState();
	}

	private void setWechatState() {
		// A null or empty open id counts as unbound.
		if (TextUtils.isEmpty(strWeChatOpenId)) {
			// 未绑定
			tvWeChat.setText("未绑定");
		} else {
			// 已绑定
			tvWeChat.setText("已绑定");
		}
	}

	private void initView() {
		tvBalanceSum = (TextView) findViewById(R.id.tv_activity_hire_award_money);
		linearBalanceWithdrawFreeze = (LinearLayout) findViewById(R.id.linear_activity_hire_award_withdraw_freeze);
		tvBalanceWithdrawFreeze = (TextView) findViewById(R.id.tv_activity_hire_award_withdraw_freeze);
		linearBalanceWithdraw = (LinearLayout) findViewById(R.id.linear_activity_hire_award_withdraw);
		tvBalanceWithdraw = (TextView) findViewById(R.id.tv_activity_hire_award_withdraw);
		linearWeChat = (LinearLayout) findViewById(R.id.linear_activity_hire_award_wechat);
		tvWeChat = (TextView) findViewById(R.id.tv_activity_hire_award_wechat);
		tvSubmit = (TextView) findViewById(R.id.tv_activity_hire_award_sumbit);
	}

	private void initTitle() {
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText(titleName);
		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HireAwardActivity.this.finish();
			}
		});
	}

	private void initData() {
		getDataFromSharedPreferences();
		Bundle bu = getIntent().getExtras();
		// Any non-null extras bundle skips the server load, even if it lacks the balance keys;
		// getString then leaves those fields null.
		if (bu != null) {
			getDataFromIntent(bu);
		} else {
			loadHireAwardInfo();
		}
	}

	/**
	 * 从shareprefernce中获取数据
	 */
	private void getDataFromSharedPreferences() {
		// Falls back to "0" when no user id is stored.
		curUserId = sp.getString("t_user_id", "0");
	}

	/**
	 * The server map uses different keys from the intent extras; any missing key leaves its field
	 * null. The views are refreshed directly because this runs on the main thread through
	 * MyHandler.
	 */
	private void setHireAward(Map<String, String> map) {
		strBalanceSum = map.get("money");
		strBalanceWithdraw = map.get("withdraw_money");
		strBalanceWithdrawFreeze = map.get("withdraw_money_freeze");
		strBalanceWithdrawMinCondition = map.get("withdraw_money_min_conf");
		strWeChatOpenId = map.get("wx_openid");
		strWeChatHeadImageUrl = map.get("wx_headimgurl");
		strWeChatNickName = map.get("wx_nickname");
		initUIChange();
	}

	/**
	 * 服务器加载数据
	 */
	private void loadHireAwardInfo() {
		
		// The remote call runs off the main thread, and every outcome is posted to myHandler; a
		// null map is reported as HIRE_AWARD_FAIL.
		new Thread(new Runnable() {
			@Override
			public void run() {
			try {
				Map<String, String> map = db_hire.getHireAndWithdrawData(curUserId);
				if(map != null){
					Message msg = new Message();
					msg.what = HIRE_AWARD_SUCCESS;
					msg.obj = map;
					myHandler.sendMessage(msg);
				}else{
					myHandler.sendEmptyMessage(HIRE_AWARD_FAIL);
				}
			} catch (JclientException e) {
				myHandler.sendEmptyMessage(ERR_DATABASE);
				e.printStackTrace();
			} catch (IOException e) {
				myHandler.sendEmptyMessage(ERR_NET);
				e.printStackTrace();
			} 
				
			}
		}).start();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent leaves the views untouched. When the bundle is missing, the views are
		// refreshed with the values already held.
		if (requestCode == Request_Code && resultCode == Response_Code) {
			if (data != null) {
				Bundle bu = data.getBundleExtra("Balance_Data");
				if (bu != null) {
					getDataFromIntent(bu);
				}
				initUIChange();
			}
		}
	}

	private void getDataFromIntent(Bundle bu) {
		strBalanceSum = bu.getString("balance_sum");// 推荐人奖励
		strBalanceWithdraw = bu.getString("balance_withdraw");// 可提现
		strBalanceWithdrawFreeze = bu.getString("balance_withdraw_freeze");// 冻结的提现
		strBalanceWithdrawMinCondition = bu.getString("balance_min_condition");// 提现最低值条件
		strWeChatOpenId = bu.getString("wechat_openid");
		strWeChatHeadImageUrl = bu.getString("wechat_headimage_url");
		strWeChatNickName = bu.getString("wechat_nickname");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_activity_hire_award_withdraw_freeze:
			// 查看工资冻结消息
			toWithdrawFreezeList();
			break;
		case R.id.linear_activity_hire_award_withdraw:
			toWithdrawList();
			break;
		case R.id.linear_activity_hire_award_wechat:
			toWeChatInfo();
			break;
		case R.id.tv_activity_hire_award_sumbit:
			toWithdraw();
			break;
		default:
			break;
		}
	}
	private void toWithdraw(){
		// BalanceActivity receives the total and the minimum-withdrawal condition, and it is
		// started for a result so that updated balances can come back through onActivityResult.
		if(HelpUtils.checkEmpty(strBalanceSum)){
			Toast.makeText(mContext, "您没有提现金额", Toast.LENGTH_LONG).show();
		}else{
			Intent in = new Intent(mContext,BalanceActivity.class);
			in.putExtra("balance_sum", strBalanceSum);
			in.putExtra("balance_min_condition", strBalanceWithdrawMinCondition);
			startActivityForResult(in, Request_Code);
		}
		
	}

	private void toWeChatInfo(){
		Intent in = new Intent(mContext,WeChatInfoActivity.class);
		in.putExtra("wechat_openid", strWeChatOpenId);
		in.putExtra("wechat_nickname", strWeChatNickName);
		in.putExtra("wechat_headimage_url", strWeChatHeadImageUrl);
		startActivity(in);
	}
	
	private void toWithdrawList() {
		Intent in = new Intent(mContext, WithdrawInfoActivity.class);
		withdrawType = "1";
		in.putExtra("withdraw_type", withdrawType);
		in.putExtra("money_sum", strBalanceWithdraw);
		startActivity(in);
	}

	private void toWithdrawFreezeList() {
		Intent in = new Intent(mContext, WithdrawInfoActivity.class);
		withdrawType = "0";
		in.putExtra("withdraw_type", withdrawType);
		in.putExtra("money_sum", strBalanceWithdrawFreeze);
		startActivity(in);
	}
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HIRE_AWARD_SUCCESS:
				// This unchecked cast relies on loadHireAwardInfo being the only sender of
				// HIRE_AWARD_SUCCESS.
				Map<String, String> map = (Map<String, String>) msg.obj;
				setHireAward(map);
				break;
			case HIRE_AWARD_FAIL:
				Toast.makeText(mContext, "推荐人奖励信息加载错误", Toast.LENGTH_LONG)
						.show();
				break;
			case ERR_DATABASE:
				Toast.makeText(mContext, "服务器端数据库错误", Toast.LENGTH_LONG)
						.show();
				break;
			case ERR_NET:
				Toast.makeText(mContext, "网络状态不好", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	}
}
