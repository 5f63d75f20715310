package app.tarif.model;

import app.location.model.Location2;

public class Coordinates {
    public double latitude;
    public double longitude;

    public Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Coordinates(Location2 location) {
        this(location.latitude, location.longitude);
    }
}
