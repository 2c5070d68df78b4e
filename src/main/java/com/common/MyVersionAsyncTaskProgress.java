/*
 * Downloads an installer file from the URL given as the first execute argument, shows a horizontal
 * progress dialog the user cannot cancel, and then opens the system installer on the file.
 * onPreExecute builds the dialog. doInBackground streams the body into a folder on external
 * storage and publishes whole percentages. onPostExecute closes the dialog and then either shows a
 * failure toast or starts the installer. All three UI steps use the context given to the
 * constructor.
 */
package com.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（显示下载进度），下载完成后打开安装界面
 */
public class MyVersionAsyncTaskProgress extends AsyncTask<String, Integer, File> {

	private Context mContext;
	// 发起更新的界面
	private Class<?> mFromClass;
	private ProgressDialog mProgressDialog;

	public MyVersionAsyncTaskProgress(Context context, Class<?> fromClass) {
		this.mContext = context;
		this.mFromClass = fromClass;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle("软件更新");
		mProgressDialog.setMessage("正在下载新版本...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Max is 100 because doInBackground publishes whole percentages.
		mProgressDialog.setMax(100);
		// The user cannot cancel it, so it stays up until onPostExecute.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected File doInBackground(String... params) {
		String apkUrl = params[0];
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 counts as failure and returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// -1 when the server sends no length; then nothing is published and the bar stays at
			// 0.
			int total = conn.getContentLength();
			File dir = new File(Environment.getExternalStorageDirectory(), "jiayouzhan");
			dir.mkdirs();
			// Named after the URL's last path segment, so ".../apk/x.apk" is saved as x.apk; an
			// existing file with that name is overwritten.
			File apk = new File(dir, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int len, done = 0;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				done += len;
				if (total > 0) {
					// Integer percent: 2,500,000 of 10,000,000 bytes gives 25.
					publishProgress(done * 100 / total);
				}
			}
			out.close();
			in.close();
			return apk;
		} catch (Exception e) {
			// mFromClass supplies only the log tag and must be non-null here.
			Log.e(mFromClass.getSimpleName(), "下载新版本失败", e);
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File apk) {
		mProgressDialog.dismiss();
		if (apk == null) {
			Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		// 交给系统安装
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because starting an activity from a context that is not an activity requires a
		// new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
