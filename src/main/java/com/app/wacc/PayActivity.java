/*
 * Lets the user top up an account balance. Preset buttons fill the amount field, two payment rows
 * choose a payment type code, and the submit button checks the input and starts a background POST.
 * SubmitPayTask sends the user id, amount and type code as a form body and parses the JSON reply
 * on the worker thread. Back on the UI thread it either opens CartInfoActivity with the returned
 * order id and closes this screen, or shows an error toast. The activity and the task share the
 * progressDialog field, which the task creates before the request and dismisses when it finishes
 * or is cancelled.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.NetworkUtil;
import model.UserSession;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

public class PayActivity extends WebInitActivity implements View.OnClickListener{

    Button amount50Button;
    Button amount100Button;
    Button amount300Button;
    Button amount500Button;
    RelativeLayout pay1Layout;
    RelativeLayout pay2Layout;
    Button pay1Button;
    /*wx */
    Button pay2Button;
    EditText moneyEdit;
    Button submitButton;
    ImageView backImage;
    TextView titleView;

    private String userId;

    /**
     * Payment type code sent as "payid": "1" after tapping the first row, "3" after tapping the
     * second. It is null until a row is tapped, and submission is blocked while it is null.
     */
    private String payType;
    /**
     * Amount text captured at submit time and posted unchanged as "money".
     */
    private String moneyText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);
        initViews();
    }

    public void initViews(){
        // Read once when the screen is built; the same id is posted with every submission made
        // from this screen.
        userId = UserSession.getInstance().getUserId();

        titleView = (TextView)findViewById(R.id.titleTxt);
        backImage = (ImageView)findViewById(R.id.backimage);

        amount50Button=(Button)findViewById(R.id.button1);
        amount100Button=(Button)findViewById(R.id.button2);
        amount300Button=(Button)findViewById(R.id.button3);
        amount500Button=(Button)findViewById(R.id.button4);

        pay1Button=(Button)findViewById(R.id.btn_pay1);
        pay2Button=(Button)findViewById(R.id.btn_pay2);

        submitButton=(Button)findViewById(R.id.pay_submitbt);
        moneyEdit=(EditText)findViewById(R.id.money_text);
        pay1Layout=(RelativeLayout)findViewById(R.id.pay1_content);
        pay2Layout=(RelativeLayout)findViewById(R.id.pay2_content);

        titleView.setText("余额充值");
        backImage.setOnClickListener(this);
        amount50Button.setOnClickListener(this);
        amount100Button.setOnClickListener(this);
        amount300Button.setOnClickListener(this);
        amount500Button.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The clickable targets are the row layouts, not the two indicator buttons, which only
        // show the current selection.
        pay1Layout.setOnClickListener(this);
        pay2Layout.setOnClickListener(this);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backimage:
                this.finish();
                break;
            case R.id.button1:
                // Preset buttons only overwrite the amount text; the field stays editable, so any
                // typed amount can still be submitted.
                moneyEdit.setText("50");
                break;

            case R.id.button2:
                moneyEdit.setText("100");

                break;
            case R.id.button3:
                moneyEdit.setText("300");

                break;

            case R.id.button4:
                moneyEdit.setText("500");

                break;
            case R.id.pay1_content:
                payType="1";
                // Swapping the two backgrounds keeps exactly one indicator shown as selected.
                pay1Button.setBackgroundResource(R.drawable.icon_game_selected);
                pay2Button.setBackgroundResource(R.drawable.icon_game_not_selected);
                break;
            case R.id.pay2_content:
                payType="3";
                pay2Button.setBackgroundResource(R.drawable.icon_game_selected);
                pay1Button.setBackgroundResource(R.drawable.icon_game_not_selected);
                break;
            case R.id.pay_submitbt:
                moneyText=moneyEdit.getText().toString();
                // Checks run in order: empty amount, then missing payment type, then the limit for
                // type "3". Each failed check shows a toast and returns before any network call.
                if(moneyText==null||moneyText.equals("")){
                    Toast.makeText(PayActivity.this, "请填写充值金额!", Toast.LENGTH_LONG).show();
                    return ;
                }
                if(payType==null||payType.equals("")){
                    Toast.makeText(PayActivity.this, "请选择充值方式", Toast.LENGTH_LONG).show();
                    return ;
                }
                if(payType.equals("3")) {//微信
                    // The limit is inclusive: 2999.99 passes, while 3000 clears the field and is
                    // rejected. Only type "3" is checked; type "1" has no upper bound here.
                    if(Double.valueOf(moneyText)>=3000){
                        moneyEdit.setText("");
                        Toast.makeText(PayActivity.this, "微信支付的最大额度是3000元", Toast.LENGTH_LONG).show();
                        return;
                    }

                }
                // The task parameters are positional: URL, user id, amount, type code, read as
                // params[0] to params[3] in postPayRequest.
                if (NetworkUtil.hasNetwork(this))
                    new SubmitPayTask().execute("http://www.paysite.example/index.php/App/User/addPay/userid/",userId,moneyText,payType);
                else
                    ToastUtil.show(this, R.string.neterror);
                break;
        }
    }
    /**
     * Shared with SubmitPayTask, which sets it in onPreExecute on the UI thread before
     * doInBackground runs.
     */
    private CustomProgressDialog progressDialog;
    // 提交充值任务
    private class SubmitPayTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Filled by parseOrderResponse on the worker thread and read in showResult on the UI
         * thread. AsyncTask runs onPostExecute only after doInBackground has returned.
         */
        private String orderId;

        @Override
        protected Boolean doInBackground(String... params) {
            return postPayRequest(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            updateProgress(values);
        }

        /**
         * Returns true only when the server answers HTTP 200 with JSON whose "success" is "1".
         * Connection or I/O errors and non-JSON replies all give false.
         */
        protected Boolean postPayRequest(String... params) {
            if (params != null && params.length >= 3) {
                StringBuilder res = null;
                try {
                    URL url = new URL(params[0]);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);

                    PrintWriter writer = new PrintWriter(conn.getOutputStream());
                    StringBuilder body = new StringBuilder();
                    // Produces a form body such as userid=42&money=50&payid=3, with each value
                    // appended as given.
                    body.append("userid").append("=").append(params[1])
                            .append("&")
                            .append("money").append("=").append(params[2])
                            .append("&")
                            .append("payid").append("=").append(params[3]);
                    writer.write(body.toString());
                    writer.flush();
                    // Closing the writer completes the request body before the response code is
                    // read.
                    writer.close();

                    res = new StringBuilder();
                    BufferedReader reader = null;
                    // A non-200 status leaves res as an empty builder; parsing an empty string
                    // then throws JSONException, so the result is false.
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
                    // Null marks a transport failure, which parseOrderResponse turns into false
                    // without trying to parse.
                    res = null;
                    e.printStackTrace();
                } catch (IOException e) {
                    res = null;
                    e.printStackTrace();
                }

                return parseOrderResponse(res);
            }
            return false;
        }

        private boolean parseOrderResponse(StringBuilder res) {
            boolean success = false;
            if (res != null) {
                JSONObject result;
                try {
                    result = new JSONObject(res.toString());
                    // "orderid" is read before "success", so a reply without "orderid" fails
                    // through JSONException even if success is "1". A success value other than "1"
                    // gives false but still records the order id.
                    orderId = result.getString("orderid");

                    String value = result.getString("success");
                    if (value.equals("1")) {
                        success = true;
                    } else {
                        success = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    success = false;
                }
            }
            return success;
        }


        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the request starts, and dismissed either in showResult
            // or in onCancelled.
            progressDialog = CustomProgressDialog.showProgress(PayActivity.this,
                    "发送", "充值订单正在提交中···", true, null);
            super.onPreExecute();
        }

        /**
         * Called from onPostExecute with the background result. On success it opens
         * CartInfoActivity with the order id under "str_orderid" and finishes this screen, so Back
         * does not return to the top-up form.
         */
        protected void showResult(Boolean result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (result) {
                ToastUtil.show(PayActivity.this, R.string.pay_submit_succ);
                Intent payIntent = new Intent(PayActivity.this, CartInfoActivity.class);
                Bundle b = new Bundle();
                b.putString("str_orderid", orderId);
                payIntent.putExtras(b);
                PayActivity.this.startActivity(payIntent);
                PayActivity.this.finish();
            } else {
                ToastUtil.show(PayActivity.this, R.string.order_submit_erro);
            }
        }

        protected void updateProgress(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A cancelled task never reaches showResult, so this path dismisses the dialog itself
            // and reports the submission as failed.
            ToastUtil.show(PayActivity.this, R.string.order_submit_erro);
        }
    }
}
