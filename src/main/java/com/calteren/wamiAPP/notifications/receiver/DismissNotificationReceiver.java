/*
 * Cancels the localized notification alarm when it receives a broadcast.
 */
package com.calteren.wamiAPP.notifications.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Riceve la cancellazione di una notifica localizzata da parte dell'utente e annulla l'allarme.
 */
public class DismissNotificationReceiver extends BroadcastReceiver {

	public static final String NOTIFICATION_ACTION = "com.calteren.wamiapp.NOTIFICATION_DISMISSED";

	public static final int REQUEST_CODE = 4071;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A fresh NotificationReceiver is created just to cancel. The incoming intent is not
		// inspected.
		new NotificationReceiver().cancelAlarm(context);
	}
}
