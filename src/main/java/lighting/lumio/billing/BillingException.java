/*
 * Unchecked exception that carries a BillingResult and reuses its message; an int code gets a
 * described message.
 */
package lighting.lumio.billing;

public final class BillingException extends RuntimeException {
    private final BillingResult result;

    public BillingException(BillingResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public BillingException(int responseCode) {
        this(new BillingResult(responseCode, null, 2, null));
    }
}
