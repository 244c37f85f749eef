/*
 * Shows the same map as CustomMapActivity, but as an OfflineMapManager it sets up the offline map
 * view itself. It gives the view a map file made from the app's raw map resource, the built-in
 * MAPBOX theme and zoom controls.
 */
package com.calteren.wamiAPP;

import org.mapsforge.android.models.AbsMapView;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

import com.calteren.wamiAPP.interfaces.OfflineMapManager;
import com.calteren.wamiAPP.utils.Utilities;

import settings.General;

/**
 * La mappa dei punti sulla mappa offline dell'app (General.getMapResource()).
 */
public class OfflineCustomMapActivity extends CustomMapActivity implements OfflineMapManager {

	@Override
	public void registerMapView(AbsMapView mapView) {
		// The raw map resource is turned into a file by Utilities on every registration, and that
		// file is set on the view.
		mapView.setMapFile(Utilities.createFileFromInputStream(this, getResources().openRawResource(((General) getApplication()).getMapResource())));
		mapView.setRenderTheme(InternalRenderTheme.MAPBOX);
		mapView.setBuiltInZoomControls(true);
	}

	@Override
	public int getMapViewId() {
		return 0;
	}

	@Override
	public void onMapLoaded(AbsMapView mapView) {
	}

	@Override
	public void onMapCentered(AbsMapView mapView) {
	}

	@Override
	public byte setMapCenter() {
		return 3;
	}
}
