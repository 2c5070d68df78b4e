/*
 * Lets a user either change a password (old, new and confirmation) or set a new one after SMS
 * verification, with the mode taken from the upDate_Mima boolean extra. For setting a password, a
 * four-character code is generated locally and sent through LoginManger to the entered number. The
 * code and that number are kept in code and codePhone so isOk can check both before submitting.
 * Submission validates on the UI thread, calls setmima on the UserI JSON-RPC proxy on a worker
 * thread, and passes the outcome as a Message to MyHandler. A Handler countdown and isTime keep
 * the code button disabled between requests.
 */
package com.torrobex.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ActivityManager;
import com.common.HelpUtils;
import com.common.Myrandom_number;
import com.fukuan.Rsa;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.UserI;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 设置新密码界面
 */
@SuppressLint("NewApi")
public class SetNewPasswordActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private EditText shouji;
	private EditText yanzhengma;
	private EditText oldMima;
	private EditText newMima;
	private EditText newMimaAgain;
	private TextView yanzhengma_btn;
	private TextView submit;
	/**
	 * Countdown seconds for the code button; startTimeCount resets it to 60, and the posted
	 * runnable decrements it once per tick until it drops below zero.
	 */
	private int init = 60;
	private LinearLayout linearCode;
	private LinearLayout linearOldMima;
	private LinearLayout linearNewMima;
	private LinearLayout linearNewMimaAgain;

	private LinearLayout linearClearId;
	private LinearLayout linearClearOldPassword;
	private LinearLayout linearClearNewPassword;
	private LinearLayout linearClearPasswordAgain;
	/**
	 * Selectors shared by setClearInit and clearContent that name one input field and its clear
	 * button; the values 1 to 4 only need to be distinct.
	 */
	private static final int Clear_Id = 1;
	private static final int Clear_OldPassword = 2;
	private static final int Clear_NewPassword = 3;
	private static final int Clear_AgainPassword = 4;

	/**
	 * Filled by getCodeToCheck; isOk rejects a set-new submission unless the typed code equals
	 * code and the current phone text equals codePhone exactly, so editing the number after
	 * requesting a code blocks submission until a new code is requested.
	 */
	String code = "", codePhone = "";// 验证码及其发往的手机号
	String url = "http://service.example:9900/jiayouzhan_web//user.jsonrpc";
	/**
	 * The proxy is built when the instance is constructed, before onCreate runs, and every
	 * submitPassword call shares it.
	 */
	CreateProxyObject factory = new CreateProxyObject();
	UserI db = (UserI) factory.createObject(UserI.class, url);

	// 验证码按钮是否可以重新获取
	private boolean isTime = true;
	// 是否是修改密码
	private boolean isUpDateMima = false;
	/**
	 * 设置新密码后返回新密码所用的 key
	 */
	public static final String New_Password = "New_Password";

	/**
	 * Message codes posted from the submit worker thread to MyHandler: success carries the
	 * server's reply string in obj, and the others carry nothing.
	 */
	private final static int Password_Success = 1001;
	private final static int Password_Fail = 2001;
	private final static int JC_Fail = 3002;
	private final static int Net_Fail = 3001;
	/**
	 * handler drives the code-button countdown and myHandler receives submit results; both are
	 * created in onCreate on the main thread, so their callbacks run there and may touch views.
	 */
	private Handler handler;
	private MyHandler myHandler = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setmima);
		setNet();
		handler = new Handler();
		myHandler = new MyHandler();
		mContext = this;
		ActivityManager.addActivitys(this);
		// initData must run before initView, which reads isUpDateMima to pick the visible rows;
		// initEvent runs last because its listeners use the views found by initView.
		initData();
		initView();
		initEvent();

	}

	private void initData() {
		// Missing extras mean set-new mode; otherwise the upDate_Mima flag, which defaults to
		// false when absent, selects change mode.
		isUpDateMima = getIntent().getExtras() == null ? false
				: getIntent().getExtras().getBoolean("upDate_Mima");
	}

	private void initEvent() {
		yanzhengma_btn.setOnClickListener(this);
		submit.setOnClickListener(this);

		linearClearId.setOnClickListener(this);
		linearClearOldPassword.setOnClickListener(this);
		linearClearNewPassword.setOnClickListener(this);
		linearClearPasswordAgain.setOnClickListener(this);

		shouji.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each field's onTextChanged keeps its clear button in step with whether the field
				// is empty.
				setClearInit(Clear_Id);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// In change mode the code row is hidden, so the phone field does not drive the
				// code button.
				if (isUpDateMima) {
					// 如果是修改密码，
					return;
				} else {
					// 设置新密码校验手机号
					Pattern shoujinumber = Pattern
							.compile("^[1][3-8][0-9]{9}$");
					Matcher phoneNumber = shoujinumber.matcher(shouji.getText()
							.toString());
					if (!phoneNumber.matches()) {
						yanzhengma_btn
								.setBackground(ResourcesCompat.getDrawable(getResources(),
										R.drawable.bg_rounded_rectangle_gray, null));
						yanzhengma_btn.setClickable(false);
					} else if (!isTime) {
						return;
					} else if (isTime) {
						yanzhengma_btn
								.setBackground(ResourcesCompat.getDrawable(getResources(),
										R.drawable.bg_rounded_rectangle_bule, null));
						yanzhengma_btn.setClickable(true);
					}
				}

			}
		});
		oldMima.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setClearInit(Clear_OldPassword);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		newMima.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setClearInit(Clear_NewPassword);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		newMimaAgain.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setClearInit(Clear_AgainPassword);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void initView() {
		shouji = (EditText) findViewById(R.id.shouji);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		oldMima = (EditText) findViewById(R.id.et_activity_setmima_old_password);
		newMima = (EditText) findViewById(R.id.mima);
		newMimaAgain = (EditText) findViewById(R.id.et_activity_setmima_new_password);

		yanzhengma_btn = (TextView) findViewById(R.id.yanzhengma_btn);
		 submit = (TextView) findViewById(R.id.submit);
		linearCode = (LinearLayout) findViewById(R.id.linear_activity_setmima_code);
		linearOldMima = (LinearLayout) findViewById(R.id.linear_activity_setmima_old_password);
		linearNewMima = (LinearLayout) findViewById(R.id.linear_activity_setmima_new_password);
		linearNewMimaAgain = (LinearLayout) findViewById(R.id.linear_activity_setmima_new_password_again);

		linearClearId = (LinearLayout) findViewById(R.id.linear_activity_setmima_clear_id);
		linearClearOldPassword = (LinearLayout) findViewById(R.id.linear_activity_setmima_clear_oldpassword);
		linearClearNewPassword = (LinearLayout) findViewById(R.id.linear_activity_setmima_clear_password);
		linearClearPasswordAgain = (LinearLayout) findViewById(R.id.linear_activity_setmima_clear_password_again);

		yanzhengma_btn.setClickable(false);
		 submit.setClickable(false);

		// Change mode shows the old, new and confirmation password rows and hides the code row;
		// set-new mode shows the code row and only one password row, which is why isOk checks
		// different fields per mode.
		if (isUpDateMima) {
			linearCode.setVisibility(View.GONE);
			linearOldMima.setVisibility(View.VISIBLE);
			linearNewMima.setVisibility(View.VISIBLE);
			newMima.setHint("请设置新密码(不少于6位)");
			linearNewMimaAgain.setVisibility(View.VISIBLE);
			setClearInit(Clear_OldPassword);
			setClearInit(Clear_AgainPassword);
		} else {
			linearCode.setVisibility(View.VISIBLE);
			linearOldMima.setVisibility(View.GONE);
			linearNewMima.setVisibility(View.VISIBLE);
			newMima.setHint("请设置密码(不少于6位)");
			linearNewMimaAgain.setVisibility(View.GONE);
		}
		// The phone and new-password clear buttons are synced in both modes, and the other two
		// only where their rows are visible.
		setClearInit(Clear_Id);
		setClearInit(Clear_NewPassword);

	}

	// 主线程上的网络访问只记录日志，不强制关闭
	public void setNet() {
		// Disk reads and writes on this thread are logged the same way; the separate VM policy
		// instead ends the process when a leaked SQLite object is detected.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}

	// 判断输入内容
	private boolean isOk() {
		// Checks run in order and stop at the first failure, which shows one toast and returns
		// false; the phone is checked untrimmed in both modes, unlike in checkEtId.
		if ("".equals(shouji.getText().toString())) {
			Toast.makeText(mContext, "请填写手机号码！", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if (!HelpUtils.isMobileNO(shouji.getText().toString())) {
				Toast.makeText(mContext, "输入的手机号码有误", Toast.LENGTH_LONG)
						.show();
				return false;
			} else {
				if (isUpDateMima) {
					// 修改密码
					if ("".equals(oldMima.getText().toString())) {
						Toast.makeText(mContext, "请填写原来的密码",
								Toast.LENGTH_SHORT).show();
						return false;
					} else {
						// Old and new passwords must each be at least 6 characters, while the
						// confirmation only has to equal the new password exactly.
						if(oldMima.getText().toString().length()<6){
							Toast.makeText(mContext, "输入的原密码少于6位", Toast.LENGTH_SHORT).show();
							return false;
						}
					}
					if ("".equals(newMima.getText().toString())) {
						Toast.makeText(mContext, "请填写新密码",
								Toast.LENGTH_SHORT).show();
						return false;
					} else {
						if(newMima.getText().toString().length()<6){
							Toast.makeText(mContext, "输入的新密码少于6位", Toast.LENGTH_SHORT).show();
							return false;
						}
					}
					if ("".equals(newMimaAgain.getText().toString())) {
						Toast.makeText(mContext, "确认新密码不能为空",
								Toast.LENGTH_SHORT).show();
						return false;
					} else {
						if (!newMima
								.getText()
								.toString()
								.equals(newMimaAgain.getText().toString())) {
							Toast.makeText(mContext, "两次输入的新密码不一致",
									Toast.LENGTH_SHORT).show();
							return false;
						}

					}
				} else {
					// 设置新密码
					if ("".equals(yanzhengma.getText().toString().trim())) {
						Toast.makeText(mContext, "请填写验证码!",
								Toast.LENGTH_SHORT).show();
						return false;
					} else {
						// The typed code is trimmed before comparing but the phone text is not, so
						// a phone that differs from codePhone only by spaces is rejected.
						if (!code.equals(yanzhengma.getText().toString().trim())) {
							Toast.makeText(mContext, "验证码不正确，请重新填写!",
									Toast.LENGTH_SHORT).show();
							return false;
						}
						if (!codePhone.equals(shouji.getText().toString())) {
							Toast.makeText(mContext, "手机号码与获取验证码的号码不一致",
									Toast.LENGTH_SHORT).show();
							return false;
						}
					}
					// Set-new mode has no confirmation row, so only the presence and the
					// 6-character minimum of the new password are checked.
					if ("".equals(newMima.getText().toString())) {
						Toast.makeText(mContext, "请填写密码",
								Toast.LENGTH_SHORT).show();
						return false;
					} else {
						if (newMima.getText().toString().length() < 6) {
							Toast.makeText(mContext, "密码最少6位",
									Toast.LENGTH_SHORT).show();
							return false;
						}
					}
				}

				return true;
			}
		}
	}

	/**
	 * Lighter check used before requesting a code: the trimmed phone must be non-empty and pass
	 * HelpUtils.isMobileNO; otherwise a toast is shown and false is returned.
	 */
	private boolean checkEtId() {
		String userphone = shouji.getText().toString().trim();
		if (TextUtils.isEmpty(userphone)) {
			Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_LONG).show();
		} else {
			if (!HelpUtils.isMobileNO(userphone)) {
				Toast.makeText(mContext, "输入的手机号码有误", Toast.LENGTH_LONG)
						.show();
			} else {
				return true;
			}
		}
		return false;
	}

	private void startTimeCount() {
		// The runnable reposts itself every second; showing 60 down to 0 takes 61 ticks, and on
		// the next tick, with init at -1, it stops and restores the button and isTime.
		handler.post(new Runnable() {
			public void run() {
				if (init < 0) {
					handler.removeCallbacks(this);
					setGetCodeButtonClickable();
					isTime = true;
				} else {
					handler.postDelayed(this, 1000);
					yanzhengma_btn.setText(init-- + "秒后重试");
				}
			}
		});
		// These assignments run before the posted runnable, which cannot execute until this
		// main-thread call returns, so the first tick already sees 60 and the phone watcher sees
		// isTime false.
		init = 60;
		isTime = false;
	}

	/**
	 * Restores the button to blue, clickable and its default label; it is called after the
	 * countdown ends and after any failed code request.
	 */
	protected void setGetCodeButtonClickable() {
		yanzhengma_btn.setBackground(ResourcesCompat.getDrawable(getResources(),
				R.drawable.bg_rounded_rectangle_bule, null));
		yanzhengma_btn.setClickable(true);
		yanzhengma_btn.setText("获取验证码");
	}

	@Override
	public void onClick(View v) {
		// A clear button empties its field, whose watcher then hides the button again; the code
		// button requests a code only after checkEtId passes.
		switch (v.getId()) {
		case R.id.linear_activity_setmima_clear_id:
			clearContent(Clear_Id);
			break;
		case R.id.linear_activity_setmima_clear_oldpassword:
			clearContent(Clear_OldPassword);
			break;
		case R.id.linear_activity_setmima_clear_password:
			clearContent(Clear_NewPassword);
			break;
		case R.id.linear_activity_setmima_clear_password_again:
			clearContent(Clear_AgainPassword);
			break;
		case R.id.yanzhengma_btn:
			if (checkEtId()) {
				getCodeToCheck();
			}
			break;
		case R.id.submit:
			submitPassword();
			break;
		}
	}

	private void clearContent(int index) {
		switch (index) {
		case Clear_Id:
			shouji.setText("");
			break;
		case Clear_OldPassword:
			oldMima.setText("");
			break;
		case Clear_NewPassword:
			newMima.setText("");
			break;
		case Clear_AgainPassword:
			newMimaAgain.setText("");
			break;

		}
	}

	/**
	 * Shows the chosen field's clear button only while that field holds text; an unknown index
	 * does nothing.
	 */
	private void setClearInit(int index) {
		switch (index) {
		case Clear_Id:
			if (shouji.getText().toString().length() > 0) {
				linearClearId.setVisibility(View.VISIBLE);
			} else {
				linearClearId.setVisibility(View.GONE);
			}
			break;
		case Clear_OldPassword:
			if (oldMima.getText().toString().length() > 0) {
				linearClearOldPassword.setVisibility(View.VISIBLE);
			} else {
				linearClearOldPassword.setVisibility(View.GONE);
			}
			break;
		case Clear_NewPassword:
			if (newMima.getText().toString().length() > 0) {
				linearClearNewPassword.setVisibility(View.VISIBLE);
			} else {
				linearClearNewPassword.setVisibility(View.GONE);
			}
			break;
		case Clear_AgainPassword:
			if (newMimaAgain.getText().toString().length() > 0) {
				linearClearPasswordAgain.setVisibility(View.VISIBLE);
			} else {
				linearClearPasswordAgain.setVisibility(View.GONE);
			}

			break;
		}
	}

	/**
	 * 发送修改或设置新密码
	 */
	private void submitPassword() {
		// Nothing is sent unless isOk passes; the request then runs on a new thread, and every
		// outcome returns to the main thread through myHandler.
		if (isOk()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = "";
					try {
						// Change mode sends the phone, new password and old password; set-new mode
						// instead sends, as the third argument, the Rsa.getMD5 value of the new
						// password joined to the phone with a '|'.
						if (isUpDateMima) {
							result = db.setmima(shouji.getText().toString(),
									newMima.getText().toString(),oldMima.getText().toString());
						} else {
							result = db.setmima(shouji.getText().toString(),
									newMima.getText().toString(), Rsa
											.getMD5(newMima.getText()
													.toString()
													+ "|"
													+ shouji.getText()
															.toString()));
						}
						// An empty reply counts as failure; any other reply is forwarded in
						// msg.obj for MyHandler to interpret.
						if (TextUtils.isEmpty(result)) {
							myHandler.sendEmptyMessage(Password_Fail);
						} else {
							Message msg = new Message();
							msg.what = Password_Success;
							msg.obj = result;
							myHandler.sendMessage(msg);
						}
					} catch (JclientException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(JC_Fail);
					} catch (IOException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(Net_Fail);
					}
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Password_Success:
				// The recognised replies are nouser, true and false; any other string shows
				// nothing and leaves the screen open.
				switch ((String) msg.obj) {
				case "nouser":
					// 用户不存在
					Toast.makeText(mContext, "请输入正确的账号和密码", Toast.LENGTH_SHORT).show();
					break;
				case "true":
					// 修改成功
					Toast.makeText(mContext, "新密码设置成功", Toast.LENGTH_SHORT).show();
					// Only set-new mode returns the new password to the caller, under New_Password
					// with LoginActivity.Responed_Code; change mode just finishes.
					if (!isUpDateMima) {
						setResult(LoginActivity.Responed_Code, new Intent().putExtra(New_Password, ""
								+ newMima.getText().toString()));
					}
					finish();
					break;
				case "false":
					// 新密码设置失败
					Toast.makeText(mContext, "新密码设置失败，请稍后再试", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				break;
			case Password_Fail:
				// 新密码设置失败
				Toast.makeText(mContext, "新密码设置失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
				break;
			case Net_Fail:
				Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			case JC_Fail:
				Toast.makeText(mContext, "服务器端数据错误！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}

	/**
	 * 获取验证码，判断是否可发送验证码设置密码
	 */
	private void getCodeToCheck() {
		// The button is disabled before the request so it cannot be pressed twice; each failure
		// branch calls setGetCodeButtonClickable to undo this.
		yanzhengma_btn.setBackground(ResourcesCompat.getDrawable(getResources(),
				R.drawable.bg_rounded_rectangle_gray, null));
		yanzhengma_btn.setClickable(false);
		// 四位随机验证码
		code = new Myrandom_number(4).nextString();
		// The code and its number are stored before sending, so a later request replaces the code
		// that isOk compares against.
		codePhone = shouji.getText().toString();
		String url = "http://service.example:9900/jiayouzhan_web//duanxin.jsp?mark=shezhimima&tel="
				+ shouji.getText().toString() + "&number=" + code;
		// The trimmed reply decides the outcome: T starts the countdown, NOHAS means the account
		// does not exist, and an empty or any other reply counts as a send failure.
		String strResult = LoginManger.getSendCodeResult(url).trim();
		if (TextUtils.isEmpty(strResult)) {
			setGetCodeButtonClickable();
			Toast.makeText(mContext, "验证码发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			switch (strResult) {
			case "NOHAS":
				setGetCodeButtonClickable();
				Toast.makeText(mContext, "当前账号不存在", Toast.LENGTH_SHORT).show();
				break;
			case "T":
				Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
				startTimeCount();
				break;
			default:
				setGetCodeButtonClickable();
				Toast.makeText(mContext, "验证码发送失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}
}
