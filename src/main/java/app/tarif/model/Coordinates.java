/*
 * Holds a latitude and longitude pair, set directly or copied from an Area; an Area whose
 * coordinates were never set gives 0, 0.
 */
package app.tarif.model;

import app.location.model.Area;

public class Coordinates {
    public double latitude;
    public double longitude;

    public Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Coordinates(Area location) {
        this(location.latitude, location.longitude);
    }
}
