package app.model;

public class IntValue {

    public final int count;

    public IntValue(int count) {
        this.count = count;
    }
}
