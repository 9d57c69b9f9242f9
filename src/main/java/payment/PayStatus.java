package payment;

/**
 * How the wallet's cashier ended a payment.
 */
public enum PayStatus {
    SUCCESS, FAILURE, CANCEL, ERROR;

    /** The cashier's status text; anything unknown counts as an error. */
    public static PayStatus from(String status) {
        if ("success".equals(status)) {
            return SUCCESS;
        }
        if ("fail".equals(status)) {
            return FAILURE;
        }
        if ("cancel".equals(status)) {
            return CANCEL;
        }
        return ERROR;
    }
}
