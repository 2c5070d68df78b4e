/*
 * Camera screen that scans a QR code and acts on its text. The camera opens only once the preview
 * surface exists: onResume opens it at once if the surface is already there, and otherwise waits
 * for surfaceCreated. A decoded result reaches handleDecode, which beeps and vibrates, then routes
 * the text. Plain text goes to a payment or confirmation screen, chosen by whether an order id
 * came with the launch intent. JSON with a "type" field triggers one of three blocking RPC calls
 * on a worker thread. Each call posts its outcome to mHandler on the main thread, which shows a
 * toast, returns a result or opens the next screen. onPause stops the decoding handler and then
 * closes the camera driver.
 */
package com.common.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import com.common.coupons.CoupnUtils;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torrobex.bean.SaomaInfo;
import com.torrobex.jiayouzhan.R;
import com.torrobex.main.DiscountTicketsActivity;
import com.torrobex.main.QuerenzhifuActivity;
import com.torrobex.main.RefuelFragment;
import com.torrobex.pay.PayBaseActivity;
import com.torrobex.rpc.JiayouZhanI;
import com.torrobex.rpc.YouHuiI;
import com.torrobex.utils.SHA1;
import com.torrobex.utils.ToastUtils;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import jclient.CreateProxyObject;
import jclient.JclientException;

import org.json.JSONException;
import org.json.JSONObject;

