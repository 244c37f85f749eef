/*
 * Starts GCM registration with the sender ID from General, only when the device has no stored
 * registration.
 */
package com.calteren.wamiAPP.notifications;

import android.content.Context;

import com.calteren.wamiAPP.log.Log;
import com.google.android.gcm.GCMRegistrar;

import settings.General;

public class GCMUtilities {

	private static final String TAG = "GCMUtilities";

	/**
	 * Registra il dispositivo a GCM con il sender id dell'app, se non &egrave; gi&agrave;
	 * registrato; l'esito arriva a GCMIntentService.
	 * @throws UnsupportedOperationException se il dispositivo non supporta GCM
	 */
	public static void initGMC(Context context) {
		GCMRegistrar.checkDevice(context);
		// GCMRegistrar returns an empty string when the device has no registration yet.
		String regId = GCMRegistrar.getRegistrationId(context);
		if (regId.length() == 0)
			GCMRegistrar.register(context, ((General) context.getApplicationContext()).getGCMSenderID());
		else
			Log.d(TAG, "dispositivo gi\u00e0 registrato: " + regId);
	}
}
