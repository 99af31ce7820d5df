/*
 * Static payment state shared process-wide: a busy flag and the registered PaymentCallback.
 */
package app.config2;

import callback.PaymentCallback;

/**
 * 代表当前支付状态信息
 */
public final class PayState {

    public static boolean busy = false;

    /**
     * 支付回调接口
     */
    public static PaymentCallback callback = null;
}
