/*
 * Runs three remote payment steps over HTTP, chosen by the service code passed to execute: order
 * initialization (1), the secure-payment step (2) and the transaction query (3). Code 1 checks the
 * merchant's channel and posts the order. On success it builds a B002 request and hands it to the
 * same secure-payment step that code 2 uses. Every step posts through postToServer to
 * ServiceKeys.iuKey and turns replies into PayResult objects through one ResponseBuilder, which
 * shares this instance's currentResult. retryCount is only set to zero in the constructor, so
 * repeated queries on one instance see earlier retries.
 */
package app.pay;

import android.util.Log;

import builder.ResponseBuilder;
import app.config2.ServiceKeys;
import app.permission.PermissionChecker;
import app.remote.RemoteService;
import app.response.PayResult;

import com.ipaynow.plugin.utils.HttpUtils;
import com.ipaynow.plugin.utils.LogUtils;
import com.ipaynow.plugin.utils.PluginTools;

import java.util.Date;
import java.util.HashMap;

/**
 * 功能：支付交互远程服务
 */
public final class PayRemoteService implements RemoteService {

    /**
     * 当前变量
     */
    private PayResult currentResult = null;

    /**
     * Receives the progress text shown before each remote step.
     */
    private StatusReporter statusReporter = null;
    /**
     * Counts query retries; the network-failure and pending-status retry paths in pollTransResult
     * share it.
     */
    private int retryCount;
    private ResponseBuilder responseBuilder = null;

    /**
     * 全局远程交互服务
     */
    public PayRemoteService(StatusReporter statusReporter) {
        // 当前变量初始化
        this.currentResult = new PayResult();
        // The builder gets the same PayResult instance that runSecurePayment later updates, so
        // both refer to one object.
        this.responseBuilder = new ResponseBuilder(this.currentResult);
        this.statusReporter = statusReporter;
        this.retryCount = 0;
    }

    /**
     * 功能：执行远程安全支付
     */
    private PayResult runSecurePayment(String... param) {
        // Expects param[0] to be the encoded request and param[1] the channel type; fewer than two
        // arguments throw ArrayIndexOutOfBoundsException.
        String request = param[0];
        String payChannelType = param[1];
        this.statusReporter.showStatus("支付安全扫描");
        String responseStr = postToServer(ServiceKeys.iuKey, request);
        PayResult result = null;
        if (responseStr == null) {
            result = this.responseBuilder.networkError();
        } else {
            HashMap dataMap = PluginTools.parseParams(responseStr, true);
            // 增加渠道标识
            dataMap.put("payChannelType", payChannelType);

            String responseCode = (String) dataMap.get("responseCode");
            // Only A001 counts as success here; any other code goes to errorResult with the full
            // parsed map.
            if (!responseCode.equals("A001")) {
                result = this.responseBuilder.errorResult(responseCode, dataMap);
            } else {
                HashMap tmpMap = new HashMap();
                // Drops funcode, responseTime and responseMsg so the map handed to statusResult
                // excludes them.
                dataMap.remove("funcode");
                dataMap.remove("responseTime");
                dataMap.remove("responseMsg");
                tmpMap.putAll(dataMap);
                // Marks the shared currentResult with service code 1 and function code 2 before
                // the status result is built.
                this.currentResult.serviceCode = 1;
                this.currentResult.funCode = 2;
                result = this.responseBuilder.statusResult(responseCode, tmpMap);
            }
        }
        return result;
    }

    /**
     * 功能：中小服务通信
     *
     * @param requestUrl 请求地址
     * @param data       请求参数
     * @return String   返回信息
     */
    private static String postToServer(String requestUrl, String data) {
        // Measures the round trip in milliseconds, used only for the log line below.
        Date t1 = new Date(System.currentTimeMillis());
        String responseStr = HttpUtils.post(requestUrl, data);
        Date t2 = new Date(System.currentTimeMillis());
        LogUtils.log("通讯消耗时长:" + String.valueOf(t2.getTime() - t1.getTime()) + "ms");
        // A null reply and this specific failure text from HttpUtils both become null, which every
        // caller here treats as a network error.
        if (responseStr == null || responseStr.equals("中小开发者HTTPS服务通讯失败")) {
            return null;
        }
        // Surrounding whitespace is removed before callers parse the text.
        responseStr = responseStr.trim();
        return responseStr;
    }

    /**
     * 功能：线程休眠iMillis毫秒。
     *
     * @param iMillis 毫秒数
     */
    private static void pause(int iMillis) {
        try {
            // An interrupt cuts the sleep short and is only logged; the caller carries on as if
            // the wait finished.
            Thread.sleep(iMillis);
        } catch (InterruptedException e) {
            LogUtils.error("延时超时异常");
        }
    }

