/*
 * Pairs a billing response code with a readable message, and only code 0 counts as success. A
 * blank or null message is replaced by IabHelper.getResponseDesc of the code; otherwise the
 * description is appended, e.g. code 3 with message "x" gives "x (response: " plus that
 * description and ")".
 */
package oms.mmc.pay.gmpay;

/**
 * Google Play Result
 */
public class GooglePayResult {

    int responseCode;
    String message;

    /**
     * 根据响应代码和消息创建结果对象。
     *
     * @param responseCode 响应代码。
     * @param message 解释信息。可以为空。
     */
    public GooglePayResult(int responseCode, String message) {
        this.responseCode = responseCode;
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(responseCode);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(responseCode) + ")";
        }
    }

    public int getResponseCode(){
        return responseCode;
    }

    public String getMessage(){
        return message;
    }
    public boolean isSuccess() {
        return responseCode == 0;
    }
    public boolean isFailure() {
        return !isSuccess();
    }
    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
