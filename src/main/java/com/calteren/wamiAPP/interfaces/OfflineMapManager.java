/*
 * Extends MapManager for offline map hosts. OfflineMapFragment calls registerMapView once the host
 * activity is created.
 */
package com.calteren.wamiAPP.interfaces;

import org.mapsforge.android.models.AbsMapView;

/**
 * MapManager per la mappa offline: riceve la map view creata dal fragment.
 */
public interface OfflineMapManager extends MapManager {

	int getMapViewId();

	void registerMapView(AbsMapView mapView);

	void onMapLoaded(AbsMapView mapView);

	void onMapCentered(AbsMapView mapView);

	byte setMapCenter();
}
