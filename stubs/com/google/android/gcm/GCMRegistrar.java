package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Stand-in for the GCM client library and the device's GCM service (neither is served by any
 * registry). The device service is there only when the package com.google.android.gsf is
 * installed; it then answers a registration with a new id, delivered to the app's own
 * GCMIntentService (package name + ".GCMIntentService"), as a REGISTRATION intent.
 */
public final class GCMRegistrar {

	static final String GSF_PACKAGE = "com.google.android.gsf";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * @throws UnsupportedOperationException when the device has no GCM service
	 */
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	/**
	 * @return the saved registration id, "" when the app is not registered
	 */
	public static String getRegistrationId(Context context) {
		// The id is returned whatever the app version, unlike the real GCMRegistrar, which drops
		// it once the app's version code changes.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	/**
	 * Asks the device service for a registration id for the given senders; the answer (the id,
	 * or the error SERVICE_NOT_AVAILABLE without the service) reaches the app's GCMIntentService.
	 */
	public static void register(Context context, String... senderIds) {
		Intent answer = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		answer.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		try {
			checkDevice(context);
			String senders = String.join(",", senderIds);
			// The id is made here and sent at once, whereas the real register asks the GSF
			// service, which replies later.
			answer.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID,
					UUID.nameUUIDFromBytes((context.getPackageName() + senders).getBytes()) + ":" + UUID.randomUUID());
		} catch (UnsupportedOperationException e) {
			answer.putExtra(GCMBaseIntentService.EXTRA_ERROR, "SERVICE_NOT_AVAILABLE");
		}
		context.startService(answer);
	}
}
