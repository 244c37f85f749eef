/*
 * Defines the contract between a navigation fragment and its host. The host owns the route of ids,
 * and the fragment moves along it with addToRoute and pop and reports list changes.
 */
package com.calteren.wamiAPP.interfaces;

import android.widget.AbsListView;

import com.calteren.wamiAPP.json.category.ItemChildren;

import org.mapsforge.core.model.GeoPoint;

/**
 * Implementata dall'activity che ospita un fragment di navigazione: tiene il percorso di id
 * dalla radice al livello mostrato.
 */
public interface TreeNavigator {

	/**
	 * @return l'id del nodo di cui si mostrano i figli
	 */
	int getCurrentPosition();

	/**
	 * Chiamata ogni volta che la lista dei figli mostrata cambia.
	 */
	void onListChanged();

	/**
	 * Chiamata prima che la lista (o la griglia) riceva il suo adapter.
	 */
	void onListSetup(AbsListView list);

	/**
	 * Pushes the id of the node whose children are shown next, and NavigationActivity keeps ids in
	 * the order they arrive.
	 */
	void addToRoute(int id);

	/**
	 * Torna al livello precedente del percorso.
	 */
	void pop();

	/**
	 * NavigationActivity opens a map holding only this leaf and does not use geoPoint.
	 */
	void openMapAndFocusMarker(GeoPoint geoPoint, ItemChildren itemChildren);
}
