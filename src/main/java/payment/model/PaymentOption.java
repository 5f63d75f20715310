package payment.model;

/**
 * Immutable payment method entry: id, display name and code.
 */
public class PaymentOption {
    public final int methodId;
    public final String methodName;
    public final String methodCode;

    public PaymentOption(int methodId, String methodName, String methodCode) {
        this.methodId = methodId;
        this.methodName = methodName;
        this.methodCode = methodCode;
    }
}
