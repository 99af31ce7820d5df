/*
 * Runs a registration screen that takes a phone number, an SMS verification code and a password
 * typed twice, checks them on the device, and then sends them to a server. Code requests are
 * refused once a per-device counter stored in the default shared preferences reaches 4.
 * Registration runs in an AsyncTask: the worker thread POSTs a form, turns the JSON reply into a
 * string code from "0" to "3", and the UI thread shows a toast, going to LoginActivity on "1".
 * Countdown is meant to run on a background thread: it lowers the shared countdown field once a
 * second and posts the button label updates through the handler.
 */
package com.app.wacc;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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

import app.common.DebugLog;
import app.common.NetworkUtil;
import app.common.PhoneValidator;
import app.common.UrlLoader;
import model.UserSession;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

/**
 * The Class RegActivity.
 */
public class RegActivity extends WebInitActivity implements View.OnClickListener {
    TextView titleText;
    TextView rightText;
    ImageView backImage;
    EditText phoneEdit;
    EditText codeEdit;
    EditText pwdEdit;
    EditText pwdConfirmEdit;
    Button validateButton;
    Button submitButton;

    /**
     * Holds the default shared preferences that store the "sendMobile" counter; onClick and
     * incrementSendCount each fetch it again before use.
     */
    SharedPreferences defaultPrefs;
    ImageView phoneClearImage;
    ImageView pwdClearImage;
    ImageView pwdConfirmClearImage;
    /**
     * Shared between the Countdown worker thread and the runnables it posts to the UI thread;
     * starts at 40 and is set back to 40 after each full countdown.
     */
    int countdown = 40;
    /**
     * Kept on the activity rather than locally so showResult can put the trimmed phone number into
     * the success toast.
     */
    private String phone;
    private String password;
    private String confirmPassword;
    TextView codeText;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity, and runnables posted to it run there.
     */
    private Handler handler = new Handler();

    /** 进度条 */
    private CustomProgressDialog progressDialog;

    /**
     * On create.
     * 
     * @param savedInstanceState
     *            the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regform);
        // Must come after setContentView, because findViewById only finds views in the layout that
        // has already been inflated.
        initViews();

    }

    /**
     * Binds the views and registers the click listeners.
     */
    public void initViews() {
        titleText = (TextView) findViewById(R.id.titleTxt);
        backImage = (ImageView) findViewById(R.id.backimage);
        rightText = (TextView) findViewById(R.id.rightTxt);
        phoneEdit = (EditText) findViewById(R.id.register_phone);
        codeEdit = (EditText) findViewById(R.id.register_validate_code);
        pwdEdit = (EditText) findViewById(R.id.register_pwd);
        pwdConfirmEdit = (EditText) findViewById(R.id.register_pwd2);
        validateButton = (Button) findViewById(R.id.register_validate_btn);
        submitButton = (Button) findViewById(R.id.reg_submit_text);
        phoneClearImage = (ImageView) findViewById(R.id.register_phone_clean);
        pwdClearImage = (ImageView) findViewById(R.id.register_pwd_clean);
        pwdConfirmClearImage = (ImageView) findViewById(R.id.register_pwd_clean2);
        codeText = (TextView) findViewById(R.id.txt_code);
        titleText.setText("会员注册");
        rightText.setText("登录");

        // All seven clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        rightText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        validateButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneClearImage.setOnClickListener(this);
        pwdClearImage.setOnClickListener(this);
        pwdConfirmClearImage.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Fetched before the switch so the verification code branch can read the send counter.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(RegActivity.this);

        switch (v.getId()) {
            case R.id.backimage:
                finish();
                break;
            case R.id.rightTxt:
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing after starting the login screen takes the registration screen off the
                // back stack.
                finish();
                break;
            case R.id.register_phone_clean:
                phoneEdit.setText("");
                break;
            case R.id.register_validate_btn:
                final String mobile = phoneEdit.getText().toString();
                // Unlike the submit branch, the number is not trimmed here, so any surrounding
                // spaces reach PhoneValidator and the SMS request.
                if (null == mobile || "".equals(mobile)) {
                    ToastUtil.show(RegActivity.this, "请输入手机号码");
                    break;
                }
                if (PhoneValidator.isValid(mobile) == false) {
                    ToastUtil.show(RegActivity.this, "请输入正确的11位手机号码");
                    break;
                }
                // A missing key reads as 0. Stored values 0 to 3 let the request through, so a
                // device that has sent 3 times may send a fourth, and one at 4 is refused. This
                // branch only reads the counter; incrementSendCount is what raises it.
                final int sendedMobiles = defaultPrefs.getInt("sendMobile", 0);
                if (sendedMobiles < 4) {
                    sendVerifyCode();
                } else {
                    ToastUtil.show(RegActivity.this, "您已经超过了验证手机最大限制4次");
                }

                break;

            case R.id.register_pwd_clean:
                pwdEdit.setText("");
                break;
            case R.id.register_pwd_clean2:
                pwdConfirmEdit.setText("");
                break;
            case R.id.reg_submit_text:
                // Stored in fields so later code can reuse them: phone feeds the success toast and
                // both feed the session.
                phone = phoneEdit.getText().toString().trim();
                password = pwdEdit.getText().toString().trim();
                confirmPassword = pwdConfirmEdit.getText().toString().trim();
                // The code is not trimmed, so a code made only of spaces passes the empty check
                // below.
                final String validateCode = codeEdit.getText().toString();
                if (phone.equals("")) {
                    ToastUtil.show(getApplicationContext(), "手机号码不能为空!");
                    phoneEdit.requestFocus();
                    // Both return and break end the handling here, because nothing follows the
                    // switch.
                    return;
                }
                if (PhoneValidator.isValid(phone) == false) {
                    ToastUtil.show(RegActivity.this, "请输入正确的11位手机号码");
                    break;
                }

                if (null == validateCode || "".equals(validateCode)) {
                    ToastUtil.show(RegActivity.this, "请输入验证码");
                    break;
                }

                if (password.equals("")) {
                    ToastUtil.show(getApplicationContext(), "密码不能为空!");
                    pwdEdit.requestFocus();
                    return;
                }
                if (confirmPassword.equals("")) {
                    ToastUtil.show(getApplicationContext(), "确认密码不能为空!");
                    pwdConfirmEdit.requestFocus();
                    return;
                }
                if (!confirmPassword.equals(password)) {
                    ToastUtil.show(getApplicationContext(), "俩密码输入不一致!");
                    pwdConfirmEdit.requestFocus();
                    return;
                }
                // The session credentials are only set once the offline case has been ruled out,
                // and they are set before the request is sent, whatever its outcome.
                if (NetworkUtil.hasNetwork(this)) {
                    UserSession.INSTANCE.setUsername(phone);
                    UserSession.INSTANCE.setPassword(password);
                    // postRegister reads this array by position: 0 is the URL, 1 the phone, 2 the
                    // password and 3 the code.
                    new RegisterTask()
                            .execute(new String[] {
                                    "https://www.regapp.example/index.php/App/Index/checkRegUser",// 注册地址
                                    phone, password, validateCode });

                } else {
                    ToastUtil.show(getApplicationContext(), "网络连接失败!");
                }
                break;
        }
    }

