/*
 * Reschedules the next-day notification once the device finishes booting. It reads the last viewed
 * category and the stored day-notification date from LocalizedNotificationManager, then hands the
 * alarm to NotificationReceiver.setNotification.
 */
package com.calteren.wamiAPP.notifications.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calteren.wamiAPP.log.Log;
import com.calteren.wamiAPP.notifications.LocalizedNotificationManager;

/**
 * Il suo unico compito è quello di risettare le notifiche al boot del device
 */
public class BootNotificationAlarm extends BroadcastReceiver {
	
	private static final String TAG = "BootNotificationAlarm";
	
	private static final long WEEK_OFFSET = 7200000;
	private static final long DAY_OFFSET = 3600000;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(TAG, "boot notification: " + intent.getAction());
		// Passes when the stored day-notification date differs from today's yyyy-MM-dd string, and
		// also when none is stored, since equals(null) is false.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") && 
				!LocalizedNotificationManager.getFormattedDate().equals(
				LocalizedNotificationManager.getNotificationDate(context, LocalizedNotificationManager.DAY_NOTIFICATION_DATE))) {
			Log.e(TAG, "setto la notifica del giorno");
			NotificationReceiver nr = new NotificationReceiver();
			String root = LocalizedNotificationManager.getLastViewedCategory(context);
			if(root != null){
				int resource = LocalizedNotificationManager.getResourceByRootType(root, true);
				// Uses the generic category text; DAY_OFFSET is 3600000 ms, so the alarm fires one
				// hour of elapsed realtime after boot.
				nr.setNotification(context, context.getResources().getString(resource), DAY_OFFSET, NotificationReceiver.NEXT_DAY_NOTIFICATION_DATE_ID);
			}
		}
	}
}
