package payment.model;

/**
 * Immutable pair of a status code and its message.
 */
public class ResponseStatus {
    public final int statusCode;
    public final String message;

    public ResponseStatus(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
