/*
 * Drives a logged-in user's profile screens end to end under Robolectric. The personal-information
 * form is checked, saved and read back from Profile. A licence upload then runs through the photo
 * picker and a success screen, leads back to the form, and the certification screen shows what was
 * uploaded. Screens run one after another: each Intent taken with nextStarted builds the next
 * activity, so the calls follow the order in which the app starts its screens. A second test
 * checks ImageUtils.centerSquareScaleBitmap on a large square bitmap.
 */
package com.torrobex.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.common.photo.activity.PhotoCallBackActivity;
import com.torrobex.AppTest;
import com.torrobex.bean.T_User;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginManger;
import com.torrobex.utils.ImageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.Profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileInfoTest extends AppTest {

	/**
	 * Reads the current text of a TextView, EditText included, on the given screen as a plain
	 * String.
	 */
	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void set(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * Builds the form from the given Intent (null for a plain start) and returns it only once the
	 * name field is filled, since the profile shows up only after setup.
	 */
	private PerfectSelfInfoActivity openInfo(Intent intent) throws Exception {
		PerfectSelfInfoActivity info = Robolectric.buildActivity(PerfectSelfInfoActivity.class, intent).setup().get();
		waitFor(() -> text(info, R.id.tv_edit_grxx_content_name).length() > 0);
		return info;
	}

	/** A photo picked through PhotoCallBackActivity, handed back to the screen that asked. */
	private void pickPhoto(Activity screen, int imageView, File photo) {
		screen.findViewById(imageView).performClick();
		Intent ask = nextStarted(screen);
		// The picker is built from the Intent the screen asked with. Its own start for a photo is
		// answered with RESULT_OK and a file Uri, which must make it finish with a result.
		PhotoCallBackActivity picker = Robolectric.buildActivity(PhotoCallBackActivity.class, ask).setup().get();
		shadowOf(picker).receiveResult(nextStarted(picker), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(picker.isFinishing());
		// The picker's result code and Intent go back to the screen under the screen's own request
		// Intent, as the system would route them.
		shadowOf(screen).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void personalInformationIsCheckedSavedAndShownAgain() throws Exception {
		LoginManger.setInfoIntoSharedPreferences(Profile.user("1"), app, false);
		PerfectSelfInfoActivity info = openInfo(null);
		assertEquals("张伟", text(info, R.id.tv_edit_grxx_content_name));
		set(info, R.id.tv_edit_grxx_content_plate_number, "冀a12345");
		set(info, R.id.tv_edit_grxx_content_alternate_email, "zhangwei@");
		// An address ending in the at sign fails the check, so the commit stops at a toast and
		// nothing is saved yet.
		info.findViewById(R.id.btn_wanshangxinxi_commit).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		set(info, R.id.tv_edit_grxx_content_alternate_email, "zhangwei@example.com");
		set(info, R.id.et_editgrxx_fptt, "石家庄某物流有限公司");
		info.findViewById(R.id.btn_wanshangxinxi_commit).performClick();
		// The save is awaited through its toast, and only then is the server's copy of the user
		// read.
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		T_User saved = Profile.user("1");
		// The plate was typed with a lowercase letter and comes back uppercased from the server.
		assertEquals("冀A12345", saved.getChepaihao());
		assertEquals("石家庄某物流有限公司", saved.getFptaitou());

		// 上传凭证 → 提交成功 → 回到完善信息
		info.findViewById(R.id.tv_item_title_set).performClick();
		UpDocumentsActivity up = Robolectric.buildActivity(UpDocumentsActivity.class, nextStarted(info)).setup().get();
		File photo = File.createTempFile("jiazhao", ".png");
		Files.copy(Paths.get("src/main/res/drawable/youzhan.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		set(up, R.id.et_up_documents_username, "张伟");
		set(up, R.id.et_up_documents_licensedate, "2015年06月01日");
		set(up, R.id.et_up_documents_platemark, "冀A12345");
		set(up, R.id.et_up_documents_licenseowner, "张伟");
		set(up, R.id.et_up_documents_brand, "大众朗逸");
		set(up, R.id.et_up_documents_registereddate, "2016年03月15日");
		// With only the licence photo picked, the commit stops at a toast asking for the other
		// photo, so both images are required.
		pickPhoto(up, R.id.iv_up_documents_license, photo);
		up.findViewById(R.id.btn_up_documents_commit).performClick();
		assertEquals("请选择行驶证照片", ShadowToast.getTextOfLatestToast());
		pickPhoto(up, R.id.iv_up_documents_vehicle, photo);
		up.findViewById(R.id.btn_up_documents_commit).performClick();
		// A good commit finishes the upload screen and starts SuccessActivity, whose button starts
		// the information form again.
		waitFor(() -> up.isFinishing());
		Intent done = nextStarted(up);
		assertEquals(SuccessActivity.class.getName(), done.getComponent().getClassName());
		SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, done).setup().get();
		success.findViewById(R.id.btn_success_commit).performClick();
		PerfectSelfInfoActivity again = openInfo(nextStarted(success));
		assertEquals("冀A12345", text(again, R.id.tv_edit_grxx_content_plate_number));
		assertEquals("zhangwei@example.com", text(again, R.id.tv_edit_grxx_content_alternate_email));

		// 车主认证显示上传的驾照、行驶证和照片
		ZheZhuRenZhengActivity cert = Robolectric.setupActivity(ZheZhuRenZhengActivity.class);
		waitFor(() -> text(cert, R.id.tv_renzheng_brand).length() > 0 && text(cert, R.id.tv_renzheng_username).length() > 0);
		assertEquals("2015年06月01日", text(cert, R.id.tv_renzheng_jiazhaodate));
		assertEquals("冀A12345", text(cert, R.id.tv_renzheng_platemark));
		assertEquals("2016年03月15日", text(cert, R.id.tv_renzheng_registereddate));
		// The licence record holds an image path relative to the web root. Fetching it and
		// comparing bytes shows the picked file was uploaded unchanged.
		String image = new Profile().findLicenseInfoByUserId("1").get(0).getImage();
		try (InputStream in = new URL("http://api.fuelapp.example:9900/jiayouzhan_web/" + image).openStream()) {
			assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}
	}

	/** A square photo larger than the edge comes back as the edge's square, not a recycled bitmap. */
	@Test
	public void aLargeSquarePhotoIsScaledToItsEdge() {
		// A 200x200 bitmap with edge 100 must come back usable, not recycled, and 100 pixels wide.
		Bitmap square = ImageUtils.centerSquareScaleBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), 100);
		assertFalse(square.isRecycled());
		assertEquals(100, square.getWidth());
	}
}
