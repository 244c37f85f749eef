/*
 * The GCM callback service that each app subclasses to supply its icons and its settings setup.
 * Registration results go to one static listener shared by all instances. Each incoming push
 * becomes a notification that opens the app's home activity.
 */
package com.calteren.wamiAPP.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.calteren.wamiAPP.R;
import com.calteren.wamiAPP.log.Log;
import com.google.android.gcm.GCMBaseIntentService;

import settings.General;

/**
 * Servizio comune a tutte le app che ricevono le notifiche da GCM: notifica l'esito della
 * registrazione al listener e mostra i messaggi push con le icone dell'app.
 */
public abstract class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	/**
	 * chiave del testo nel messaggio push
	 */
	public static final String MESSAGE_EXTRA = "message";

	/**
	 * Fixed id, so each new push replaces the notification that is still showing.
	 */
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Static, so one listener serves every instance and stays set until it is replaced, even by
	 * null.
	 */
	private static OnPushNotificationRegistrationEvent listener;

	public GCMIntentService() {
		super();
	}

	/**
	 * Sets the shared static listener, which also affects any other instance.
	 */
	public GCMIntentService(OnPushNotificationRegistrationEvent listener) {
		super();
		setOnPushNotificationRegistrationEventListener(listener);
	}

	public static void setOnPushNotificationRegistrationEventListener(OnPushNotificationRegistrationEvent listener) {
		GCMIntentService.listener = listener;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after the base service is created, before any callback handles an intent.
		setGeneral();
	}

	/**
	 * Permette all'app di preparare le proprie impostazioni alla creazione del servizio.
	 */
	protected abstract void setGeneral();

	protected abstract int getSmallIconNotification();

	protected abstract int getLargeIconNotification();

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d(TAG, "registrato: " + registrationId);
		// With no listener set, the result is only logged.
		if (listener != null)
			listener.onRegistrationSuccess();
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "errore di registrazione: " + errorId);
		if (listener != null)
			listener.onRegistrationFailure(errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(MESSAGE_EXTRA);
		Log.d(TAG, "messaggio: " + message);
		Intent home = new Intent(context, ((General) context.getApplicationContext()).getHomeClass());
		// NEW_TASK is needed because the activity is started from a service context. CLEAR_TOP
		// brings an existing home activity to the front.
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and it only refreshes
		// the extras. Auto-cancel removes the notification once it is tapped.
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(getSmallIconNotification())
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getLargeIconNotification()))
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(PendingIntent.getActivity(context, 0, home, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}
}
