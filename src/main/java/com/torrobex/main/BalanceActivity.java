/*
 * Lets the user withdraw part of their account balance, then returns refreshed balance data to the
 * screen that started this one. onCreate binds the views, reads the user id from preferences, and
 * reads the balance and minimum amount from the intent. Submitting checks the amount and sends the
 * request on a worker thread. The server's notice comes back through myHandler, which then fetches
 * the latest balance data on another thread. When that data arrives, setHireAward stores it and
 * loadDataToIntent returns it as the activity result and finishes. IOExceptions arrive as ERR_NET
 * and JclientExceptions as ERR_DATABASE, and each is shown as a toast.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.HelpUtils;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.HireI;

import java.io.IOException;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

public class BalanceActivity extends Activity {


	/**
	 * 布局控件
	 */
	private TextView tvTitleName ;//标题
	private ImageView imgTitleBack ;//返回
	
	private TextView tvMoneySum ;//总金额
	private EditText etMoney ;//提现金额
	private TextView tvSumbit ;//提交
	private TextView tvCondition;//提现最低条件
	
	private String strTitleName = "提现";
	
	/**
	 * Balance passed in by the caller; checkMoney and the text watcher both cap the amount at this
	 * value, so it has to parse as a number.
	 */
	private String strMoneySum ;//当前的账户余额
	private Context mContext;
	
	/**
	 * 传递的数据（作为全局变量更加方便）
	 */
	private String curUserId = "";//当前的登录的用户id
	/**
	 * These four values and the WeChat fields below are filled from the server map in setHireAward
	 * and passed back to the caller in loadDataToIntent.
	 */
	private String strBalanceSum = "";
	private String strBalanceWithdraw = "";
	private String strBalanceWithdrawFreeze = "";
	private String strBalanceWithdrawMinCondition = "";
	/**
	 * Minimum withdrawal as a number; getDoubleMinCondition sets it and checkMoney compares the
	 * typed amount against it.
	 */
	private Double dBalanceWithdrawMinCondition = 0.00;
	
	private String strWeChatOpenId = "";//微信Open id
	private String strWeChatHeadImageUrl= "";
	private String strWeChatNickName = "";
	
	/**
	 * 提示的编辑文本金额
	 */
	private String etMoneyHintText = "提现金额最低0元";
	
	private SharedPreferences sp = null;
	
	/**
	 * 接口 
	 */
	String url_hire = "http://rpc.fuelstation.example:9900/jiayouzhan_web//app_hire.jsonrpc";
	CreateProxyObject factory_hire = new CreateProxyObject();
	HireI db_hire = (HireI) factory_hire.createObject(HireI.class, url_hire);
	
	/**
	 * 常量值
	 */
	private static final int HIRE_AWARD_SUCCESS = 100001;
	private static final int HIRE_AWARD_FAIL = 200001;
	private static final int Submit_DATA = 100002;
	
	private static final int ERR_NET = 300001;//网络异常
	private static final int ERR_DATABASE = 300002;//服务器端数据库异常
	private MyHandler myHandler = null;
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HIRE_AWARD_SUCCESS:
				Map<String, String> map = (Map<String, String>) msg.obj;
				setHireAward(map);
				break;

			case HIRE_AWARD_FAIL:
				Toast.makeText(mContext, "推荐人奖励信息加载错误",
						Toast.LENGTH_LONG).show();
				
				break;

			case ERR_NET:
				Toast.makeText(mContext, "网络状态不好", Toast.LENGTH_LONG)
						.show();
				break;

			case ERR_DATABASE:
				Toast.makeText(mContext, "服务器端数据库错误",
						Toast.LENGTH_LONG).show();
				break;

			case Submit_DATA:
				// After the server answers a submit, its notice text is shown and the balance is
				// reloaded; that reload ends by closing this screen.
				String notice = (String) msg.obj;
				Toast.makeText(mContext, notice, Toast.LENGTH_LONG).show();
				loadHireAwardInfo();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 重置编辑文本内容
	 */
	private void resetEtMoney(){
		etMoney.setText("");
	}
	
	/**
	 * 获取Hint 的显示文本
	 */
	private void getEtMoneyHintText(){
		etMoneyHintText = "提现金额最低"+strBalanceWithdrawMinCondition+"元";
	}
	
	/**
	 * 接口获取推荐人奖励后，加载数据到页面中
	 */
	private void setHireAward(Map<String, String> map) {
		// Keys as returned by getHireAndWithdrawData; if a key is missing from the map, its field
		// becomes null.
		strBalanceSum = map.get("money");//账户余额
		strBalanceWithdraw = map.get("withdraw_money");//可提现
		strBalanceWithdrawFreeze = map.get("withdraw_money_freeze");//冻结提现
		strBalanceWithdrawMinCondition = map.get("withdraw_money_min_conf");//提现最低条件
		
		strWeChatOpenId = map.get("wx_openid");
		strWeChatHeadImageUrl= map.get("wx_headimgurl");
		strWeChatNickName = map.get("wx_nickname");
		
		getDoubleMinCondition(strBalanceWithdrawMinCondition);
		
		//重置内容
		resetEtMoney();
		//显示账户余额
		tvMoneySum.setText(strBalanceSum);
		
		//返回加载数据到首页
		loadDataToIntent();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_balance);
		mContext = this;
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);  
		myHandler = new MyHandler();
		initTitle();
		// initView has to run before initData, because initData sets the hint and condition text
		// on etMoney and tvCondition.
		initView();
		initData();
		initEvent();
	}
	
	/**
	 * 加载数据到首页
	 */
	private void loadDataToIntent(){
		Intent in = new Intent();
		Bundle bu = new Bundle();
		bu.putString("balance_sum", strBalanceSum);
		bu.putString("balance_withdraw", strBalanceWithdraw);
		bu.putString("balance_withdraw_freeze", strBalanceWithdrawFreeze);
		bu.putString("balance_min_condition", strBalanceWithdrawMinCondition);
		bu.putString("wechat_openid", strWeChatOpenId);
        bu.putString("wechat_headimage_url", strWeChatHeadImageUrl);
        bu.putString("wechat_nickname", strWeChatNickName);
		in.putExtra("Balance_Data", bu);
		// The bundle goes back under the key Balance_Data with the result code from
		// HireAwardActivity, and finish delivers it to the caller.
		setResult(HireAwardActivity.Response_Code, in); 
		finish();
	}

	private void initEvent() {

		etMoney.addTextChangedListener(new MyMoneyTextWatcher());

		tvSumbit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toSumbit();
			}
		});
	}

	/**
	 * 提交
	 */
	private void toSumbit() {
		if(checkMoney()){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// The amount is sent as the typed text, and the returned string is the
						// notice shown to the user.
						String str = db_hire.setWithdrawAsk(curUserId, etMoney.getText().toString());//提现
						Message message = new Message();
			            message.what = Submit_DATA;
			            message.obj = str;
			            myHandler.sendMessage(message);
					} catch (JclientException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(ERR_DATABASE);
					} catch (IOException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(ERR_NET);
					}
				}

			}).start();
		}	
	}

	/**
	 * 加载账户余额
	 */
	private void loadHireAwardInfo(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A null map is reported as HIRE_AWARD_FAIL; exceptions map to ERR_DATABASE or
					// ERR_NET in the same way as for a submit.
					Map<String,String> map = db_hire.getHireAndWithdrawData(curUserId);
					if(map != null){
						Message msg = new Message();
						msg.what = HIRE_AWARD_SUCCESS;
						msg.obj= map;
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
	
	private boolean checkMoney() {
		String money = etMoney.getText().toString();
		boolean isrz = false;
		// A lone "." is rejected here because Double.parseDouble would throw on it. Example with a
		// minimum of 10.00 and a balance of "50": "5" fails the minimum check, "60" exceeds the
		// balance, and "20" passes.
		if (TextUtils.isEmpty(money) || ".".equals(money)) {
			Toast.makeText(mContext, "提现金额不能为空", Toast.LENGTH_LONG).show();
		} else if (Double.parseDouble(money) < dBalanceWithdrawMinCondition) {
			Toast.makeText(mContext, "提现金额最低"+dBalanceWithdrawMinCondition+"元", Toast.LENGTH_LONG).show();
		} else if (Double.parseDouble(money) > Double.parseDouble(strMoneySum)) {
			Toast.makeText(mContext, "提现金额超出了总金额", Toast.LENGTH_LONG).show();
		} else {
			isrz = true;
		}
		return isrz;
	}
	
	/**
	 * 从配置文件内获取数据
	 */
	private void getDataFromSharedPreferences(){
		// The user id falls back to "0" when none is stored.
		curUserId  = sp.getString("t_user_id", "0");
	}

	private void initData() {
		getDataFromSharedPreferences();
		
		// Both values come from the caller's intent; setting the minimum also updates the hint and
		// the condition label.
		strBalanceWithdrawMinCondition = getIntent().getStringExtra("balance_min_condition");
		getDoubleMinCondition(strBalanceWithdrawMinCondition);
		
		strMoneySum = getIntent().getStringExtra("balance_sum");
		tvMoneySum.setText(strMoneySum);
	}

	/**
	 * 转换为两位小数
	 */
	private void getDoubleMinCondition(String strBalanceWithdrawMinCondition2) {
		dBalanceWithdrawMinCondition = HelpUtils.setTwoPDoubleD(strBalanceWithdrawMinCondition2);
		getEtMoneyHintText();//获取带有对应提现金额的内容
		etMoney.setHint(etMoneyHintText);
		// The label shows the minimum string exactly as received, while the hint is rebuilt from
		// the same string.
		tvCondition.setText(strBalanceWithdrawMinCondition);
		
	}

	private void initView() {
		tvMoneySum = (TextView) findViewById(R.id.tv_activity_balance_money_sum);
		etMoney = (EditText) findViewById(R.id.et_activity_balance_money);
		tvSumbit = (TextView) findViewById(R.id.tv_activity_balance_sumbit);
		tvCondition = (TextView) findViewById(R.id.tv_activity_balance_condition);
	}

	private void initTitle() {
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText(strTitleName);
		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	class MyMoneyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			 //防止金额大于当前的总账户余额
			 if (!HelpUtils.checkEmpty(s.toString()) && !".".equals(s.toString())) {
			       // Empty text and a lone "." are skipped because neither one parses as a number.
			       if (Double.parseDouble(s.toString()) > Double
			                       .parseDouble(strMoneySum)) {
			     	 // An amount above the balance is replaced by the balance: typing 500 with a
			     	 // balance of "50" gives 50. The setText call runs this method again, but 50
			     	 // is not greater than 50, so the check stops there.
			     	 etMoney.setText(strMoneySum);
			    	}
			  }
	    }

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
}
