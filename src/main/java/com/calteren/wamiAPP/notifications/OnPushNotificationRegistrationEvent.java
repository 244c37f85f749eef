/*
 * Callbacks through which GCMIntentService reports the registration result.
 */
package com.calteren.wamiAPP.notifications;

/**
 * Esito della registrazione a GCM, notificato da GCMIntentService.
 */
public interface OnPushNotificationRegistrationEvent {

	void onRegistrationSuccess();

	void onRegistrationFailure(String GCMError);

	void onUnregistrationSuccess(String registrationID);
}
