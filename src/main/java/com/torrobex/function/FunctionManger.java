/*
 * Supplies the entries for a function grid from two parallel arrays, through a single instance
 * that is created on first request. getFunctionList builds a new list on each call, with one
 * FunctionBean per name.
 */
package com.torrobex.function;

import android.content.Context;

import com.torrobex.jiayouzhan.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionManger {

    private static FunctionManger mFunctionManger = null;

    private FunctionManger() {
    }

    public static FunctionManger getInstance(Context context) {
        if (mFunctionManger == null) {
            mFunctionManger = new FunctionManger();
        }
        return mFunctionManger;
    }

    private Integer[] drawables = new Integer[]{R.drawable.ic_refue_youhui, R.drawable.ic_refue_pay, R.drawable.ic_refue_fash, R.drawable.ic_refue_jiaoyi,
            R.drawable.ic_refue_zixun, R.drawable.ic_refue_saoma, R.drawable.ic_refue_baoxian, R.drawable.ic_refue_ershouche};
    private String[] names = {"电子券", "快捷支付", "洗车", "交易记录", "资讯",
            "扫一扫", "保险", "二手车"};

    public List<FunctionBean> getFunctionList() {
        List<FunctionBean> list = new ArrayList<>();
        FunctionBean functionBean = null;
        // The loop length comes from names and drawables is read at the same index, so both arrays
        // must keep equal length and matching order. For example, index 0 pairs 电子券 with
        // ic_refue_youhui, and a shorter drawables array would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < this.names.length; i++) {
            functionBean = new FunctionBean();
            functionBean.setName(this.names[i]);
            functionBean.setIcon(this.drawables[i]);
            list.add(functionBean);
        }
        return list;
    }

}
