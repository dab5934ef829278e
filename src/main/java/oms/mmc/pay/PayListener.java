/*
 * Callbacks from each pay mode's helper to the pay controller. As the helpers call them, success
 * arrives through onRetry with the order id and a cancellation arrives through onResult.
 */
package oms.mmc.pay;

/**
 * What a pay mode's helper tells the pay controller: the payment started, was cancelled
 * (onResult), went through (onRetry, with the order) or failed (onFailure, with a code).
 */
public interface PayListener {

    void onPayStart();

    void onResult(String status);

    void onRetry(String orderId);

    void onFailure(String orderId, String code);

    /** A helper's setup and restore are done; a listener that waits for none ignores it. */
    default void onPayCompleted() {
    }
}
