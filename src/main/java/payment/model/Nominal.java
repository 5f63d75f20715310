package payment.model;

/**
 * Immutable pair of a preset top-up amount and its label.
 */
public class Nominal {
    public final int amount;
    public final String label;

    public Nominal(int amount, String label) {
        this.amount = amount;
        this.label = label;
    }
}
