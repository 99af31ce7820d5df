/*
 * Confirms payment of an order from the account balance using a pay password. initViews takes the
 * order id and amount from the launching intent and the balance from UserSession. The pay button
 * checks the amount against the balance and requires a non-empty password, then runs
 * PayBalanceTask. The task posts a form to the server and maps the JSON reply to a result code
 * string on the worker thread. On the UI thread it either stores the new balance in UserSession
 * and the local database, sets result code 22 and finishes, or shows a toast for the failure code.
 * UserSession's pending flag is set when the task starts and cleared in each failure branch of
 * handleResult.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.NetworkUtil;
import app.data.DatabaseManager;
import model.UserSession;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

/**
 * 余额支付密码验证
 */
public class PaypassActivity extends WebInitActivity implements View.OnClickListener {
    EditText payPwdEdit;
    TextView moneyText;
    TextView orderMoneyText;
    ImageView closeImage;
    Button payButton;
    String userId;
    /**
     * Filled from the "orderid" and "orderamount" extras; getExtras() is dereferenced directly, so
     * the launching intent must carry extras.
     */
    String orderId;
    String orderAmount;
    /**
     * The balance shown in moneyText. The pay check compares against this displayed text, not
     * against a fresh value from the server.
     */
    String userMoney;
    String payPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypass);
        initViews();
    }

    public void initViews(){
        userId = UserSession.getInstance().getUserId();

        Intent mIntent = getIntent();
        orderId = (String) mIntent.getExtras().get("orderid");
        orderAmount = (String) mIntent.getExtras().get("orderamount");
        userMoney = UserSession.INSTANCE.getMoney();

        closeImage=(ImageView)findViewById(R.id.close_win);
        payPwdEdit=(EditText)findViewById(R.id.pay_pwd);
        moneyText=(TextView)findViewById(R.id.moneytxt);
        orderMoneyText= (TextView) findViewById(R.id.ordermoneytxt);
        payButton=(Button) findViewById(R.id.pay_btn);
        payButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        moneyText.setText(userMoney);
        orderMoneyText.setText(orderAmount);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_win:
                this.finish();
                break;
            case R.id.pay_btn:
                payPassword = payPwdEdit.getText().toString();
                // Both amounts are parsed as floats from the two labels. For example, an order of
                // 120.5 against a balance of 100 is refused here before the password is checked.
                String OrMoney =orderMoneyText.getText().toString();
                String USMoney = moneyText.getText().toString();
                if (Float.parseFloat(OrMoney) > Float.parseFloat(USMoney)) {
                    ToastUtil.show(getApplicationContext(), "您的余额不足,请充值后购买!");
                } else if (payPassword.equals("")) {
                    ToastUtil.show(getApplicationContext(), "支付密码不能为空!");
                    payPwdEdit.requestFocus();
                } else {
                    // The task parameters are positional: URL, user id, order id, password,
                    // amount, read as args[0] to args[4].
                    if (NetworkUtil.hasNetwork(this))
                        new PayBalanceTask().execute("https://www.paysite.example/index.php/App/User/getPayYue",
                                userId, orderId,
                                payPassword, orderAmount);
                    else
                        ToastUtil.show(getApplicationContext(), "网络连接失败!");
                }
                break;
        }
    }
    /**
     * Shared between the activity and the task. handleResult and onCancelled each dismiss it and
     * set it back to null, so it is not dismissed twice.
     */
    private CustomProgressDialog progressDialog = null;
    class PayBalanceTask extends AsyncTask<String, Void, String> {

        /**
         * Stays null unless postPayRequest gets far enough to call parseStatus; it is the value
         * returned from doInBackground.
         */
        private String result;
        private int status;
        /**
         * Filled by parseStatus and written to the session and the database only when the result
         * is "1".
         */
        private String newMoney;

        /**
         * Private, but still callable from PaypassActivity, because the enclosing class can access
         * the private members of its nested classes.
         */
        private PayBalanceTask() {}

        @Override
        protected String doInBackground(String... params) {
            return postPayRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String postPayRequest(String... args) {
            if (args != null && args.length >= 3) {
                StringBuilder res = null;
                try {
                    URL url = new URL(args[0]);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);

                    PrintWriter writer = new PrintWriter(conn.getOutputStream());
                    StringBuilder body = new StringBuilder();
                    // Only the password is URL-encoded as UTF-8, so characters such as & or = in
                    // it cannot split the form fields. Example body:
                    // userid=42&orderid=...&paypass=a%26b&orderamount=120.5.
                    body.append("userid").append("=").append(args[1])
                            .append("&")
                            .append("orderid").append("=").append(args[2])
                            .append("&")
                            .append("paypass").append("=").append(URLEncoder.encode(args[3], "UTF-8"))
                            .append("&")
                            .append("orderamount").append("=").append(args[4]);
                    writer.write(body.toString());
                    writer.flush();
                    writer.close();

                    res = new StringBuilder();
                    BufferedReader reader = null;
                    // A non-200 status leaves res empty; parsing it then throws JSONException,
                    // which gives "0".
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            res.append(line);
                        }
                    }
                    if (reader != null) {
                        reader.close();
                    }
                    conn.disconnect();

                } catch (MalformedURLException e) {
                    res = null;
                    e.printStackTrace();
                } catch (IOException e) {
                    res = null;
                    e.printStackTrace();
                }

                // Set only when at least three arguments were passed; otherwise result keeps its
                // initial null.
                this.result = parseStatus(res);
            }
            return this.result;
        }

        private String parseStatus(StringBuilder res) {
            // Result codes, matching the toasts in handleResult: "1" paid, "2" wrong password,
            // "21" no pay password set, "3" balance too low, "4" or "0" payment failed.
            String result = "0";
            if (res == null) {
                result = "0";
            } else {
                try {
                    JSONObject response = new JSONObject(res.toString());

                    int success = response.getInt("success");
                    // This branch only keeps "0"; the status checks below still run. Example:
                    // {"success":0,"status":"2",...} gives "2", while a status of 1 stays "0"
                    // because code "1" also needs success == 1.
                    if (success != 1) {
                        result = "0";
                    }

                    status = Integer.valueOf(response.getString("status"));
                    // "usermoney" must be present for any code other than "0", because a missing
                    // key throws JSONException before the status mapping runs.
                    newMoney = response.getString("usermoney");  //新余额

                    // Example: {"success":1,"status":"1","usermoney":"80.00"} returns "1" and
                    // keeps "80.00" as the new balance. A status not listed here, such as 5,
                    // returns "0".
                    if (status == 1 && success == 1) {
                        result = "1";
                    } else if (status == 2) {
                        result = "2";
                    } else if (status == 21) {
                        result= "21";
                    } else if (status == 3) {
                        result = "3";
                    } else if (status == 4) {
                        result = "4";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "0";
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Set before the request starts. Only the failure branches of handleResult reset it,
            // so after a successful payment it stays true.
            UserSession.getInstance().setLoginPending(true);
            PaypassActivity.this.progressDialog = CustomProgressDialog.showProgress(
                    PaypassActivity.this, "余额支付",
                    "正在处理中···", true, new PayCancelListener(this));
            super.onPreExecute();
        }

        protected void handleResult(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // When the task has been cancelled, this method changes no state and shows no toast;
            // only the dialog is dismissed.
            if (!isCancelled()) {
                if (result.equals("1")) {
                    ToastUtil.show(PaypassActivity.this.getApplicationContext(), "支付成功");

                    Intent it = new Intent();
                    it.putExtra("payresult", "余额支付");

                    // Result code 22, together with the "payresult" extra, lets the calling
                    // activity see in its onActivityResult that the balance payment went through.
                    PaypassActivity.this.setResult(22, it);
                    // The new balance is written both to the in-memory session and to the local
                    // database, so the two match after this screen closes.
                    UserSession.INSTANCE.setMoney(this.newMoney);
                    DatabaseManager dbManager = new DatabaseManager(PaypassActivity.this);
                    dbManager.updateMoney(UserSession.INSTANCE.getUserId(), this.newMoney);

                    PaypassActivity.this.finish();
                } else if (result.equals("2")) {
                    UserSession.getInstance().setLoginPending(false);
                    ToastUtil.show(PaypassActivity.this.getApplicationContext(), "支付密码错误!");
                } else if (result.equals("21")) {
                    UserSession.getInstance().setLoginPending(false);
                    ToastUtil.show(PaypassActivity.this.getApplicationContext(), "你还没设置支付密码!");
                } else if (result.equals("3")) {
                    UserSession.getInstance().setLoginPending(false);
                    ToastUtil.show(PaypassActivity.this.getApplicationContext(), "用户余额不足,请充值!");
                } else if (result.equals("4")) {
                    UserSession.getInstance().setLoginPending(false);
                    ToastUtil.show(PaypassActivity.this.getApplicationContext(), "支付失败!");
                } else {
                    UserSession.getInstance().setLoginPending(false);
                    ToastUtil.show(PaypassActivity.this.getApplicationContext(), "支付失败!");
                }
                super.onPostExecute(result);
            }
        }

        @Override
        protected void onCancelled() {
            // Dismissing and clearing the dialog here stops it from outliving a cancelled request;
            // this path shows the user no message.
            super.onCancelled();
            if (PaypassActivity.this.progressDialog != null) {
                PaypassActivity.this.progressDialog.dismiss();
                PaypassActivity.this.progressDialog = null;
            }
        }
    }

}
