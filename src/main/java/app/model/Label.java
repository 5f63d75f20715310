/*
 * Immutable holder for one text string fixed at construction.
 */
package app.model;

public class Label {

    public final String text;

    public Label(String text) {
        this.text = text;
    }
}
