/*
 * Shows a read-only page of cash red-envelope rules, built from values passed in the launching
 * Intent. onCreate reads the extras into the string fields first, then binds the views and fills
 * the condition and sum texts, then wires the back button and writes the remaining money, the use
 * count and the two formatted dates. The extras must be read before either view step runs. An
 * empty end time hides its notice and shows a fixed label in place of a date.
 */
package com.torrobex.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.HelpUtils;
import com.torrobex.jiayouzhan.R;

//现金红包使用规则
public class CashTicketRegulationActivity extends Activity {
	private String strCurMoney = "";
	private String strCurTimes = "";
	private String strEndTime = "";
	private String strStartTime = "";// 发放时间
	private String strCondition = "";//索取条件
	private ImageView imgBack;
	private TextView tvMoneyRemain, tvCurUseTime, tvEndTime, tvStartTime, tvCondition, tvEndTimeNotice, tvSumMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cash_ticket_regulation);
		// Order matters: initView and initEvent both read strCondition, strEndTime and the other
		// fields set here.
		initDataIntent();
		initView();
		initEvent();
	}

	private void initEvent() {
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CashTicketRegulationActivity.this.finish();
			}
		});

		tvMoneyRemain.setText(strCurMoney);
		tvCurUseTime.setText(strCurTimes);
		// An empty end-time extra replaces the date with a fixed label and hides the notice line.
		// Otherwise the string is parsed as a long and formatted with a year-month-day pattern.
		if (HelpUtils.checkEmpty(strEndTime)) {
			tvEndTimeNotice.setVisibility(View.GONE);
			tvEndTime.setText("无现金红包");
		} else {
			tvEndTime.setText(HelpUtils.getDefinedTime(Long.parseLong(strEndTime), "yyyy年MM月dd日"));
		}
		// The start time has no empty check, so the "start_time" extra must hold a numeric string
		// for this parse.
		tvStartTime.setText(HelpUtils.getDefinedTime(Long.parseLong(strStartTime), "yyyy年MM月dd日"));

	}

	private void initDataIntent() {
		strCurMoney = getIntent().getStringExtra("current_money");
		strCurTimes = getIntent().getStringExtra("current_times");
		strEndTime = getIntent().getStringExtra("end_time");
		strStartTime = getIntent().getStringExtra("start_time");
		strCondition =  getIntent().getStringExtra("cash_condition");
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_activity_cash_ticket_regulation_back);
		tvMoneyRemain = (TextView) findViewById(R.id.tv_activity_cash_ticket_regulation_money_remain);
		tvCurUseTime = (TextView) findViewById(R.id.tv_activity_cash_ticket_regulation_current_times);
		tvEndTime = (TextView) findViewById(R.id.tv_activity_cash_ticket_regulation_end_time);
		tvEndTimeNotice = (TextView) findViewById(R.id.tv_activity_cash_ticket_regulation_end_time_notice);
		tvStartTime = (TextView) findViewById(R.id.tv_activity_cash_ticket_regulation_start_time);
		tvCondition = (TextView) findViewById(R.id.tv_activity_cash_ticket_regulation_condition);
		tvSumMoney = (TextView) findViewById(R.id.tv_activity_cash_ticket_regulation_money);
		// A missing or empty condition falls back to the fixed string "168" before the notice
		// sentence is built.
		if(HelpUtils.checkEmpty(strCondition))
			strCondition = "168";		
		tvCondition.setText(getConditionNotice());
		tvSumMoney.setText("180");
	
	}
	private String getConditionNotice() {
		// With the fallback, the sentence says a first order is required, that a 5-yuan envelope
		// can be used once spending reaches 168 yuan, and that it can be used three times a month.
		return "有首单交易记录，满" + strCondition + "元可使用5元红包，每月可使用3次。";
	}

}
