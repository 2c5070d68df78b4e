/*
 * Shows the user's invite code and invite count from a JSON-RPC user service, draws a QR code of a
 * URL returned with them, and opens a share popup from a button. The service proxy `db` is built
 * while the activity is constructed. `onCreate` sets up the views and posts a task that fills them
 * 100 ms later. The share callbacks `onComplete`, `onError` and `onCancel` each wrap their outcome
 * in a `Message` (`arg1` 1, 2 or 3) and pass it to `UIHandler` with this activity as the callback.
 * `handleMessage` then switches on `arg1` to pick the toast.
 */
package com.torrobex.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.common.ActivityManager;
import com.common.Fenxiang;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.UserI;
import com.mob.tools.utils.UIHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 送朋友邀请码界面
 */
public class InviteFriendsActivity extends Activity implements PlatformActionListener, Handler.Callback {
    private TextView yaoqingma;
    private TextView count;
    private Button yaoqing;
    private Handler mHandler;
    private ImageView erweima;
    private LinearLayout shouye_fenxiang;
    String url = "http://rpc.example:9900/jiayouzhan_web//app_user.jsonrpc";
    CreateProxyObject factory = new CreateProxyObject();
    /**
     * The proxy is created when the activity object is constructed, so it exists before
     * `onCreate`; every call on `db` goes to the endpoint in `url`.
     */
    UserI db = (UserI) factory.createObject(UserI.class, url);
    private Context mContext = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wodeyaoqing);
        ActivityManager.addActivitys(this);

        mContext = this;

        yaoqingma = (TextView) findViewById(R.id.tv_activity_invite_friends_code);
        count = (TextView) findViewById(R.id.tv_activity_invite_friends_count);
        yaoqing = (Button) findViewById(R.id.btn_activity_invite_friends_submit);
        erweima = (ImageView) findViewById(R.id.btn_activity_invite_friends_image_code);

        shouye_fenxiang = (LinearLayout) findViewById(R.id.linear_activity_invite_friends_rootview);

        // The Handler is created on the main thread, so the posted task runs on the UI thread
        // after `setContentView` and the `findViewById` calls, when the fields it uses are set.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(InviteFriendsActivity.this);
                try {
                    // The user id comes from the default shared preferences under `t_user_id`; if
                    // it was never stored, "0" is sent.
                    Map<String, String> map = db.getYaoqingmaAndCount(sp.getString("t_user_id", "0"));
                    if (map != null) {
                        yaoqingma.setText("" + map.get("yaoqingma"));
                        count.setText("" + map.get("ccc"));
                        // This local `url` shadows the service URL field; it holds only the link
                        // that goes into the QR code.
                        String url = map.get("wxregpage_autofillyqr_url");
                        // Concatenating with "" means a missing map entry is encoded as the text
                        // "null" rather than passing null to the encoder.
                        Bitmap bm = Create2DCode("" + url);
                        erweima.setImageBitmap(bm);
                    }
                } catch (JclientException e) {
                } catch (IOException e) {
                } catch (WriterException e) {
                }
            }
        }, 100);

        yaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new `Fenxiang` is made on each click, and its popup is anchored on the
                // screen's root layout.
                Fenxiang fenxiang = new Fenxiang(mContext);
                fenxiang.showPopupWindow(shouye_fenxiang);
            }
        });
        ImageView goback = (ImageView) findViewById(R.id.img_edit_grxx_title_back);
        goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 生成二维码
     * @param str
     * @return
     * @throws WriterException
     */
    public Bitmap Create2DCode(String str) throws WriterException {
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, 300, 300);
        // The size is read back from the matrix instead of reusing 300, so the pixel array always
        // matches what the encoder returned.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        // Row-major flattening: module (x=5, y=2) in a 300-wide matrix lands at index 2*300+5 =
        // 605. Unset modules stay 0, which in ARGB_8888 is fully transparent, and set modules
        // become opaque black.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // Stride equals `width` because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /*分享*/
    @Override
    public boolean handleMessage(Message msg) {
        // `arg1` carries the outcome set by the callbacks below: 1 for complete, 2 for error, 3
        // for cancel; `what` and `arg2` are not read here.
        switch (msg.arg1) {
            case 1: {
                // 成功
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                if ("WechatMoments".equals(((Platform) msg.obj).getName().trim())) {

                }

            }
            break;
            case 2: {
                // 失败
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }
            break;
            case 3: {
                // 取消
                Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Returning false reports the message as not handled by this callback.
        return false;
    }

    /**
     * 取消分享时的回调函数
     */
    @Override
    public void onCancel(Platform platform, int action) {
        // All three callbacks set `what` to 2 and put the platform action in `arg2`.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * 分享成功时的回调函数
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }


    /**
     * 分享请求失败时的回调函数
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // No platform is attached here, which is fine because case 2 in `handleMessage` never
        // reads `msg.obj`.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 2;
        msg.arg2 = action;
        UIHandler.sendMessage(msg, this);
    }
}
