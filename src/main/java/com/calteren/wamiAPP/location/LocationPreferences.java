/*
 * Reads the location accuracy level saved in the app's shared preferences. Each level carries a
 * maximum distance in metres and a maximum fix age in milliseconds.
 */
package com.calteren.wamiAPP.location;

import android.content.Context;

import settings.General;

/**
 * Precisione richiesta alla posizione dell'utente, salvata nelle impostazioni dell'app.
 */
public class LocationPreferences {

	private static final String ACCURACY = "location_accuracy";

	public enum Accuracy {
		/* entro 100 m, non pi&ugrave; vecchia di 5 minuti */
		HIGH(100, 5 * 60 * 1000),
		/* entro 1 km, non pi&ugrave; vecchia di 30 minuti */
		LOW(1000, 30 * 60 * 1000);

		private final int accuracyDistance;
		private final long accuracyTime;

		Accuracy(int accuracyDistance, long accuracyTime) {
			this.accuracyDistance = accuracyDistance;
			this.accuracyTime = accuracyTime;
		}

		/**
		 * @return la distanza massima in metri dal punto corretto
		 */
		public int getAccuracyDistance() {
			return accuracyDistance;
		}

		/**
		 * @return l'et&agrave; massima della posizione in millisecondi
		 */
		public long getAccuracyTime() {
			return accuracyTime;
		}
	}

	public static Accuracy getAccuracy(Context context) {
		String settings = ((General) context.getApplicationContext()).getAppSettings();
		// Defaults to HIGH when nothing is stored. A stored string that is not a constant name
		// makes valueOf throw IllegalArgumentException.
		return Accuracy.valueOf(context.getSharedPreferences(settings, Context.MODE_PRIVATE).getString(ACCURACY, Accuracy.HIGH.name()));
	}
}
