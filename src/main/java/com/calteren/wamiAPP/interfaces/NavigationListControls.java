/*
 * Defines the commands that NavigationActivity sends to the fragment showing the current tree
 * level: back, sort and refresh.
 */
package com.calteren.wamiAPP.interfaces;

import com.calteren.wamiAPP.json.category.ItemChildren;

import java.util.ArrayList;

/**
 * Comandi che l'activity di navigazione invia al fragment che mostra il livello corrente.
 */
public interface NavigationListControls {

	boolean hasPositionToShow(ArrayList<ItemChildren> itemList);

	boolean hasPositionToShow();

	void showNext(ItemChildren ic);

	/**
	 * NavigationActivity calls this on back and up whenever its route is not empty.
	 */
	void returnToPrevious();

	ArrayList<ItemChildren> getItemChildrens();

	void showOrderDialog();

	void notifyDataChanged();
}
