package app.pay;

/** Shows the progress text of a payment step ("订单初始化中..." and so on). */
public interface StatusReporter {
    void showStatus(String status);
}
