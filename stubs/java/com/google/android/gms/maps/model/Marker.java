/*
 * Stand-in for Google Maps' Marker (stubs/, see README).
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;

	/**
	 * Public only here; Google Maps' markers come from addMarker.
	 */
	public Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
