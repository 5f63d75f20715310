// Stand-in for Google Maps' BitmapDescriptor: a marker icon (the default one only).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
