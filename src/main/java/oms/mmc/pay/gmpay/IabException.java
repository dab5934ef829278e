/*
 * Checked exception that carries a GooglePayResult; its message is the result's message, and the
 * constructors that take an int code build the result first.
 */
package oms.mmc.pay.gmpay;

public class IabException extends Exception {
    GooglePayResult mResult;

    public IabException(int response, String message) {
        this(new GooglePayResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new GooglePayResult(response, message), cause);
    }

    public IabException(GooglePayResult r) {
        this(r, null);
    }

    public IabException(GooglePayResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    /**
     * Returns the IAB Result (error) that this exception signals.
     */
    public GooglePayResult getResult() {
        return mResult;
    }
}
