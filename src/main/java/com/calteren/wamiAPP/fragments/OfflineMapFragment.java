/*
 * Shows the host's points on an offline MapView built in code. The host must implement MapManager,
 * and if it also implements OfflineMapManager it sets up the view in onActivityCreated. Markers
 * are rebuilt from getPointList() on every resume, and clicks go to the host's onMapClick.
 */
package com.calteren.wamiAPP.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.calteren.wamiAPP.interfaces.MapManager;
import com.calteren.wamiAPP.interfaces.OfflineMapManager;
import com.calteren.wamiAPP.json.category.ItemChildren;

import org.mapsforge.android.maps.MapView;
import org.mapsforge.core.model.GeoPoint;

/**
 * Mappa offline dei punti dell'activity, che deve implementare MapManager: se implementa
 * OfflineMapManager riceve la map view da configurare. Il click sulla mappa va a onMapClick.
 */
public class OfflineMapFragment extends SherlockFragment {

	private MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in the field so later lifecycle steps can set it up and change its
		// markers.
		mapView = new MapView(getActivity());
		mapView.setOnClickListener(getMapListener());
		return mapView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A host that implements only MapManager gets the view without setup.
		if (getActivity() instanceof OfflineMapManager)
			((OfflineMapManager) getActivity()).registerMapView(mapView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// i marker vengono rimessi a ogni ritorno, dopo un flushMap
		mapView.clearMarkers();
		// Null items and items without a position are skipped, but the list itself must not be
		// null.
		for (ItemChildren ic : ((MapManager) getActivity()).getPointList()) {
			if (ic != null && ic.hasPosition())
				mapView.addMarker(new GeoPoint(ic.getExtraFields().getLatitudine(), ic.getExtraFields().getLongitudine()));
		}
	}

	/**
	 * @return il listener che passa il click a MapManager.onMapClick
	 */
	public View.OnClickListener getMapListener() {
		// getActivity() is looked up at click time, so whichever activity is attached then
		// receives the click.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MapManager) getActivity()).onMapClick(v);
			}
		};
	}

	/**
	 * Libera la mappa dai marker prima di lasciare la pagina.
	 */
	public void flushMap() {
		mapView.clearMarkers();
	}
}
