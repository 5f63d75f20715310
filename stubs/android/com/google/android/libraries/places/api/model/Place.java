// Stand-in for the Places SDK's Place: a chosen place's name, address and coordinates.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public final class Place implements Serializable {
    public enum Field { ID, NAME, LAT_LNG, ADDRESS }

    private String name;
    private String address;
    private LatLng latLng;

    private Place() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public static final class Builder {
        private final Place place = new Place();

        public Builder setName(String name) {
            place.name = name;
            return this;
        }

        public Builder setAddress(String address) {
            place.address = address;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            place.latLng = latLng;
            return this;
        }

        /**
         * Gives back the same Place on each call, so setters called afterwards change it; the
         * Places SDK builds immutable Places.
         */
        public Place build() {
            return place;
        }
    }
}