    /**
     * 功能：查询交易结果
     *
     * @param param 查询参数
     */
    private PayResult pollTransResult(String... param) {
        this.statusReporter.showStatus("查询交易结果...");
        String query = param[0];
        PayResult result = null;
        String responseStr = postToServer(ServiceKeys.iuKey, query);
        // A failed post is retried with growing delays: starting from retryCount 0 it sleeps 100
        // ms, then 200 ms, and once retryCount has reached 2 the next failure yields networkError,
        // so at most three posts are made.
        if (responseStr == null) {
            if (this.retryCount >= 2) {
                result = this.responseBuilder.networkError();
            } else {
                this.pause(++this.retryCount * 100);
                this.pollTransResult(query);
                result = this.currentResult;
            }
        } else {
            HashMap dataMap = PluginTools.parseParams(responseStr, true);
            String responseCode = (String) dataMap.get("responseCode");
            // Here only A002 is an error; every other response code falls through to reading
            // transStatus, unlike runSecurePayment, which requires A001.
            if (responseCode.equals("A002")) {
                result = this.responseBuilder.errorResult(responseCode, dataMap);
            } else {
                HashMap tmpMap = new HashMap();
                // Strips the order, amount, charset, channel, settlement and signature fields so
                // tmpMap carries only the remaining response fields.
                dataMap.remove("appId");
                dataMap.remove("mhtOrderNo");
                dataMap.remove("mhtOrderName");
                dataMap.remove("mhtOrderType");
                dataMap.remove("mhtCurrencyType");
                dataMap.remove("mhtOrderAmt");
                dataMap.remove("mhtOrderTimeOut");
                dataMap.remove("mhtOrderStartTime");
                dataMap.remove("mhtCharset");
                dataMap.remove("deviceType");
                dataMap.remove("payChannelType");
                dataMap.remove("settleAmt");
                dataMap.remove("responseTime");
                dataMap.remove("signType");
                dataMap.remove("signature");
                tmpMap.putAll(dataMap);
                String transStatus = (String) dataMap.get("transStatus");
                // A003 and A004 get one more query after a 200 ms pause if no retry has happened
                // yet. Once retryCount is above zero, including after network retries, the status
                // is returned as it is.
                if (transStatus.equals("A003")
                        || transStatus.equals("A004")) {
                    if (this.retryCount > 0) {
                        return this.responseBuilder.statusResult(transStatus, tmpMap);
                    } else {
                        this.pause(200);
                        this.retryCount++;
                        return this.pollTransResult(query);
                    }
                }
                // Any other transStatus is returned straight away.
                result = this.responseBuilder.statusResult(transStatus, tmpMap);
            }
        }
        return result;
    }

    @Override
    public final PayResult execute(int serviceCode, String... param) {
        PayResult result;
        switch (serviceCode) {
            // 订单初始化服务
            case 1:
                this.statusReporter.showStatus("订单初始化中...");
                String request = param[0];
                // 解析表单商户交易信息
                HashMap mhtOrderMap = PluginTools.parseParams(request, false);
                // 判断当前插件是否支持该渠道交易
                if (!PermissionChecker.isChannelSupported(mhtOrderMap)) {
                    // Stops before any network call, returning plugin error PE001.
                    result = this.responseBuilder.pluginError("PE001", "插件不支持该渠道交易");
                    break;
                }
                // Sends the raw merchant request text unchanged; mhtOrderMap serves only for the
                // channel check and the merge below.
                String responseStr = postToServer(ServiceKeys.iuKey, request);
                if (responseStr == null) {
                    result = this.responseBuilder.networkError();
                    break;
                }
                // 解析返回信息
                HashMap dataMap = PluginTools.parseParams(responseStr, true);
                String responseCode = (String) dataMap.get("responseCode");
                // 失败返回
                if (!responseCode.equals("A001")) {
                    result = this.responseBuilder.errorResult(responseCode, dataMap);
                    break;
                }
                // 存储订单内容
                HashMap cachedMap = new HashMap();

                // Removes merchant fields that the follow-up request does not read.
                mhtOrderMap.remove("mhtOrderType");
                mhtOrderMap.remove("mhtCurrencyType");
                mhtOrderMap.remove("mhtOrderDetail");
                mhtOrderMap.remove("mhtOrderTimeOut");
                mhtOrderMap.remove("mhtOrderStartTime");
                mhtOrderMap.remove("notifyUrl");
                mhtOrderMap.remove("mhtCharset");
                mhtOrderMap.remove("mhtReserved");
                mhtOrderMap.remove("mhtSignType");
                mhtOrderMap.remove("mhtSignature");

                // Also drops bookkeeping fields from the server reply.
                dataMap.remove("funcode");
                dataMap.remove("responseMsg");
                dataMap.remove("responseTime");

                // 商户订单信息覆盖同名的返回字段
                cachedMap.putAll(dataMap);
                // For example, if both the reply and the merchant hold appId, the merchant's value
                // is the one read below.
                cachedMap.putAll(mhtOrderMap);

                String payChannelType = (String) cachedMap.get("payChannelType");
                String appId = (String) cachedMap.get("appId");
                String nowPayOrderNo = (String) cachedMap.get("nowPayOrderNo");
                String orderSysReserveSign = (String) cachedMap.get("orderSysReserveSign");

                HashMap orderMap = new HashMap();
                // The follow-up request carries function code B002 and four identifiers; a key
                // missing from both maps is put with a null value.
                orderMap.put("funcode", "B002");
                orderMap.put("appId", appId);
                orderMap.put("nowPayOrderNo", nowPayOrderNo);
                orderMap.put("orderSysReserveSign", orderSysReserveSign);
                orderMap.put("payChannelType", payChannelType);

                // Encodes the map with both flags false and passes the channel type along, so
                // runSecurePayment can tag its parsed reply.
                String tmpStr = PluginTools.buildParams(orderMap, false, false);
                result = this.runSecurePayment(tmpStr, payChannelType);
                break;
            // 表单安全检查
            case 2:
                // Code 2 passes the caller's arguments straight through, so they must follow
                // runSecurePayment's request-then-channel order.
                result = this.runSecurePayment(param);
                break;
            // 表单支付查询
            case 3:
                // Code 3 uses only param[0] as the query text.
                result = this.pollTransResult(param);
                break;
            default:
                // Unknown codes only log and return null, so callers must handle a null result.
                Log.i("ipaynow", "空指针-IPRemoteServices-45");
                result = null;
        }
        return result;
    }


}
