/*
 * Defines the contract between a leaf page activity and ContentFragment. The set methods return
 * the texts the fragment shows, where null or blank hides that row, and the on methods receive the
 * clicks.
 */
package com.calteren.wamiAPP.interfaces;

import android.view.View;

/**
 * Implementata dall'activity che ospita il ContentFragment: fornisce i testi della scheda e
 * riceve i click.
 */
public interface ContentManager {

	String setTitle();

	String setSubtitle();

	String setContent();

	String setPhone();

	String setMail();

	String setDistance();

	String[] setPhotogallery();

	String setWebSite();

	/**
	 * @return lo stato di apertura, vedi ItemChildren.getStatus
	 */
	short setStato(View v);

	String setFasciaPrezzo();

	/**
	 * ContentFragment calls it only when setStato returned STATUS_OPENS_LATER, and the result goes
	 * into R.string.opens_at.
	 */
	String setNextOpeningHours(View v);

	void setPrenotazione();

	void onContentClick(View v);

	boolean onMailClick(View v);

	boolean onWebSiteClick(View v);

	boolean onPhotogalleryClick(View v);

	void onPhoneClick(View v);
}
