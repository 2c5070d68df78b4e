/*
 * Builds a settings screen whose rows each open another screen when tapped: the password form,
 * feedback, the version-check screen, two web pages shown through WebPageActivity, and
 * OilsActivity. Every listener is wired once in onCreate after the layout is inflated, so the row
 * fields hold views only from that point on. The exit row asks for confirmation before handing off
 * to ActivityManager.CloseActivitys, while the back area only finishes this screen. setNet
 * installs StrictMode policies and is separate from the click wiring.
 */
package com.torrobex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.ActivityManager;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.SetNewPasswordActivity;

public class SetsActivity extends Activity{
	/**
	 * Each field holds one clickable row of R.layout.shezhi; all are null until onCreate finds
	 * them, so no listener can be attached before setContentView.
	 */
	LinearLayout genggaimima,fankui,shengji,bangzhu,guanyu,product,exite;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shezhi);
		ActivityManager.addActivitys(this);
		genggaimima = (LinearLayout)findViewById(R.id.genggaimima);
		fankui = (LinearLayout)findViewById(R.id.fankui);
		shengji = (LinearLayout)findViewById(R.id.shengji);
		bangzhu = (LinearLayout)findViewById(R.id.bangzhu);
		guanyu=(LinearLayout)findViewById(R.id.guanyu);
		product=(LinearLayout)findViewById(R.id.linear_shezhi_product);
		exite=(LinearLayout)findViewById(R.id.exite);
		
		genggaimima.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				Intent it=new Intent();
				it.setClass(SetsActivity.this, SetNewPasswordActivity.class);
				// SetNewPasswordActivity receives the boolean true under the key upDate_Mima when
				// it is opened from this row.
				it.putExtra("upDate_Mima", true);
				startActivity(it);
			}
		});
		fankui.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				Intent it=new Intent();
				it.setClass(SetsActivity.this, FankuiActivity.class);
				startActivity(it);
			}
		});
		shengji.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				Intent it=new Intent();
				it.setClass(SetsActivity.this, ShengjiActivity.class);
				startActivity(it);
			}
		});
		bangzhu.setOnClickListener(new OnClickListener(){
		
			public void onClick(View arg0) {
				// The help and about rows build the same two-entry Bundle, title and url, and
				// differ only in the values, so one WebPageActivity serves both.
				Bundle bu=new Bundle();
				String bangzhu="帮助中心";
				String bangzhuUrl="http://service.example:9900/jiayouzhan_web//help/main.do";
				bu.putString("title", bangzhu);
				bu.putString("url", bangzhuUrl);
				Intent it=new Intent();
				it.putExtras(bu);
				it.setClass(SetsActivity.this, WebPageActivity.class);
				startActivity(it);
				
			}
		});
		
		guanyu.setOnClickListener(new OnClickListener(){
			
			public void onClick(View arg0) {
				Bundle bu=new Bundle();
				String guanyu="关于我们";
				String guanyuUrl="http://partner.example/zt/index/appIntroduce";
				bu.putString("title",guanyu);
				bu.putString("url",guanyuUrl);
				Intent it=new Intent();
				it.putExtras(bu);
				it.setClass(SetsActivity.this, WebPageActivity.class);
				startActivity(it);
			}
		});
		product.setOnClickListener(new OnClickListener(){
			
			public void onClick(View arg0) {
				Intent it=new Intent();
				it.setClass(SetsActivity.this, OilsActivity.class);
				startActivity(it);
				
			}
		});
		exite.setOnClickListener(new OnClickListener(){
			
			public void onClick(View arg0) {
				AlertDialog.Builder ab=new AlertDialog.Builder(SetsActivity.this);
				  ab.setTitle("退出应用");
				  ab.setMessage("是否要退出应用程序");
				  ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					  
				   public void onClick(DialogInterface dialog, int which) {
					   dialog.cancel();
				   }
				  });
				  // Only the confirm button closes anything; the cancel button just removes the
				  // prompt and leaves every screen as it was.
				  ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
					   dialog.dismiss();
					   try{	   
						   // Any exception thrown while closing the tracked activities is caught
						   // and dropped, so it does not propagate out of the dialog callback.
						   ActivityManager.CloseActivitys();
						   }catch(Exception e){}
					   }
				  });
				  Dialog dialog=ab.create();
				  dialog.show();
				
			}
		});	
		RelativeLayout goback=(RelativeLayout)findViewById(R.id.goback111);
		goback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
			   finish();			
			}
			
		});
	}
	public void setNet() {
		// The thread policy applies to the calling thread and only logs disk and network access;
		// the VM policy below ends the process when it detects a leaked SQLite object.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}
}
