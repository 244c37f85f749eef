/*
 * When a page stops, it lets the subclass save its notification parameters. It then schedules the
 * localized notification alarm through NotificationReceiver.
 */
package com.calteren.wamiAPP.notifications;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.calteren.wamiAPP.notifications.receiver.NotificationReceiver;

/**
 * Activity base delle pagine che programmano le notifiche localizzate: quando la pagina viene
 * lasciata salva i parametri della notifica (registerNotificationParams) e, se c'&egrave; una
 * categoria vista, programma gli allarmi con categoria e foglia salvate.
 */
public abstract class NotificationActivity extends SherlockFragmentActivity {

	@Override
	protected void onStop() {
		super.onStop();
		// Must run before the reads below, so the alarm uses the category and leaf just saved.
		registerNotificationParams();
		String root = LocalizedNotificationManager.getLastViewedCategory(this);
		// No viewed category means no alarm is scheduled.
		if (root != null)
			new NotificationReceiver().setAlarm(this, root, LocalizedNotificationManager.getNotificationLeaf(this));
	}

	/**
	 * Salva con LocalizedNotificationManager la categoria e la foglia della prossima notifica.
	 */
	protected abstract void registerNotificationParams();
}
