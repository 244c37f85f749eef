package org.mapsforge.core.model;

/**
 * Stand-in for mapsforge's geographic point (the library is not served by any registry).
 */
public class GeoPoint {

	public final double latitude;
	public final double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
