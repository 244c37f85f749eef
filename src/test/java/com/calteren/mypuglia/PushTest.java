/*
 * Drives push handling end to end in Robolectric. Each test gets a fresh app server, started in
 * the constructor (JUnit builds one instance per test) and stopped afterwards. Registration is
 * checked by launching the home activity and capturing the service intent it starts. That intent
 * is fed to GCMIntentService by hand, and the test then waits for the server to record the device
 * post. Incoming messages are fed the same way and checked through the shadow notification
 * manager.
 */
package com.calteren.mypuglia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;
import java.util.List;

import appserver.AppServer;
import settings.General;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppServer server;

	public PushTest() throws Exception {
		// The port comes from the http.proxyPort system property, so the build must set it.
		server = new AppServer(Integer.getInteger("http.proxyPort")).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void startHome() {
		Robolectric.buildActivity(MainActivityMyPuglia.class, new Intent(app, MainActivityMyPuglia.class)).setup();
	}

	/**
	 * Registers a package under the Google services name in the shadow package manager. Without it
	 * the home screen starts no registration service and only logs, as the second test shows.
	 */
	private void installGcmService() {
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
	}

	private static void run(Intent intent) {
		// Delivers the intent as one onStartCommand call on the test thread, with no flags and
		// start id 1.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void firstStartOnlyRegistersAndSendsIdToServer() throws Exception {
		installGcmService();
		startHome();
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		assertTrue(((General) app).hasTriedToRegisterToGCM());
		// Once the flag above is set, a second launch must not register again.
		startHome();
		assertNull(shadowOf(app).getNextStartedService());

		run(registration);
		// Waits up to 10 seconds. The zero timeout below then searches only records already
		// received, matching the id in the URL-encoded form it has in the posted body.
		assertNotNull(server.await("POST /devices", 10000));
		String regId = GCMRegistrar.getRegistrationId(app);
		assertFalse(regId.isEmpty());
		assertNotNull(server.await("regid=" + URLEncoder.encode(regId, "UTF-8"), 0));
	}

	@Test
	public void withoutGcmServiceFailureIsOnlyLogged() {
		startHome();
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(ShadowLog.getLogsForTag("MainActivityMyPuglia").stream().anyMatch(l -> l.msg.contains("GCM")));
		assertTrue(server.getRecords().isEmpty());
	}

	@Test
	public void pushMessageShowsNotificationOpeningHome() throws Exception {
		run(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Concert tonight"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		// The notification may be posted off the test thread, so the list is re-read every 20 ms
		// for up to 10 seconds.
		for (long end = System.currentTimeMillis() + 10000; posted.isEmpty() && System.currentTimeMillis() < end; posted = shadowOf(nm).getAllNotifications())
			Thread.sleep(20);
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals(R.drawable.notification_icon, n.getSmallIcon().getResId());
		assertNotNull(n.getLargeIcon());
		assertEquals("Concert tonight", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivityMyPuglia.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
