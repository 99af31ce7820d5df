package callback;

/**
 * The payment-result callback held in app.config2.PayState.callback. Nothing in the app sets or
 * calls it, so it declares no members.
 */
public interface PaymentCallback {
}
