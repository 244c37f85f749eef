/*
 * Home screen of this app that, on first creation, asks GCM to register the device for push
 * notifications and, once GCM reports success, sends the registration ID to the server. A flag
 * held by the Application object limits this to one attempt while the flag stays set.
 */
package com.calteren.mypuglia;

import android.os.Bundle;

import com.calteren.wamiAPP.MainActivityCityB;
import com.calteren.wamiAPP.fragments.NotificationsFragment;
import com.calteren.wamiAPP.log.Log;
import com.calteren.wamiAPP.notifications.GCMUtilities;
import com.calteren.wamiAPP.notifications.OnPushNotificationRegistrationEvent;
import com.calteren.wamiAPP.utils.Utilities;

import settings.General;

public class MainActivityMyPuglia extends MainActivityCityB implements OnPushNotificationRegistrationEvent {

    private static final String TAG = "MainActivityMyPuglia";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // controllo se l'app ha già tentato la registrazione a GCM
        if (!((General) getApplication()).hasTriedToRegisterToGCM()) {
            // The flag is set right after this call even when there was no network and nothing was
            // attempted, so no retry happens while the flag stays true.
            startRegistrationToGCM();
            ((General) getApplication()).setHasTriedToRegisterToGCM(true);
        }
    }

    private void startRegistrationToGCM() {
        if (Utilities.checkNetworkConnectionNoToast(this)) {

            // imposto il listener per sapere quando la registrazione è andata a buon fine
            GCMIntentService.setOnPushNotificationRegistrationEventListener(this);

            // registro il dispositivo per le notifiche
            try {
                // The listener is set first so that the service's callback reaches this activity.
                // Devices without GCM support throw UnsupportedOperationException, which is only
                // logged.
                GCMUtilities.initGMC(this);
            } catch (UnsupportedOperationException ue) {
                Log.d(TAG, "GCM non supportato su questo dispositivo");
            }
        }
    }

    @Override
    public void onRegistrationSuccess() {
        Log.d(TAG, "onRegistrationSuccess");
        NotificationsFragment.sendRegistrationIDToServer(this, false);
    }

    @Override
    public void onRegistrationFailure(String GCMError) {
        Log.d(TAG, "onRegistrationFailure");
    }

    @Override
    public void onUnregistrationSuccess(String registrationID) {
        Log.d(TAG, "onUnregistrationSuccess");
    }
}
