/*
 * Runs a payment through IpaynowPlugin. onCreate fills the shared PreSignMessageUtil with fixed
 * order fields and, when an orderamount extra is present, sets the amount in cents. startPay
 * checks connectivity, builds the pre-sign string and posts it in the background through
 * PayRequestTask. The pre-sign string joined with the server's signed data is then handed to the
 * plugin. The plugin's outcome comes back through onActivityResult as a response code shown in a
 * dialog. Static fields carry the activity, the dialog and the pre-sign string into the static
 * task.
 */
package com.app.wacc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.utils.MerchantTools;
import com.ipaynow.plugin.utils.PreSignMessageUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import http.HttpPoster;

public class WeixinPayActivity extends Activity {

    PreSignMessageUtil signUtil = new PreSignMessageUtil();
    private static final String PAY_URL = "https://yuyangnews.ipaynow.cn/ZyPluginPaymentTest_PAY/api/pay2.php";
    /**
     * Static so that the static PayRequestTask can reach the last created instance; each onCreate
     * overwrites it.
     */
    static Activity currentActivity = null;
    private static ProgressDialog progressDialog = null;
    /**
     * Set by startPay before the task starts, and read again in requestSignedData as the prefix of
     * the result.
     */
    private static String preSignMessage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixinzhifu);
        currentActivity = this;
        // Must run before the amount override below, because initPayParams sets mhtOrderAmt to its
        // default.
        initPayParams();
        // 订单页给出的订单：按它的金额支付（单位为分）
        String orderAmount = getIntent().getStringExtra("orderamount");
        if (orderAmount != null) {
            // Rounding corrects floating-point error: "12.34" times 100 is 1233.9999999999998,
            // which rounds to 1234. A non-numeric extra throws NumberFormatException.
            signUtil.mhtOrderAmt = String.valueOf(Math.round(Double.parseDouble(orderAmount) * 100));
        }
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(new WeixinPayOrderListener(this));
    }

    final void startPay(String type) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // With no connected network, no signing is attempted; the user is instead asked whether to
        // open the network settings.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("进度提示-商户提示框");
            progressDialog.setMessage("获取签名中...");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            signUtil.payChannelType = type;
            preSignMessage = signUtil.generatePreSignMessage();
            Log.i("待签名字符串", preSignMessage);
            // The pre-sign string is URL-encoded and sent as the single form field paydata.
            new PayRequestTask().execute(new String[]{"paydata=" + MerchantTools.urlEncode(preSignMessage)});
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle("网络状态");
            builder.setMessage("没有可用网络,是否进入设置面板");
            builder.setPositiveButton("是", new WeixinPayNetSettingsListener(this));
            builder.setNegativeButton("否", new WeixinPayNetFailListener(this));
            builder.create().show();
        }
    }

    /**
     * Raw AsyncTask. doInBackground receives the String array passed to execute and posts its
     * first element to PAY_URL. onPostExecute then starts the plugin on the UI thread with the
     * combined string.
     */
    public static class PayRequestTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... arg0) {

            return requestSignedData((String[]) arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            startSdkPay((String) result);
        }

        protected String requestSignedData(String... paramsData) {
            String resultParamsData = paramsData[0];
            Log.i("发送给服务器", resultParamsData);
            String signedData = HttpPoster.post(PAY_URL, resultParamsData);

            // For example, a pre-sign string "x=1" and a reply "sign=abc" give "x=1&sign=abc".
            return preSignMessage + "&" + signedData;
        }

        protected void startSdkPay(String paramsData) {
            super.onPostExecute(paramsData);
            Log.i("收到的请求信息", paramsData);
            // The environment flag is applied before pay is called, and the progress dialog
            // created in startPay is handed to the plugin.
            applyEnvType(true);
            IpaynowPlugin.setPayLoading(progressDialog);
            IpaynowPlugin.pay(currentActivity, paramsData);
        }

        /**
         * 通过反射设置插件的环境类型
         */
        private void applyEnvType(Boolean isUAT) {
            // setEnvType is looked up among the class's declared methods with a Boolean parameter,
            // made accessible and invoked on a new plugin instance. Any failure is only printed,
            // and payment goes ahead.
            IpaynowPlugin plugin = new IpaynowPlugin();
            Class c = plugin.getClass();
            try {
                Method method = c.getDeclaredMethod("setEnvType", Boolean.class);
                method.setAccessible(true);
                method.invoke(plugin, isUAT);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    private void initPayParams() {
        signUtil.appId = "YOUR_IPAYNOW_APP_ID";
        signUtil.mhtOrderName = "支付样例-手机版";
        signUtil.mhtOrderType = "01";
        signUtil.mhtCurrencyType = "156";
        signUtil.mhtOrderAmt = "10";
        signUtil.mhtOrderDetail = "关于支付的演示";
        signUtil.mhtOrderTimeOut = "3600";
        // The start time comes from the device clock in yyyyMMddHHmmss form and is taken once,
        // when onCreate runs, not when startPay is called.
        SimpleDateFormat sfDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String currTime = sfDateFormat.format(new Date());
        signUtil.mhtOrderStartTime = currTime;

        signUtil.notifyUrl = "http://localhost:10802/";
        signUtil.mhtCharset = "UTF-8";
        signUtil.mhtReserved = "test";
        signUtil.consumerId = "456123";
        signUtil.consumerName = "test";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // respCode 00, 02, 01 and 03 add the success, cancel, failure and unknown texts; the last
        // two also include errorCode and respMsg. Any other code leaves the dialog message empty.
        if (data != null) {
            String payResult = data.getExtras().getString("respCode");
            String errorCode = data.getExtras().getString("errorCode");
            String errorMsg = data.getExtras().getString("respMsg");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果通知");
            StringBuilder tipMessage = new StringBuilder();
            if (payResult.equals("00")) {
                tipMessage.append("交易状态:成功");
            }
            if (payResult.equals("02")) {
                tipMessage.append("交易状态:取消");
            }
            if (payResult.equals("01")) {
                tipMessage.append("交易状态:失败").append("\n").append("错误码:" + errorCode).append("原因:" + errorMsg);
            }
            if (payResult.equals("03")) {
                tipMessage.append("交易状态:未知").append("\n").append("错误码:" + errorCode).append("原因:" + errorMsg);
            }
            builder.setMessage(tipMessage.toString());
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new WeixinPayResultCloseListener(this));
            builder.create().show();
        }
    }
}
