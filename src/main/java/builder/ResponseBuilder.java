package builder;

import java.util.HashMap;

import app.response.PayResult;

/**
 * Fills the one PayResult it was given with the outcome of a payment step and returns it.
 * status is "success" for A001, the trans status (A00x) for a query, and "fail" for errors.
 */
public class ResponseBuilder {
    private final PayResult result;

    public ResponseBuilder(PayResult result) {
        this.result = result;
    }

    public PayResult networkError() {
        return fill("fail", null, "PE002", "网络连接失败", null);
    }

    public PayResult pluginError(String code, String msg) {
        return fill("fail", null, code, msg, null);
    }

    public PayResult errorResult(String code, HashMap data) {
        return fill("fail", code, code, (String) data.get("responseMsg"), data);
    }

    public PayResult statusResult(String code, HashMap extras) {
        return fill("A001".equals(code) ? "success" : code, code, null, null, extras);
    }

    private PayResult fill(String status, String respCode, String errorCode, String respMsg,
            HashMap extras) {
        result.status = status;
        result.respCode = respCode;
        result.errorCode = errorCode;
        result.respMsg = respMsg;
        result.extras = extras;
        return result;
    }
}
