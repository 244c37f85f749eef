/*
 * Defines the contract between a map fragment and its host activity: the host supplies the points
 * and receives clicks on the map.
 */
package com.calteren.wamiAPP.interfaces;

import android.view.View;

import com.calteren.wamiAPP.json.category.ItemChildren;

import java.util.ArrayList;

/**
 * Implementata dall'activity che ospita una mappa: fornisce i punti e riceve il click.
 */
public interface MapManager {

	boolean hasLinkedMarker();

	/**
	 * OfflineMapFragment reads this list on every resume and skips null or unpositioned items.
	 */
	ArrayList<ItemChildren> getPointList();

	boolean showMapIconOnActionBar();

	void mapPointsChanged();

	void onMapClick(View v);
}
