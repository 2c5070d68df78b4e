/*
 * Receives the WeChat SDK's callback for a payment result. It shows a toast for success,
 * cancellation or failure, and records the outcome as a string flag in the default
 * SharedPreferences. It then closes itself. The API handle created in onCreate is reused by
 * onNewIntent, so both the launching intent and any later intent delivered to this instance reach
 * onResp.
 */
package com.torrobex.jiayouzhan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.torrobex.jiayouzhan.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @说明:微信支付入口,接收支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.weixinchenggong);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Passing this activity as the handler makes the SDK call onReq or onResp for whatever the
        // intent carries.
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the payment result now being
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        // 5: 微信支付结果
        if (resp.getType() == 5) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sp.edit();
            Log.e("TAG", "" + resp.errCode);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                //支付成功
                Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                // Success writes "true" under the key iszhifu, while the cancel and error branches
                // write it under iszhifued, so code reading these flags must check the matching
                // key for each outcome.
                editor.putString("iszhifu", "true");
                editor.commit();

            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                //取消支付
                editor.putString("iszhifued", "true");
                editor.commit();
                Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("Tavg", "3");
                editor.putString("iszhifued", "true");
                editor.commit();
                //支付错误
                Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }
            // The activity finishes only for type 5 responses; other response types leave it open.
            finish();
        }

    }
}
