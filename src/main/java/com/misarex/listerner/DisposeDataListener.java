package com.misarex.listerner;

/**
 * 功能描述:请求返回信息监听器
 */

public interface DisposeDataListener {
    /**
     * 请求成功回调事件处理
     */
    public void onSuccess(Object o);

    /**
     * 请求失败回调事件处理
     */
    public void onFailure(Object o);
}
