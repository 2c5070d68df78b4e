/*
 * Shows a list of discount tickets as a chain of popups, one at a time, centred on the root view.
 * Closing a popup moves the shared index on and shows the next ticket, until the list runs out. A
 * static listener, set through setBackgroundAlphaListener before any popup is shown, is told to
 * dim the background when a popup opens and to undim it when the popup closes.
 */
package com.torrobex.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrobex.bean.DisTicketbean;
import com.torrobex.jiayouzhan.R;

import java.util.List;

public class PopupWindowUtil {

    private Context mContext;

    private View rootView;
    private SharedPreferences mSharedPreferences;

    public PopupWindowUtil(Context pContext, View pRootView) {
        this.mContext = pContext;
        this.rootView = pRootView;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // index is only reset here, so once a run has reached the end of a list, later calls on
        // the same instance show nothing.
        index = 0;
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message pMsg) {
            super.handleMessage(pMsg);

        }
    }

    private int index = 0;

    /**
     * Shows pList[index]. For example, with three tickets it shows ticket 0, then 1 and 2 as each
     * is closed, and at index 3 the size check ends the chain.
     */
    public void showDisticketWindow(final List<DisTicketbean> pList) {
        if (pList == null || pList.size() == 0) {
            return;
        }
        if (pList.size() <= index) {
            return;
        }
        final DisTicketbean mTicket = pList.get(index);


        View view = LayoutInflater.from(mContext).inflate(R.layout.window_disticket, (ViewGroup) rootView, false);

        TextView tv_close = (TextView) view.findViewById(R.id.tv_window_ticket_close);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_window_ticket_name);
        TextView tv_money = (TextView) view.findViewById(R.id.tv_window_ticket_money);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_window_ticket_submit);

        tv_name.setText(mTicket.getYouhui_name());
        tv_money.setText(mTicket.getJine() + " 元");

        // The same stored value is used for both width and height, so the popup is square; getInt
        // gives 0 when window_width was never saved.
        int mWidth = mSharedPreferences.getInt("window_width", 0);

        final CustomPopupWindow mPopupWindow = new CustomPopupWindow(view, mWidth, mWidth);
        mPopupWindow.setCancelable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        setAlpha(true);
        mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        // Both buttons only dismiss the popup; showing the next ticket is left to the dismiss
        // listener.
        tv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.setCancelable(true);
                mPopupWindow.dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.setCancelable(true);
                mPopupWindow.dismiss();
            }
        });

        // 关闭后显示下一张优惠券
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setAlpha(false);
                // The index is advanced before recursing so that the next call picks the next
                // ticket from the same list captured by the first call.
                index++;
                showDisticketWindow(pList);
            }
        });
    }

    /**
     * Static, so one listener serves every instance, and the last one set replaces any earlier
     * one.
     */
    static BackgroundAlphaListener mBackgroundAlphaListener;

    public static void setBackgroundAlphaListener(BackgroundAlphaListener pBackgroundAlphaListener) {
        mBackgroundAlphaListener = pBackgroundAlphaListener;
    }

    public static void setAlpha(boolean pIsShow) {
        mBackgroundAlphaListener.showAlpha(pIsShow);
    }

    public interface BackgroundAlphaListener {
        void showAlpha(boolean pIsShow);
    }
}
