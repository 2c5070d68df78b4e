/*
 * Shows the account tab: the logged-in or logged-out panel, the unread-message icon, the balance
 * and the invitation amount, and routes each tap to another screen. onCreateView inflates the
 * layout and binds the views and listeners. Each onResume then reloads the login state from
 * default SharedPreferences, starts a worker thread that fetches the message count and reports
 * back through mHandler, and, when logged in, posts two delayed runnables that fetch the balance
 * and invitation money through JSON-RPC proxies. Taps on items other than login and register go
 * through a login gate. Logging out clears the stored login keys and can finish every registered
 * activity.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ActivityManager;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginActivity;
import com.torrobex.login.LoginAndRegisterWindow;
import com.torrobex.login.RegisterActivity;
import com.torrobex.pay.PayBaseActivity;
import com.torrobex.rpc.HireI;
import com.torrobex.rpc.MessageI;
import com.torrobex.rpc.UserI;
import com.torrobex.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

@SuppressLint("NewApi")
public class MyInfoFragment extends Fragment implements View.OnClickListener,
		 LoginAndRegisterWindow.BackgroundAlphaListener {
	/**
	 * Message codes for mHandler; only the success message carries the count string in obj, and
	 * the fail message is sent empty, so its obj is null.
	 */
	private static final int Load_MessageCount_Success = 10001;
	private static final int Load_MessageCount_Fail = 20001;
	
	/**
	 * Codes sent by loadMessageCount's worker thread when the RPC call throws; each one maps to a
	 * toast.
	 */
	private static final int Err_Net = 30001;// 网络错误
	private static final int Err_DataBase = 30002;// 数据库异常
	
	private View rootView = null;

	private Context mContext;

	private LinearLayout linearNotLogined;
	private LinearLayout linearLogined;

	private TextView tvLogin;
	private TextView tvRegister;

	private TextView tvLoginName;
	private ImageView perfectSelfInfo;
	private LinearLayout inviteFriends;
	private LinearLayout linearInvitationAward;
	private ImageView myMessage;
	private LinearLayout pay;
	private LinearLayout payForOthers;
	private LinearLayout linear_fragment_my_info_chezhurenzheng;
	private LinearLayout tradingRecord;
	private LinearLayout fuelDiary;
	private LinearLayout discountTickets;
	private LinearLayout callUs;
	private ImageView set;
	private LinearLayout cooperation;
	private LinearLayout exitApp;
	
	private TextView tv_fragment_my_info_yue;
	private TextView tv_fragment_my_info_yaoqing;
	private LinearLayout linear_fragment_my_info_dianzika;
	

	/**
	 * Mirrors the "is_logining" preference and is refreshed on every onResume by initData; onClick
	 * uses it to gate taps, and toLoginOrRegister uses it to decide whether to finish activities.
	 */
	private boolean isLogining = false;
	private SharedPreferences sp = null;
	/**
	 * When the "t_user_id" key is absent, this becomes "-1", and that value is still passed to the
	 * RPC calls as-is.
	 */
	private String userId;
	private String loginName;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so results posted from the
	 * worker thread in loadMessageCount are applied to the views on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Load_MessageCount_Success:
			case Load_MessageCount_Fail:// 没有未读消息
				// The fail case arrives with a null obj and shows the plain icon; a success with
				// obj "3" shows the newsnew icon.
				String count = (String) msg.obj;
				if(count != null) {
					myMessage.setBackgroundResource(R.drawable.newsnew);
				}else {
					myMessage.setBackgroundResource(R.drawable.news);
				}
				break;
			case Err_Net:
				ToastUtils.getInstance().showNormalToast(mContext, "网络状态不好");
				break;
			case Err_DataBase:
				ToastUtils.getInstance().showNormalToast(mContext, "服务器端数据库错误");
				break;
			default:
				break;
			}
		};
	};
	private Handler nHandler;
	private Handler yHandler;
	String url = "http://api.fuelstation.example:9900/jiayouzhan_web//app_message.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * Field initializers create the three proxies when the fragment is constructed, before
	 * onCreateView; each one is typed to its service interface and bound to its own endpoint.
	 */
	MessageI db = (MessageI) factory.createObject(MessageI.class, url);
	
	String url_yu = "http://api.fuelstation.example:9900/jiayouzhan_web//app_user.jsonrpc";
	CreateProxyObject factory_yu = new CreateProxyObject();
	UserI db_yu = (UserI) factory_yu.createObject(UserI.class, url_yu);
	
	
	String url_hire = "http://api.fuelstation.example:9900/jiayouzhan_web//app_hire.jsonrpc";
	CreateProxyObject factory_hire = new CreateProxyObject();
	HireI db_hire = (HireI) factory_hire.createObject(HireI.class, url_hire);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching to the container to the fragment machinery, which adds
		// the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_my_info, container, false);

		mContext = getActivity();

		sp = PreferenceManager.getDefaultSharedPreferences(mContext);

		// initViews must run first, because initEvents calls setOnClickListener on the fields that
		// initViews fills.
		initViews();
		initEvents();

		return rootView;
	}

	private void initData() {
		// The state is read again on each resume, so a login finished in another activity shows
		// when the user returns; the defaults cover a first launch.
		isLogining = sp.getBoolean("is_logining", false);
		userId = sp.getString("t_user_id", "-1");
		loginName = sp.getString("login_name", "");
		UIChange();
	}

	private void UIChange() {
		tvLoginName.setText("账号:" + loginName);
		// The login and register listeners are attached only in the logged-out branch, and once
		// attached they stay; onClick lets those two ids through whatever the state.
		if (isLogining == true) {
			// 当前登录状态
			linearNotLogined.setVisibility(View.GONE);
			linearLogined.setVisibility(View.VISIBLE);
		} else {
			// 当前未登录状态
			tvLogin.setOnClickListener(this);
			tvRegister.setOnClickListener(this);

			linearLogined.setVisibility(View.GONE);
			linearNotLogined.setVisibility(View.VISIBLE);
		}
	}

	private void initEvents() {
		inviteFriends.setOnClickListener(this);
		linearInvitationAward.setOnClickListener(this);
		perfectSelfInfo.setOnClickListener(this);
		discountTickets.setOnClickListener(this);
		myMessage.setOnClickListener(this);
		payForOthers.setOnClickListener(this);
		pay.setOnClickListener(this);
		tradingRecord.setOnClickListener(this);
		fuelDiary.setOnClickListener(this);
		callUs.setOnClickListener(this);
		set.setOnClickListener(this);
		cooperation.setOnClickListener(this);
		exitApp.setOnClickListener(this);
		linear_fragment_my_info_chezhurenzheng.setOnClickListener(this);
		linear_fragment_my_info_dianzika.setOnClickListener(this);
		tv_fragment_my_info_yue.setOnClickListener(this);// 余额进我的钱包
	}

	private void initViews() {
		linearNotLogined = (LinearLayout) rootView.findViewById(R.id.linear_fragment_my_info_not_login);
		tvLogin = (TextView) rootView.findViewById(R.id.tv_fragment_my_info_login);
		tvRegister = (TextView) rootView.findViewById(R.id.tv_fragment_my_info_register);

		linearLogined = (LinearLayout) rootView.findViewById(R.id.linear_fragment_my_info_logined);
		tvLoginName = (TextView) rootView.findViewById(R.id.tv_fragment_my_info_id);
		perfectSelfInfo = (ImageView) rootView.findViewById(R.id.linear_fragment_my_info_perfect_self_info);
		inviteFriends = (LinearLayout) rootView.findViewById(R.id.linear_fragment_my_info_invite_friends);
		linearInvitationAward = (LinearLayout) rootView.findViewById(R.id.linear_fragment_my_info_Invitation_award);
		pay = (LinearLayout) rootView.findViewById(R.id.linear_fragment_my_info_pay);
		payForOthers = (LinearLayout) rootView.findViewById(R.id.linear_fragment_my_info_pay_for_others);
		linear_fragment_my_info_chezhurenzheng = (LinearLayout)rootView.findViewById(R.id.linear_fragment_my_info_chezhurenzheng);
		tradingRecord = (LinearLayout) rootView.findViewById(R.id.linear_fragment_my_info_trading_record);
		fuelDiary = (LinearLayout) rootView.findViewById(R.id.linear_fragment_my_info_fuel_diary);
		discountTickets = (LinearLayout) rootView.findViewById(R.id.linear_fragment_my_info_discount_tickets);
		callUs = (LinearLayout) rootView.findViewById(R.id.linear_fragment_my_info_call_us);
		set = (ImageView) rootView.findViewById(R.id.linear_fragment_my_info_set);
		myMessage = (ImageView)rootView.findViewById(R.id.linear_fragment_my_info_message);
		cooperation = (LinearLayout)rootView.findViewById(R.id.linear_fragment_my_info_cooperation);
		exitApp = (LinearLayout)rootView.findViewById(R.id.linear_fragment_my_info_exit_app);
		
		tv_fragment_my_info_yue = (TextView)rootView.findViewById(R.id.tv_fragment_my_info_yue);
		tv_fragment_my_info_yaoqing = (TextView)rootView.findViewById(R.id.tv_fragment_my_info_yaoqing);
		linear_fragment_my_info_dianzika = (LinearLayout) rootView.findViewById(R.id.linear_fragment_my_info_dianzika);
			
	}

	@Override
	public void onResume() {
		super.onResume();
		// initData must come before loadMessageCount, because the loader and the runnables below
		// read userId, which initData sets.
		initData();
		loadMessageCount();
		
		if(isLogining) {
			// A new Handler is created on each resume; onResume runs on the main thread, so both
			// runnables also run on that thread after 100 ms, including their RPC calls.
			nHandler = new Handler();
			nHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						
						String yue = db_yu.getYueByUserId(userId);
						
						// A null balance is shown as "0.00"; on either exception the stack trace
						// is only printed and the previous text stays.
						if (yue != null) {
							Log.e("yue", yue);
							tv_fragment_my_info_yue.setText(yue);
						} else {
							tv_fragment_my_info_yue.setText("0.00");
		
						}
					} catch (JclientException e) {
						e.printStackTrace();
		
					} catch (IOException e) {
						e.printStackTrace();
		
					}
				}
			}, 100);
			
			yHandler = new Handler();
			yHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						
						// The "money" entry of the returned map is displayed; exactly "0" is
						// normalised to "0.00", and any other value, such as "12.5", is shown
						// unchanged.
						String yaoqing = db_hire.getHireAndWithdrawData(userId).get("money");
						
						Log.e("yaoqing", String.valueOf(yaoqing));
						
						if (("0").equals(yaoqing)) {
							tv_fragment_my_info_yaoqing.setText("0.00");
						} else {
							tv_fragment_my_info_yaoqing.setText(yaoqing);
							
						}
					} catch (JclientException e) {
						e.printStackTrace();
					
					} catch (IOException e) {
						e.printStackTrace();
					
					}
				}
			}, 100);
		}
		
		
	}

	/**
	 * This runs whether or not the user is logged in; when logged out, userId is "-1" at this
	 * point.
	 */
	private void loadMessageCount() {
		//加载消息数量
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					String count = db.getMessagecount(userId);
					Log.e("count", String.valueOf(count));
					
					// Both null and "0" go to the fail code and show the plain icon; a value such
					// as "5" goes out as a success message with the count attached.
					if (count != null && !("0").equals(count)) {
						
						Message msg = new Message();
						msg.what = Load_MessageCount_Success;
						msg.obj = count;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Load_MessageCount_Fail);
					}
					
				} catch (JclientException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(Err_DataBase);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(Err_Net);
				}
				
			}
		}).start();

	}
	
	/**
	 * Sets StrictMode policies: the thread policy logs disk reads, disk writes and network calls
	 * on the calling thread, and the VM policy logs leaked SQLite objects and then kills the
	 * process.
	 */
	public void setNet() {  
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
        .detectDiskReads()  
        .detectDiskWrites()  
        .detectNetwork()   // or .detectAll() for all detectable problems  
        .penaltyLog()  
        .build());  
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()  
        .detectLeakedSqlLiteObjects()  
        .penaltyLog()  
        .penaltyDeath()  
        .build());  

    }

	@Override
	public void onClick(View v) {
		// 无需登录即可操作的列表
		int viewID = v.getId();
		// Only these two ids bypass the login gate; every other id needs isLogining to be true.
		int[] itemsClickable = { R.id.tv_fragment_my_info_login, R.id.tv_fragment_my_info_register };

		boolean isClickable = false;
		for (int item : itemsClickable) {
			if (viewID == item) {
				// 点击项，无需提示用户登录
				isClickable = true;
				break;
			}
		}

		// When logged out, any gated tap goes to toLoginOrRegister, which clears the stored login
		// keys and opens LoginActivity instead of the tapped screen.
		if (!isClickable && !isLogining) {
			// 需要登录才能点击的项，确保其为登录状态
			toLoginOrRegister();
		} else {
		 switch (viewID) {
			case R.id.tv_fragment_my_info_login:
			{
				// Both login and register receive the "is_to_login" extra set to true.
				Intent itLogin = new Intent(getActivity(),LoginActivity.class);
				itLogin.putExtra("is_to_login",true);
				getActivity().startActivity(itLogin);
				break;
			}
			case R.id.tv_fragment_my_info_register:
			{
				Intent itRegister= new Intent(getActivity(),RegisterActivity.class);
				itRegister.putExtra("is_to_login",true);
				getActivity().startActivity(itRegister);
				break;
			}
			case R.id.linear_fragment_my_info_message:
			{
				doIntent(MyMessages.class);//我的消息
				break;
			}
			case R.id.linear_fragment_my_info_set:
			{
				doIntent(SetsActivity.class);//设置
				break;
			}
			case R.id.linear_fragment_my_info_perfect_self_info:
			{
				doIntent(PerfectSelfInfoActivity.class);//完善个人信息
				break;
			}
			case R.id.linear_fragment_my_info_Invitation_award:
			{
				doIntent(HireAwardActivity.class);// 邀请奖励
				break;
			}
			case R.id.linear_fragment_my_info_invite_friends:
			{
				doIntent(InviteFriendsActivity.class);// 邀请朋友
				break;
			}
			case R.id.linear_fragment_my_info_pay:
			{
				// The Pay_Type string tells PayBaseActivity which mode to open, quick pay here and
				// paying for others in the next case; FastPay_FromStation is false in both.
				Intent it = new Intent(getActivity(),PayBaseActivity.class);//快捷支付
				it.putExtra("Pay_Type", "快捷支付");
				it.putExtra("FastPay_FromStation", false);
				getActivity().startActivity(it);
				break;
			}
			case R.id.linear_fragment_my_info_pay_for_others:
			{
				Intent it = new Intent(getActivity(),PayBaseActivity.class);//给他人支付
				it.putExtra("Pay_Type", "给他人支付");
				it.putExtra("FastPay_FromStation", false);
				getActivity().startActivity(it);
				break;
			}
			case R.id.tv_fragment_my_info_yue:
				doIntent(MyWalletActivity.class);//我的钱包
				break;
			case R.id.linear_fragment_my_info_trading_record:
			{
				doIntent(TradingRecordActivity.class);//交易记录
				break;
			}
			case R.id.linear_fragment_my_info_fuel_diary:
			{
				doIntent(FuelDiaryActivity.class);//加油日志
				break;
			}
			case R.id.linear_fragment_my_info_discount_tickets:
			{
				doIntent(DiscountTicketsActivity.class);//优惠券
				break;
			}
			case R.id.linear_fragment_my_info_dianzika://电子卡
				{
					Intent itDianzika = new Intent(getActivity(),DianZiKaActivity.class);
					// These two cases start the activity through the fragment's startActivity,
					// while doIntent starts it through mContext.
					startActivity(itDianzika);

				break;
				}
			case R.id.linear_fragment_my_info_chezhurenzheng://车主认证
			{
					Intent itRenZheng = new Intent(getActivity(),ZheZhuRenZhengActivity.class);
					startActivity(itRenZheng);
					break;
			}
			case R.id.linear_fragment_my_info_cooperation:
			{
				//商务合作
				Bundle bu= new Bundle();
				// Title and address travel to WebPageActivity in a Bundle under the "title" and
				// "url" keys.
				bu.putString("title", "商务合作");
				bu.putString("url", "http://api.fuelstation.example:9900/jiayouzhan_web//hezuo.jsp");
				doIntent(WebPageActivity.class,bu);
				break;
			}
			case R.id.linear_fragment_my_info_call_us:
			{
				doIntent(LianxiActivity.class);//联系我们
				break;
			}
			case R.id.linear_fragment_my_info_exit_app:
			{
				// Logging out goes through a confirmation dialog instead of clearing the login
				// state at once.
				exit();
				break;
			}
			
		}
			
	}
}
	
    /**
     * The negative button only dismisses the dialog; the positive button runs toLoginOrRegister
     * while isLogining is still true, so it also finishes the activities.
     */
    private void exit() {
		String title = "温馨提示";
		String msg = "是否确定退出登录";
		new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(msg)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								toLoginOrRegister();

							}
						}).create().show();

	}
    /**
     * The keys are removed with commit, which writes synchronously, before LoginActivity starts,
     * so that screen reads the cleared values; "login_name" is kept. isLogining is not updated
     * here, so it is true only when this was reached from the logout dialog.
     */
    private void toLoginOrRegister() {
    	final SharedPreferences.Editor editor = sp.edit();
    	editor.putBoolean("is_logined", false);
    	editor.putBoolean("is_logining", false);
    	editor.remove("t_user_id");
    	editor.commit();
    	Intent it = new Intent(mContext,LoginActivity.class);
    	it.putExtra("is_to_login", true);
		mContext.startActivity(it);
		if(isLogining) {
			//如果为登录状态，关闭所有界面
			exitAPP();
		}
		

	}
    
	private void exitAPP() {
		List<Activity> list = ActivityManager.activityList;
		// The list size is read once before the loop, and each activity registered through
		// ActivityManager.addActivitys is finished.
		for (int i = 0, loop = list.size(); i < loop; i++) {
			Activity activity = list.get(i);
			activity.finish();
		}
		// The host activity is also finished, which closes this fragment.
		getActivity().finish();
	}

	/**
	 * Starts the screen from mContext, the host activity, so the plain Intent needs no extra
	 * flags.
	 */
	private void doIntent(Class<?> cls) {
		Intent it;
		it = new Intent(mContext,cls);
		mContext.startActivity(it);
		
	}
	private void doIntent(Class<?> cls,Bundle bundle) {
		Intent it;
		it = new Intent(mContext,cls);
		// The Bundle's entries are copied into the Intent's extras for the target activity to
		// read.
		it.putExtras(bundle);
		mContext.startActivity(it);
		
	}

	@Override
	public void showAlpha(boolean isShow) {
		if (isShow) {
			backgroundAlpha(0.4f);
		} else {
			backgroundAlpha(1f);
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole host window, which also affects anything else drawn in
		// it.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}
}
