package com.calteren.mypuglia;

import com.calteren.wamiAPP.notifications.OnPushNotificationRegistrationEvent;

/**
 * Supplies this app's notification icons to the shared GCM service; setGeneral is left empty.
 */
public class GCMIntentService extends com.calteren.wamiAPP.notifications.GCMIntentService {

	/**
	 * Android creates services through a public no-argument constructor, so this one has to stay.
	 */
	public GCMIntentService() {
		super();
	}

	/**
	 * Costruttore in comune con tutte le applicazioni che vogliono ottenere
	 * le notifiche da GCM.
	 * @param listener
	 *              Un riferimento a {@link OnPushNotificationRegistrationEvent} che notifacher&agrave; l'Activity al completamento della registrazione a GCM tramite questo servizio.
	 *
	 */
	public GCMIntentService(OnPushNotificationRegistrationEvent listener) {
		super(listener);
	}

	@Override
	protected void setGeneral() {
	}

	@Override
	protected int getSmallIconNotification() {
		return R.drawable.notification_icon;
	}

	@Override
	protected int getLargeIconNotification() {
		return R.drawable.notification_icon_large;
	}

}
