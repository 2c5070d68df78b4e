/*
 * Collects driver's licence and vehicle licence details plus one photo of each, then uploads both
 * in one background job. Tapping a photo slot opens PhotoCallBackActivity, and the returned path
 * is stored and previewed. The commit button validates the fields in order, shows a progress
 * dialog and starts UploadRunnable. That runnable builds a License and a Vechicele, calls the two
 * UserI save methods and reports through MyHandler. MyHandler closes the dialog and then either
 * opens SuccessActivity or shows an error toast.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ActivityManager;
import com.common.photo.activity.PhotoCallBackActivity;
import com.torrobex.bean.License;
import com.torrobex.bean.Vechicele;
import com.torrobex.constant.BaseActivity;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.UserI;
import com.torrobex.utils.DateUtils;
import com.torrobex.utils.ImageUtils;

import java.io.IOException;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 上传凭证：驾驶证和行驶证（各带一张照片）
 */
public class UpDocumentsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to decide which path
	 * and preview the returned photo belongs to.
	 */
	private static final int SELECT_LICENSE_PHOTO = 1; // 选驾驶证照片
	private static final int SELECT_VEHICLE_PHOTO = 2; // 选行驶证照片
	/**
	 * Codes sent from UploadRunnable to MyHandler, one per outcome: both saves true, either save
	 * not true, IOException, and JclientException.
	 */
	private static final int UPLOAD_SUCCESS = 3;
	private static final int UPLOAD_FAIL = 4;
	private static final int Err_Net = 5;
	private static final int Err_DataBase_Content = 6;

	private Context mContext;
	private EditText etUsername, etLicensedate; // 驾驶证
	private EditText etPlatemark, etLicenseowner, etBrand, etRegistereddate; // 行驶证
	private ImageView ivLicense, ivVehicle;
	private Button btnCommit;
	/**
	 * Both stay null until a photo is returned, and commit refuses to upload while either one is
	 * null.
	 */
	private String licensePath, vehiclePath; // 选好的照片
	/**
	 * Created with the activity object on the main thread, so its messages are handled on the
	 * thread where views and toasts may be touched.
	 */
	private MyHandler myHandler = new MyHandler();

	String url = "http://api.fuelapp.example:9900/jiayouzhan_web//app_user.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * Built when the activity object is created. Every call on it is a blocking request to the URL
	 * above, so this class calls it only inside UploadRunnable.
	 */
	UserI db = (UserI) factory.createObject(UserI.class, url);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_up_documents);
		ActivityManager.addActivitys(this);
		mContext = this;
		initTitle();
		initView();
	}

	private void initTitle() {
		TextView tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("上传凭证");
		ImageView imgBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgBack.setVisibility(View.VISIBLE);
		imgBack.setOnClickListener(this);
	}

	private void initView() {
		etUsername = (EditText) findViewById(R.id.et_up_documents_username);
		etLicensedate = (EditText) findViewById(R.id.et_up_documents_licensedate);
		etPlatemark = (EditText) findViewById(R.id.et_up_documents_platemark);
		etLicenseowner = (EditText) findViewById(R.id.et_up_documents_licenseowner);
		etBrand = (EditText) findViewById(R.id.et_up_documents_brand);
		etRegistereddate = (EditText) findViewById(R.id.et_up_documents_registereddate);
		ivLicense = (ImageView) findViewById(R.id.iv_up_documents_license);
		ivVehicle = (ImageView) findViewById(R.id.iv_up_documents_vehicle);
		btnCommit = (Button) findViewById(R.id.btn_up_documents_commit);
		ivLicense.setOnClickListener(this);
		ivVehicle.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_item_title_back:
			finish();
			break;
		case R.id.iv_up_documents_license:
			startActivityForResult(new Intent(mContext, PhotoCallBackActivity.class), SELECT_LICENSE_PHOTO);
			break;
		case R.id.iv_up_documents_vehicle:
			startActivityForResult(new Intent(mContext, PhotoCallBackActivity.class), SELECT_VEHICLE_PHOTO);
			break;
		case R.id.btn_up_documents_commit:
			// The checks run in this order: licence text, licence photo, vehicle text, vehicle
			// photo. Only the first failing check is reported; for example, a blank plate with no
			// licence photo yields the licence-photo toast.
			if (isEmpty(etUsername) || isEmpty(etLicensedate)) {
				Toast.makeText(mContext, "请填写驾驶证信息", Toast.LENGTH_SHORT).show();
			} else if (licensePath == null) {
				Toast.makeText(mContext, "请选择驾驶证照片", Toast.LENGTH_SHORT).show();
			} else if (isEmpty(etPlatemark) || isEmpty(etLicenseowner) || isEmpty(etBrand) || isEmpty(etRegistereddate)) {
				Toast.makeText(mContext, "请填写行驶证信息", Toast.LENGTH_SHORT).show();
			} else if (vehiclePath == null) {
				Toast.makeText(mContext, "请选择行驶证照片", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog stays open until MyHandler receives one of the four outcome messages.
				showDialog("正在上传...");
				new Thread(new UploadRunnable()).start();
			}
			break;
		default:
			break;
		}
	}

	private boolean isEmpty(EditText et) {
		// Trims first, so a field holding only spaces counts as empty; text returns the same
		// trimmed value that gets uploaded.
		return TextUtils.isEmpty(et.getText().toString().trim());
	}

	private String text(EditText et) {
		return et.getText().toString().trim();
	}

	// 选好照片后显示出来
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or missing data leaves the earlier path and preview untouched.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String path = data.getStringExtra("path");
		if (requestCode == SELECT_LICENSE_PHOTO) {
			licensePath = path;
			// Decodes the full-size file for the preview. If the path is unreadable, the null
			// bitmap leaves the view blank, but the path is still kept.
			ivLicense.setImageBitmap(BitmapFactory.decodeFile(path));
		} else if (requestCode == SELECT_VEHICLE_PHOTO) {
			vehiclePath = path;
			ivVehicle.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	// 子线程：上传驾驶证和行驶证
	private class UploadRunnable implements Runnable {

		@Override
		public void run() {
			// Falls back to "0" when no user ID is stored, and that value is sent with both
			// records.
			String userId = PreferenceManager.getDefaultSharedPreferences(mContext).getString("t_user_id", "0");
			License license = new License();
			license.setUsername(text(etUsername));
			// DateUtils.getTime turns the entered date text into milliseconds, which are sent as a
			// decimal string.
			license.setLicensedate(String.valueOf(DateUtils.getTime(text(etLicensedate))));
			license.setBase64Image(ImageUtils.imageToBase64(licensePath));
			license.setUser_id(userId);

			Vechicele vechicele = new Vechicele();
			vechicele.setPlatemark(text(etPlatemark));
			vechicele.setLicenseowner(text(etLicenseowner));
			vechicele.setBrand(text(etBrand));
			vechicele.setRegistereddate(String.valueOf(DateUtils.getTime(text(etRegistereddate))));
			vechicele.setBase64Image(ImageUtils.imageToBase64(vehiclePath));
			vechicele.setUser_id(userId);
			try {
				// && short-circuits, so the vehicle record is sent only after the licence save
				// returns "true". If the licence saves but the vehicle does not, the outcome is
				// still UPLOAD_FAIL.
				if ("true".equals(db.saveLicenseInfo(license)) && "true".equals(db.saveVechiceleInfo(vechicele))) {
					myHandler.sendEmptyMessage(UPLOAD_SUCCESS);
				} else {
					myHandler.sendEmptyMessage(UPLOAD_FAIL);
				}
			} catch (JclientException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(Err_DataBase_Content);
			} catch (IOException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(Err_Net);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closed before the switch, so every outcome, unknown codes included, dismisses the
			// progress dialog.
			closeDialog();
			switch (msg.what) {
			case UPLOAD_SUCCESS:
				// Success opens SuccessActivity and finishes this screen, so pressing back does
				// not return to the filled form.
				startActivity(new Intent(mContext, SuccessActivity.class));
				finish();
				break;
			case UPLOAD_FAIL:
				Toast.makeText(mContext, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case Err_DataBase_Content:
				Toast.makeText(mContext, "服务器端数据库操作发生错误", Toast.LENGTH_SHORT).show();
				break;
			case Err_Net:
				Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