public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback
{

	/**
	 * Codes for mHandler: the first two report RPC failures (server-side exception versus I/O),
	 * and the other three carry each call's result string in msg.obj.
	 */
	private static final int ERR_NET = 300001;
	private static final int ERR_DATABASE = 300002;
	private static final int Scan_Load_Distickets = 0x01;
	private static final int Scan_add_card_success = 0x02;
	private static final int Scan_add_vouchers_success = 0x03;

	/**
	 * Notified on each decode and shut down in onDestroy.
	 */
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed in every onResume; false unless the ringer mode is normal.
	 */
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Non-null only between a successful initCamera and onPause; getHandler returns null outside
	 * that window.
	 */
	private CaptureActivityHandler handler;

	private ViewfinderView viewfinderView;

	/**
	 * Tells onResume whether the preview surface still exists, so it can open the camera now or
	 * leave that to surfaceCreated.
	 */
	private boolean hasSurface;

	/**
	 * Reset to null in each onResume before being passed to a newly built CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;

	private String characterSet;

	private Context m_Context;
	/**
	 * "0" means no order was passed in; this selects the branch taken in scanToPay.
	 */
	private String dingdan_id = "0";
	private SharedPreferences sp = null;
	/**
	 * A JSON "type" equal to this value routes the scan to scanToGetDisTickets.
	 */
	private String strType = "HDSMYH";
	/**
	 * When empty, scanToPay accepts a code from any station; otherwise the code's station id must
	 * match.
	 */
	String stationId = "";
	String url = "http://service.fuelapp.example:9900/jiayouzhan_web//fuelapp_jiayouzhan.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * Proxy calls are blocking remote requests, so every call below runs on a new worker thread,
	 * never on the main thread.
	 */
	JiayouZhanI db_jiayouzhan = (JiayouZhanI) factory.createObject(JiayouZhanI.class, url);
	String url_add_card = "http://service.fuelapp.example:9900/jiayouzhan_web//fuelapp_youhui.jsonrpc";
	CreateProxyObject factory_add = new CreateProxyObject();
	YouHuiI db_add_card = (YouHuiI) factory_add.createObject(YouHuiI.class, url_add_card);
	String url_add_vouchers = "http://service.fuelapp.example:9900/jiayouzhan_web//fuelapp_youhui.jsonrpc";
	CreateProxyObject factory_add1 = new CreateProxyObject();
	YouHuiI db_add_vouchers = (YouHuiI) factory_add1.createObject(YouHuiI.class, url_add_vouchers);

	/**
	 * Built from the same factory as db_add_vouchers; this is the proxy addVouchers actually
	 * calls.
	 */
	YouHuiI dbAddCoupons = (YouHuiI) factory_add1.createObject(YouHuiI.class,
			"http://service.fuelapp.example:9900/jiayouzhan_web//fuelapp_youhui.jsonrpc");

	/**
	 * Only the exact string "200" also opens DiscountTicketsActivity; any other value, null
	 * included, just shows the message from CoupnUtils.getResult. The activity finishes in every
	 * case.
	 */
	private void couponsResult(String result)
	{
		if (result != null)
		{
			if (result != null && result.equals("200"))
			{
				Toast.makeText(m_Context, CoupnUtils.getResult(result), Toast.LENGTH_LONG).show();
				Intent it = new Intent(m_Context, DiscountTicketsActivity.class);
				m_Context.startActivity(it);
			} else
			{
				Toast.makeText(m_Context, CoupnUtils.getResult(result), Toast.LENGTH_LONG).show();
			}
		} else
		{
			Toast.makeText(m_Context, CoupnUtils.getResult(result), Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case Scan_Load_Distickets:
				String strContent = (String) msg.obj;
				Log.e("handleMessage1", "handleMessage: ");
				Intent it = new Intent();
				it.putExtra("Scan_Load_Distickets", strContent);

				// Returns the server's string to the caller under
				// RefuelFragment.Scan_To_Pay_ResponseCode, with the extra key
				// "Scan_Load_Distickets".
				setResult(RefuelFragment.Scan_To_Pay_ResponseCode, it);
				finish();
				break;
			case Scan_add_card_success:
				Log.e("handleMessage0", "handleMessage: ");
				String strAddCard = (String) msg.obj;

				// Only the exact string "true" counts as success; null or any other reply shows
				// the failure toast.
				if ("true".equals(strAddCard))
				{
					Toast.makeText(m_Context, "恭喜您获得2000元电子卡", Toast.LENGTH_SHORT).show();
					finish();
				} else
				{
					Toast.makeText(m_Context, "电子卡已失效", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			case Scan_add_vouchers_success:
				couponsResult((String) msg.obj);
				break;
			case ERR_NET:
				Toast.makeText(m_Context, "网络状态不好", Toast.LENGTH_LONG).show();
				break;
			case ERR_DATABASE:
				Toast.makeText(m_Context, "服务器端数据库错误", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);

		m_Context = this;

		sp = PreferenceManager.getDefaultSharedPreferences(m_Context);
		// A missing extras bundle or missing keys fall back to "0" and "", which puts scanToPay
		// into its no-order, any-station mode.
		if (getIntent().getExtras() != null)
		{
			dingdan_id = getIntent().getExtras().getString("dingdan_id", "0");
			stationId = getIntent().getExtras().getString("Station_ID", "");
		} else
		{
			dingdan_id = "0";
			stationId = "";
		}
		// A failed probe only warns; setup continues.
		if (!isCameraPermission())
		{
			Toast.makeText(this, "摄像头使用 权限被禁止，请到   设置--权限管理  设置 摄像头使用选择为  允许！", Toast.LENGTH_SHORT).show();
		}
		// Must run before CameraManager.get() is used in initCamera and onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	// Probes camera access by opening and releasing the camera.
	public boolean isCameraPermission()
	{
		boolean isCanUse = true;
		Camera mCamera = null;
		// Any exception from open (permission denied, camera busy) gives false. If open returns
		// null, the release call throws and is caught, which also gives false.
		try
		{
			mCamera = Camera.open();
			mCamera.release();
			isCanUse = true;
		} catch (Exception e)
		{
			isCanUse = false;
		}
		return isCanUse;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// After a pause that kept the surface, the camera is reopened here. Otherwise the callback
		// is registered and surfaceCreated opens it. Push-buffer type is needed for camera preview
		// on old platform versions.
		if (hasSurface)
		{
			initCamera(surfaceHolder);
		} else
		{
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
		{
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Decoding is stopped before the driver closes, so the handler never touches a closed
		// camera. Clearing the handler lets initCamera build a fresh one on resume.
		if (handler != null)
		{
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy()
	{
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	public void handleDecode(Result result, Bitmap barcode)
	{
		try
		{
			inactivityTimer.onActivity();
			playBeepSoundAndVibrate();
			String resultString = result.getText();
			Log.e("resultString", resultString);
			// Text without the substring "type" is a payment code. For example,
			// {"type":"card","code":"A1"} goes to addCard, and an unknown type just finishes. Text
			// that contains "type" but is not JSON, or lacks the key, throws and lands in the
			// catch below.
			if (TextUtils.isEmpty(resultString) || !resultString.contains("type"))
			{
				scanToPay(resultString);
			} else
			{
				JSONObject objJson = new JSONObject(resultString);
				String type = objJson.getString("type");
				if (strType.equals(type))
				{
					scanToGetDisTickets(resultString);
				} else if ("card".equals(type))
				{
					addCard(resultString);
				} else if ("coupons".equals(type))
				{
					addVouchers(resultString);
				} else
				{
					finish();
				}

			}
		} catch (Exception e)
		{
			Toast.makeText(this, "扫描二维码失败！", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Reads "code" from the scan and the user id from preferences ("0" if absent). The result is
	 * delivered as Scan_add_vouchers_success. A JSONException is only printed: no toast is shown
	 * and the activity stays open.
	 */
	private void addVouchers(String resultString)
	{
		try
		{
			JSONObject objJson = new JSONObject(resultString);
			final String code = objJson.getString("code");
			final String userId = sp.getString("t_user_id", "0");
			SHA1.encode("YOUR_COUPON_SECRET");

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					String strVouchers;
					try
					{
						strVouchers = dbAddCoupons.qrCoupons(userId, code);
						Message msg = new Message();
						msg.what = Scan_add_vouchers_success;
						msg.obj = strVouchers;
						mHandler.sendMessage(msg);
					} catch (JclientException e)
					{
						mHandler.sendEmptyMessage(ERR_DATABASE);
						e.printStackTrace();
					} catch (IOException e)
					{
						mHandler.sendEmptyMessage(ERR_NET);

						e.printStackTrace();
					}
				}
			}).start();

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends the scanned code, the user id and a value hashed by SHA1.encode. The reply goes to
	 * mHandler as Scan_add_card_success. A missing "code" key is only printed, as in addVouchers.
	 */
	private void addCard(String result)
	{
		try
		{
			JSONObject objJson = new JSONObject(result);
			final String code = objJson.getString("code");
			final String userid = sp.getString("t_user_id", "0");
			final String password = SHA1.encode("YOUR_CARD_SECRET");

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					String strCard;
					try
					{
						strCard = db_add_card.addCard(password, code, userid);
						Message msg = new Message();
						msg.what = Scan_add_card_success;
						msg.obj = strCard;
						mHandler.sendMessage(msg);
					} catch (JclientException e)
					{
						mHandler.sendEmptyMessage(ERR_DATABASE);
						e.printStackTrace();
					} catch (IOException e)
					{
						mHandler.sendEmptyMessage(ERR_NET);
						e.printStackTrace();
					}
				}
			}).start();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void scanToGetDisTickets(String resultString)
	{
		try
		{
			JSONObject object = new JSONObject(resultString);
			// Both "jiayouzhan_id" and "hd" are required; if either is missing, no request is
			// sent.
			final String jiayouzhanid = object.getString("jiayouzhan_id");
			final String hd = object.getString("hd");
			final String userid = sp.getString("t_user_id", "0");
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					String strContent;
					try
					{
						strContent = db_jiayouzhan.addYouhuiByScanQRCode(userid, jiayouzhanid, hd);
						Message msg = new Message();
						msg.what = Scan_Load_Distickets;
						msg.obj = strContent;
						mHandler.sendMessage(msg);
					} catch (JclientException e)
					{
						mHandler.sendEmptyMessage(ERR_DATABASE);
						e.printStackTrace();
					} catch (IOException e)
					{
						mHandler.sendEmptyMessage(ERR_NET);
						e.printStackTrace();
					}
				}
			}).start();

		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
	}

	private void scanToPay(String resultString)
	{
		Log.e("resultString", "scanToPay: ");
		// No order: the text must contain "jiayouzhan_id". With an empty stationId any such code
		// opens PayBaseActivity. Otherwise the code is parsed with Gson into SaomaInfo, and its
		// station id must equal stationId. Every sub-case finishes.
		if ("0".equals(dingdan_id))
		{
			Log.e("resultString", "dingdan_id: ");
			if (resultString.indexOf("jiayouzhan_id") == -1)
			{
				Toast.makeText(this, "您扫描的不是加油员二维码！", Toast.LENGTH_SHORT).show();
				finish();
			} else if (resultString.equals(""))
			{
				Toast.makeText(this, "扫描失败！", Toast.LENGTH_SHORT).show();
				finish();
			} else
			{
				if (TextUtils.isEmpty(stationId))
				{
					Log.e("resultString", "dingdan_id: 1");
					Intent intent = new Intent(this, PayBaseActivity.class);
					intent.putExtra("Pay_Type", "扫码支付");
					intent.putExtra("result", resultString);
					startActivity(intent);
				} else if (stationId.equals(new Gson().fromJson(resultString, SaomaInfo.class).getJiayouzhan_id()))
				{
					Intent intent = new Intent(this, PayBaseActivity.class);
					intent.putExtra("Pay_Type", "扫码支付");
					intent.putExtra("result", resultString);
					startActivity(intent);
				} else
				{
					ToastUtils.getInstance().showNormalToast(this, "请扫描对应加油站的二维码");
				}
				finish();
			}
		} else
		{
			Log.e("resultString", "else: ");
			if (resultString.indexOf("HESHIZHIFU_DO") == -1)
			{
				Toast.makeText(this, "您扫描的不是确认支付二维码！", Toast.LENGTH_SHORT).show();
				finish();
			} else
			{
				// Containing the marker is not enough. " HESHIZHIFU_DO\n" trims to a match and
				// opens the confirmation screen, while "xHESHIZHIFU_DO" matches nothing, and the
				// activity stays open.
				if ("HESHIZHIFU_DO".equals(resultString.trim()))
				{
					Bundle bu = new Bundle();
					bu.putString("dingdan_id", dingdan_id);
					Intent intent = new Intent();
					intent.setClass(this, QuerenzhifuActivity.class);
					intent.putExtras(bu);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder)
	{
		// If opening fails with an IOException or RuntimeException, the method returns quietly
		// without a handler, so no decoding starts.
		try
		{
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe)
		{
			return;
		} catch (RuntimeException e)
		{
			return;
		}
		if (handler == null)
		{
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// The guard stops a repeated callback from opening the camera twice.
		if (!hasSurface)
		{
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Only the flag is cleared; the camera itself is closed in onPause.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView()
	{
		return viewfinderView;
	}

	public Handler getHandler()
	{
		return handler;
	}

	public void drawViewfinder()
	{
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound()
	{
		// The player is built once and reused across resumes. STREAM_MUSIC lets the hardware
		// volume keys adjust the beep. If loading fails, the player is set to null, and
		// playBeepSoundAndVibrate then skips the sound.
		if (playBeep && mediaPlayer == null)
		{

			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try
			{
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e)
			{
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate()
	{
		if (playBeep && mediaPlayer != null)
		{
			mediaPlayer.start();
		}
		// vibrate is set true in every onResume, so each decode vibrates for VIBRATE_DURATION
		// milliseconds.
		if (vibrate)
		{
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Rewinds after each play, so the next start() plays the beep from its beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
	{
		public void onCompletion(MediaPlayer mediaPlayer)
		{
			mediaPlayer.seekTo(0);
		}
	};

}
