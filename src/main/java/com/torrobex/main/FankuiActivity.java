/*
 * Lets the user send a feedback message guarded by an image captcha. onCreate sets up the title
 * bar, shows a fresh captcha bitmap from the shared Code instance, and wires the submit and
 * captcha-refresh clicks. Submit checks the content, then whether a captcha was entered, then a
 * case-insensitive match against Code's current code. Only after all three pass does it build a
 * T_fankui from the stored user id, device model and Android release and call addFankui. The
 * outcome goes through handler as message codes 1 to 4, and only code 3 closes the screen.
 */
package com.torrobex.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ActivityManager;
import com.common.Code;
import com.torrobex.bean.T_fankui;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.UserI;

import java.io.IOException;

import jclient.CreateProxyObject;
import jclient.JclientException;

public class FankuiActivity extends Activity {
    
    private TextView tvTitleName;
    private ImageView imgTitleBack;
    private ImageView yanzhengma_image; //验证码图片
    private EditText yzm_text;
    
    private EditText content;
    private Button queding;
    
	//以下开启远程调用模块
	String url = "http://service.fuelapp.example:9900/jiayouzhan_web//fuelapp_user.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * The proxy is built at construction time, so every addFankui call goes to the remote user
	 * service.
	 */
	UserI db = (UserI) factory.createObject(UserI.class, url);//远程调用数据库对象	

	/**
	 * Message codes: 1 is an I/O failure, 2 a remote JclientException, 3 success, and 4 any server
	 * answer other than "true". Only 3 finishes the activity.
	 */
	final Handler handler = new Handler(){//创建handler 匿名内部类  
	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);  
	        switch (msg.what) {   
	            case 1: {  
	            	Toast.makeText(FankuiActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
	            	break;
	            }  
	            case 2: {  
	            	Toast.makeText(FankuiActivity.this, "服务器端数据库操作发生错误！", Toast.LENGTH_SHORT).show();
	            	break;
	            }
	            case 3: {  
	            	Toast.makeText(FankuiActivity.this, "提交反馈成功", Toast.LENGTH_SHORT).show();
	            	finish();
	            	break;
	            }
	            case 4: {  
	            	Toast.makeText(FankuiActivity.this, "提交反馈失败，请稍后再试", Toast.LENGTH_SHORT).show();
	            	break;
	            }
	        }  
	    }  
	}; 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fankui);
		ActivityManager.addActivitys(FankuiActivity.this);
		tvTitleName = (TextView)findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("反馈意见");
		imgTitleBack = (ImageView)findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FankuiActivity.this.finish();
			}
		});	
		content = (EditText)findViewById(R.id.content);
		yzm_text = (EditText)findViewById(R.id.yzm_text);
		queding = (Button)findViewById(R.id.queding);
	    yanzhengma_image = (ImageView)findViewById(R.id.yanzhengma_image);
	    // The bitmap and the code it shows come from the same Code singleton, so a submit is
	    // checked against whatever was drawn most recently.
	    yanzhengma_image.setImageBitmap(Code.getInstance().createBitmap());
	    queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String content_text = content.getText().toString().trim();
				final String yzm = yzm_text.getText().toString().trim();
				// Checks run in order and stop at the first failure, so empty content hides any
				// captcha error.
				if("".equals(content_text)){
					Toast.makeText(getApplicationContext(), "请填写反馈内容！", Toast.LENGTH_SHORT).show();
				}else if("".equals(yzm)){
					Toast.makeText(getApplicationContext(), "请填写验证码！", Toast.LENGTH_SHORT).show();
				}else if(!yzm.toLowerCase().equals(Code.getInstance().getCode().toLowerCase())){
					Toast.makeText(getApplicationContext(), "验证码填写不正确！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						//获取SharedPreferences对象
						//获取用户ID
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						// A missing id is sent as "0".
						String t_user_id = sharedPreferences.getString("t_user_id", "0");
						//获取手机信息 
						String mobiel_type = android.os.Build.MODEL;  
						String version = android.os.Build.VERSION.RELEASE;
						T_fankui fankui = new T_fankui();
						fankui.setT_user_id(t_user_id);
						// For example, model "X1" on release "9" is stored as "X1(Android 9)".
						fankui.setMobile_type(mobiel_type+"(Android "+version+")");
						// The text is read again without trim, so the stored content keeps leading
						// and trailing spaces that the emptiness check ignored.
						fankui.setContent(content.getText().toString());
						// The call runs inside the click listener on the UI thread; the queued
						// handler message is delivered after this listener returns.
						String result = db.addFankui(fankui);
						// Only the exact string "true" counts as success; any other reply,
						// including null, takes the failure path.
						if("true".equals(result)){//增加成功！
							Message msg= handler.obtainMessage(3, "flash");
							handler.sendMessage(msg);
						}else{//增加失败！
							Message msg= handler.obtainMessage(4, "flash");
							handler.sendMessage(msg);
						}
					} catch (JclientException e) {
						Message msg= handler.obtainMessage(2, "flash");
						handler.sendMessage(msg);
					} catch (IOException e) {
						Message msg= handler.obtainMessage(1, "flash");
						handler.sendMessage(msg);
					}
				}
			}
		});
	    
	    yanzhengma_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the image draws a new code, so any answer already typed must now match
				// the new one.
				yanzhengma_image.setImageBitmap(Code.getInstance().createBitmap());
			}
		});
    }


}
