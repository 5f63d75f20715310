/*
 * Immutable wrapper that holds one integer code fixed at construction.
 */
package app.model;

public class IntValue {

    public final int code;

    public IntValue(int code) {
        this.code = code;
    }
}
