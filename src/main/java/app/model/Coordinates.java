package app.model;

public class Coordinates {

    public final double first;
    public final double second;

    public Coordinates(double first, double second) {
        this.first = first;
        this.second = second;
    }
}
