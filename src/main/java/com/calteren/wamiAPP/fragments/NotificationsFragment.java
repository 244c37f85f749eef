/*
 * Holds only the static helper that tells the app's GCM server this device's registration id and
 * whether notifications are wanted.
 */
package com.calteren.wamiAPP.fragments;

import android.content.Context;

import com.actionbarsherlock.app.SherlockFragment;
import com.calteren.wamiAPP.utils.Utilities;
import com.google.android.gcm.GCMRegistrar;

import settings.General;

/**
 * Notifiche push: invio al server dell'app del registration id GCM del dispositivo.
 */
public class NotificationsFragment extends SherlockFragment {

	/**
	 * percorso, sul server GCM dell'app, che riceve i registration id
	 */
	public static final String DEVICES_PATH = "/devices";

	/**
	 * Invia al server GCM dell'app (General.getGCMServerURL()) il registration id salvato,
	 * fuori dal thread della UI.
	 * @param disableNotifications true per chiedere al server di non inviare pi&ugrave; notifiche
	 */
	public static void sendRegistrationIDToServer(Context context, final boolean disableNotifications) {
		final String url = "http://" + ((General) context.getApplicationContext()).getGCMServerURL() + DEVICES_PATH;
		final String regId = GCMRegistrar.getRegistrationId(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// enabled is the opposite of the flag, so disableNotifications true sends "false".
				// The result of postForm is ignored.
				Utilities.postForm(url, "regid", regId, "platform", "android", "enabled", String.valueOf(!disableNotifications));
			}
		}).start();
	}
}
