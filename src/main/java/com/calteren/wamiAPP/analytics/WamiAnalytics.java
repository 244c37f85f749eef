/*
 * Sends tracking hits to the app's own server. getInstance ties a tracker to the General
 * application and an id. Each send posts one form with id, title, action, item id and root name to
 * getRootURL() + TRACK_PATH on a new background thread. The short send fills in VIEW_ACTION.
 */
package com.calteren.wamiAPP.analytics;

import android.content.Context;

import com.calteren.wamiAPP.utils.Utilities;

import settings.General;

/**
 * Tracciamento interno WAMI: ogni hit (titolo, azione, id e radice della scheda) &egrave;
 * inviato al server dell'app, fuori dal thread della UI.
 */
public class WamiAnalytics {

	/**
	 * percorso, sul server dell'app, che riceve gli hit
	 */
	public static final String TRACK_PATH = "/wami/track";

	/**
	 * azione degli hit di visualizzazione
	 */
	public static final String VIEW_ACTION = "view";

	/**
	 * Makes a new tracker on every call. The application context must be a General, or the cast
	 * fails.
	 */
	public static WamiTracker getInstance(Context context, String wamiId) {
		return new WamiTracker((General) context.getApplicationContext(), wamiId);
	}

	public static class WamiTracker {

		private final General general;
		private final String wamiId;

		private WamiTracker(General general, String wamiId) {
			this.general = general;
			this.wamiId = wamiId;
		}

		/**
		 * Traccia la visualizzazione di una scheda o di una categoria.
		 */
		public void send(String title, int id, String rootName) {
			send(title, VIEW_ACTION, id, rootName);
		}

		/**
		 * Traccia un'azione (share, call, mail, ...) su una scheda.
		 */
		public void send(final String title, final String action, final int id, final String rootName) {
			// Starts one thread per hit, with no queue or retry, and ignores the result of
			// postForm. Numbers are sent as text, so id 42 becomes "42".
			new Thread(new Runnable() {
				@Override
				public void run() {
					Utilities.postForm(general.getRootURL() + TRACK_PATH, "wami_id", wamiId, "title", title,
							"action", action, "id", String.valueOf(id), "root", rootName);
				}
			}).start();
		}
	}
}