    /**
     * The Class RegisterTask.
     */
    class RegisterTask extends AsyncTask {
        /**
         * Last numeric status taken from the server reply by parseResult.
         */
        private int status;
        /**
         * Stays null until postRegister gives it a value.
         */
        private String result;

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // Of the shown code, only the success branch of showResult and onCancelled set this
            // flag back to false.
            UserSession.getInstance().setLoginPending(true);

            progressDialog = CustomProgressDialog.showProgress(RegActivity.this,
                    "注册", "正在注册中···", true, new OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // cancel(true) interrupts the worker thread, and AsyncTask then calls
                            // onCancelled instead of onPostExecute.
                            RegisterTask.this.cancel(true);

                        }
                    });
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {

            // Runs on the worker thread. execute received a String[], which varargs passes through
            // as the params array itself, so the cast to String[] succeeds.
            return postRegister((String[]) params);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPostExecute(Result)
         */
        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread with the string that doInBackground returned.
            showResult((String) o);
        }

        /**
         * Post register.
         * 
         * @param params
         *            the params
         * @return the string
         */
        protected String postRegister(String... params) {
            // Fewer than four parameters means the form cannot be built, so the current result is
            // returned without any network call.
            if (params == null || params.length < 4) {
                return result;
            }
            String url = params[0];

            HttpURLConnection urlConnection = null;
            StringBuilder stringBuilder = null;
            try {
                urlConnection = (HttpURLConnection) new URL(url)
                        .openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // A connect or read that takes longer than 5 seconds throws a
                // SocketTimeoutException, which is an IOException, so it ends in result "0".
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);

                PrintWriter out = new PrintWriter(
                        urlConnection.getOutputStream());
                StringBuilder body = new StringBuilder();
                // Each value is URL-encoded as UTF-8, so characters such as & or = inside a
                // password cannot break the form into extra fields.
                body.append("username=").append(URLEncoder.encode(params[1], "UTF-8")).append("&")
                        .append("password=").append(URLEncoder.encode(params[2], "UTF-8")).append("&")
                        .append("code=").append(URLEncoder.encode(params[3], "UTF-8"));
                out.write(body.toString());
                out.flush();
                // The body has to be written and closed before getResponseCode, which sends the
                // request and waits for the reply.
                out.close();

                stringBuilder = new StringBuilder();
                BufferedReader reader = null;
                // Any status other than 200 leaves the builder empty but not null. new
                // JSONObject("") then throws JSONException, so parseResult returns "0".
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    String inputLine;
                    // readLine drops the line breaks, so a reply spread over several lines is
                    // joined into one string before JSON parsing.
                    while ((inputLine = reader.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                }
                if (reader != null) {
                    reader.close();
                }
                urlConnection.disconnect();
                DebugLog.logInfo("tag_reg", stringBuilder.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A null builder tells parseResult that the request failed.
                stringBuilder = null;
            } catch (IOException e) {
                e.printStackTrace();
                stringBuilder = null;
            }
            result = parseResult(stringBuilder);
            return result;
        }

        /**
         * Parses the result.
         * 
         * @param stringBuilder
         *            the string builder
         * @return the string
         */
        private String parseResult(StringBuilder stringBuilder) {
            // "0" is the fallback for every failure path: a null builder, bad JSON, or a status
            // outside 0 to 3.
            String parsed = "0";
            if (null == stringBuilder) {
                parsed = "0";
            } else {
                try {
                    JSONObject json = new JSONObject(stringBuilder.toString());
                    // The status checks below reassign parsed, so the final value follows status.
                    // For example, success 0 with status "1" still returns "1".
                    if (json.getInt("success") != 1) {
                        parsed = "0";
                    }
                    // getString also accepts a numeric JSON value and returns its text, so both
                    // "2" and 2 give status 2. A missing key throws JSONException and the result
                    // becomes "0".
                    status = Integer.valueOf(json.getString("status"));

                    // Any other status, for example 5, leaves parsed as it already was.
                    if (status == 0) {
                        parsed = "0";// 注册失败
                    } else if (status == 1) {
                        parsed = "1";// 注册成功
                    } else if (status == 2) {
                        parsed = "2";// 用户名已存在
                    } else if (status == 3) {
                        parsed = "3";// 邮箱已存在
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    parsed = "0";
                }
            }
            return parsed;

        }

        /**
         * Show login/register result.
         * 
         * @param result
         *            the result
         */
        protected void showResult(String result) {
            // The dialog is dismissed before the cancel check, so it closes whether or not the
            // result is shown. Setting the field to null stops onCancelled from dismissing it a
            // second time.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Once the task has been cancelled, no toast is shown and the screen stays open.
            if (!isCancelled()) {

                if (result.equals("0")) {
                    ToastUtil.show(getApplicationContext(), "用户注册失败!");
                } else if (result.equals("1")) {
                    UserSession.getInstance().setLoginPending(false);
                    ToastUtil.show(getApplicationContext(), phone + "注册成功,请重新登陆！");
                    // Finishing before the login screen starts means Back from login does not come
                    // back to the registration form.
                    finish();
                    Intent intent = new Intent(RegActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                } else if (result.equals("2")) {
                    ToastUtil.show(getApplicationContext(), "用户名已存在!");
                } else if (result.equals("3")) {
                    ToastUtil.show(getApplicationContext(), "邮箱已存在!");
                }
                super.onPostExecute(result);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears the pending flag that onPreExecute set, because a cancelled task never
            // reaches showResult.
            UserSession.getInstance().setLoginPending(false);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

    }

    /**
     * Send verify code to phone.
     */
    private void sendVerifyCode() {

        // The phone text is sent raw under the key "telphone", without URL encoding and without
        // trimming.
        UrlLoader loader = new UrlLoader();
        loader.setListener(new SendSmsCallback(this));
        loader.load(
                "https://www.regapp.example/index.php/App/User/getTelphone",
                UrlLoader.RequestMethod.POST, "telphone="
                        + phoneEdit.getText().toString());
    }

    /**
     * Increment the send count.
     */
    public void incrementSendCount() {
        // Fetched again here so the method does not depend on onClick having set defaultPrefs
        // first.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(RegActivity.this);
        final int sendCount = defaultPrefs.getInt("sendMobile", 0);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        // Raises the stored count by one, for example from 2 to 3. Once it reaches 4, the check in
        // onClick refuses further sends. commit writes the change at once.
        editor.putInt("sendMobile", sendCount + 1);
        editor.commit();
    }

    /**
     * The Class Countdown.
     */
    class Countdown implements Runnable {
        final RegActivity activity = RegActivity.this;

        /**
         * Counts down once per second, then resets the counter.
         */
        @Override
        public void run() {
            // The loop blocks its thread for about 40 seconds, so it must not run on the UI
            // thread. Only the label and clickability changes go through the handler.
            while (countdown > 0) {
                // 把（Runnable）丢到队列中执行
                countdown--;
                // The posted runnable reads countdown when the UI thread runs it, not when it was
                // posted.
                handler.post(new Runnable() {
                    public void run() {
                        validateButton.setText(countdown + "秒");
                        validateButton.setClickable(false);
                    }
                });
                try {
                    // Each pass sleeps for one second, so 40 passes take about 40 seconds. An
                    // interrupt is only logged, and the loop carries on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
            handler.post(new Runnable() {
                public void run() {

                    validateButton.setText("再试一次");
                    validateButton.setClickable(true);
                }
            });
            // Reset so that the next countdown starts from 40 again.
            countdown = 40;
        }
    }

}
