package payment.model;

/**
 * Immutable payment method entry: icon, display name and code.
 */
public class PaymentOption {
    public final int iconRes;
    public final String methodName;
    public final String methodCode;

    public PaymentOption(int iconRes, String methodName, String methodCode) {
        this.iconRes = iconRes;
        this.methodName = methodName;
        this.methodCode = methodCode;
    }
}
