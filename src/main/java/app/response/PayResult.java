/*
 * Serializable holder for one remote call's outcome: service and function codes, status, response
 * and error codes, message, and the remaining response fields in extras.
 */
package app.response;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 功能：支付结果，响应内容
 */
public final class PayResult implements Serializable {

    // 服务类型
    public int serviceCode;
    // 服务代码
    public int funCode;
    // 交易状态
    public String status = null;
    // 响应代码
    public String respCode = null;
    // 错误代码
    public String errorCode = null;
    // 响应消息
    public String respMsg = null;
    // 返回的键值对
    public HashMap extras = null;

    @Override
    public final String toString() {
        // Writes each field on its own line, label first, then extras through HashMap's own
        // toString; null values print as "null".
        StringBuffer sf = new StringBuffer();
        sf.append("service_code= ").append(this.serviceCode)
                .append("\nfuncode= ").append(this.funCode)
                .append("\nstatus= ").append(this.status)
                .append("\nrespCode= ").append(this.respCode)
                .append("\nerrorCode=").append(this.errorCode)
                .append("\nrespMsg= ").append(this.respMsg)
                .append("\n").append(this.extras);
        return sf.toString();
    }

}
