package app.listener;

import app.response.PayResult;

/**
 * 功能：支付接口交互的响应监听接口
 */
public interface ResultListener {
    /**
     * 功能：接口结果监听
     *
     */
    void onResult(PayResult result);
}
