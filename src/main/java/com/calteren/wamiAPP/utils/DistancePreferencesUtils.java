/*
 * Formats a distance in metres as text in the default locale's number format.
 */
package com.calteren.wamiAPP.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Formattazione delle distanze nell'unit&agrave; preferita: metri sotto il chilometro, poi
 * chilometri con un decimale.
 */
public class DistancePreferencesUtils {

	public static String getPreferredDistanceString(Context context, float metres) {
		if (metres < 1000)
			return String.format(Locale.getDefault(), "%d m", Math.round(metres));
		// 1500 m gives "1.5 km". The decimal separator follows the default locale.
		return String.format(Locale.getDefault(), "%.1f km", metres / 1000);
	}
}
