package org.mapsforge.android.maps;

import android.content.Context;
import android.graphics.Color;

import org.mapsforge.android.models.AbsMapView;
import org.mapsforge.core.model.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for mapsforge's offline map view: a plain sea-coloured area that keeps the markers
 * the app puts on it (see AbsMapView for the rest).
 */
public class MapView extends AbsMapView {

	private final List<GeoPoint> markers = new ArrayList<GeoPoint>();

	public MapView(Context context) {
		super(context);
		// Unlike mapsforge, this view never draws the map or its markers; only the background
		// shows.
		setBackgroundColor(Color.rgb(170, 211, 223));
	}

	public void addMarker(GeoPoint point) {
		markers.add(point);
		invalidate();
	}

	public void clearMarkers() {
		markers.clear();
		invalidate();
	}

	public List<GeoPoint> getMarkers() {
		return new ArrayList<GeoPoint>(markers);
	}
}
