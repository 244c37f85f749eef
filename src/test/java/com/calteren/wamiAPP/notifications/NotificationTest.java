/*
 * Robolectric tests of the location-based reminders. Each test places a GPS fix in the shadow
 * LocationManager, then runs FinalPageActivity for item 102 through setup, pause and stop, or
 * sends a boot broadcast. It then reads the alarms the shadow AlarmManager holds, keyed by the
 * type extra of each alarm's PendingIntent. An alarm is fired by calling
 * NotificationReceiver.onReceive directly with its saved intent, and the posted notification's
 * text, tap intent and delete intent are checked. Preferences, alarms and notifications carry over
 * between the steps of one test, so the order of steps inside a test matters.
 */
package com.calteren.wamiAPP.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.calteren.mypuglia.MainActivityMyPuglia;
import com.calteren.wamiAPP.FinalPageActivity;
import com.calteren.wamiAPP.OfflineFinalPageActivity;
import com.calteren.wamiAPP.json.category.ItemChildren;
import com.calteren.wamiAPP.notifications.receiver.DismissNotificationReceiver;
import com.calteren.wamiAPP.notifications.receiver.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Makes the given coordinates the GPS provider's last known fix, with the provider switched
	 * on, the current wall-clock time and 10 m accuracy. The fix is never delivered as an update,
	 * so only code that reads the last known location sees it.
	 */
	private void lastKnownAt(double lat, double lon) {
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	// alarms by their n_type
	private Map<Integer, ScheduledAlarm> alarms() {
		// Two alarms of the same type collapse into the last one read, and an alarm whose intent
		// lacks the type extra is stored under -1.
		Map<Integer, ScheduledAlarm> byType = new HashMap<>();
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			byType.put(shadowOf(a.operation).getSavedIntent().getIntExtra(NotificationReceiver.NOTIFICATION_TYPE, -1), a);
		return byType;
	}

	/**
	 * Returns every alarm scheduled so far, not only those set by this call, so a second call also
	 * sees the first call's alarms.
	 */
	private Map<Integer, ScheduledAlarm> leaveFinalPage() {
		Intent i = new Intent(app, FinalPageActivity.class).putExtra("itemChildren", ItemChildren.getItemChildren(app, 102));
		Robolectric.buildActivity(FinalPageActivity.class, i).setup().pause().stop();
		return alarms();
	}

	private List<Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Fires the alarm without advancing the clock. The size check counts every notification still
	 * posted, so a second call passes only if the earlier one was removed or replaced under the
	 * same id.
	 */
	private Notification fire(ScheduledAlarm alarm) {
		new NotificationReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		assertEquals(1, posted().size());
		return posted().get(0);
	}

	private static String text(Notification n) {
		// A notification without EXTRA_TEXT makes this throw a NullPointerException instead of
		// failing an assertion.
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private static Intent tap(Notification n) {
		// The saved intent of the content PendingIntent, that is, what tapping the notification
		// would start.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void leavingPageInAreaSchedulesBothRemindersWhichOpenTheirScreens() {
		lastKnownAt(40.952, 17.303); // at leaf 103
		// Read before leaving the page so the immediate trigger time can be bracketed between now
		// and after.
		long now = SystemClock.elapsedRealtime();
		Map<Integer, ScheduledAlarm> alarms = leaveFinalPage();
		assertEquals("[eating]", LocalizedNotificationManager.getLastViewedCategory(app));
		assertEquals(1, LocalizedNotificationManager.getLastRootID(app));
		assertEquals(103, LocalizedNotificationManager.getNotificationLeaf(app));
		// Since alarms are keyed by type, this checks that exactly these two reminders exist and
		// no others.
		assertEquals(Set.of(NotificationReceiver.IMMEDIATE_NOTIFICATION_DATE_ID, NotificationReceiver.NEXT_DAY_NOTIFICATION_DATE_ID), alarms.keySet());
		ScheduledAlarm soon = alarms.get(NotificationReceiver.IMMEDIATE_NOTIFICATION_DATE_ID);
		ScheduledAlarm nextDay = alarms.get(NotificationReceiver.NEXT_DAY_NOTIFICATION_DATE_ID);
		long after = SystemClock.elapsedRealtime();
		// The immediate reminder must fire 2 minutes (120000 ms) after leaving; with now = 1000
		// and after = 1050 its trigger must lie between 121000 and 121050.
		assertTrue(soon.triggerAtTime >= now + 2 * 60 * 1000 && soon.triggerAtTime <= after + 2 * 60 * 1000);
		// 86400000 - 120000 = 86280000 ms between the two, so the next-day alarm fires 24 h after
		// leaving.
		assertEquals(24 * 3600 * 1000 - 2 * 60 * 1000, nextDay.triggerAtTime - soon.triggerAtTime);

		// the two-minute reminder is set once a day
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		// One minute later, leaving again gives the same trigger time, so the immediate alarm was
		// not moved to two minutes after the new departure.
		assertEquals(soon.triggerAtTime, leaveFinalPage().get(NotificationReceiver.IMMEDIATE_NOTIFICATION_DATE_ID).triggerAtTime);

		Notification n = fire(soon);
		// The distance is 0 m because the fix was placed on leaf 103 itself.
		assertEquals("Hungry? Ristorante Adriatico is 0 m from you", text(n));
		Intent open = tap(n);
		assertEquals(OfflineFinalPageActivity.class.getName(), open.getComponent().getClassName());
		// Tapping opens the offline page of the same leaf, flagged as coming from a notification.
		assertEquals(103, ((ItemChildren) open.getParcelableExtra("itemChildren")).getId());
		assertTrue(open.getBooleanExtra(LocalizedNotificationManager.FROM_NOTIFICATION, false));
		Intent dismiss = shadowOf(n.deleteIntent).getSavedIntent();
		assertEquals(DismissNotificationReceiver.class.getName(), dismiss.getComponent().getClassName());
		// Dismissing the immediate notification must cancel every alarm, the next-day one
		// included; that alarm is still fired by hand below to check its content.
		new DismissNotificationReceiver().onReceive(app, dismiss);
		assertTrue(alarms().isEmpty());

		n = fire(nextDay);
		// The next-day reminder is generic: it names no place and opens the main activity.
		assertEquals("Hungry? Find where to eat nearby.", text(n));
		assertEquals(MainActivityMyPuglia.class.getName(), tap(n).getComponent().getClassName());
	}

	@Test
	public void leavingPageOutsideAreaSchedulesOnlyNextDayWithLeafNearestCityCentre() {
		lastKnownAt(39.0, 17.5); // south of the area, nearest to leaf 103
		Map<Integer, ScheduledAlarm> alarms = leaveFinalPage();
		// Outside the area no immediate reminder is set.
		assertEquals(Set.of(NotificationReceiver.NEXT_DAY_NOTIFICATION_DATE_ID), alarms.keySet());
		// The leaf stored for the reminder is 101, which, per the test's name, is the leaf nearest
		// the city centre.
		assertEquals(101, LocalizedNotificationManager.getNotificationLeaf(app));
	}

	@Test
	public void nextDayReminderSetYesterdayIsNotPushedAhead() {
		// commit() writes synchronously, so the date is saved before the activity reads it. With
		// the fix outside the area, leaving must then set nothing, not even a new next-day alarm.
		app.getSharedPreferences(LocalizedNotificationManager.NOTIFICATION_PREFERENCES, 0).edit()
				.putString(LocalizedNotificationManager.DAY_NOTIFICATION_DATE, NotificationReceiver.getYesterdayFormattedDate()).commit();
		lastKnownAt(39.0, 17.5);
		assertTrue(leaveFinalPage().isEmpty());
	}

	@Test
	public void bootReschedulesNextDayOnlyAfterACategoryWasViewed() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are delivered through the main looper, so it is idled before alarms are read.
		ShadowLooper.idleMainLooper();
		// With no category viewed yet, boot schedules nothing.
		assertTrue(alarms().isEmpty());

		LocalizedNotificationManager.saveLastViewedCategory(app, "[eating]", 1);
		long now = SystemClock.elapsedRealtime();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		Map<Integer, ScheduledAlarm> alarms = alarms();
		assertEquals(Set.of(NotificationReceiver.NEXT_DAY_NOTIFICATION_DATE_ID), alarms.keySet());
		ScheduledAlarm a = alarms.get(NotificationReceiver.NEXT_DAY_NOTIFICATION_DATE_ID);
		// Exact equality holds because Robolectric's clock does not advance by itself: after boot,
		// the next-day reminder fires one hour (3600000 ms) later.
		assertEquals(now + 3600 * 1000, a.triggerAtTime);
		assertEquals("Hungry? Find where to eat nearby.", text(fire(a)));
	}

	@Test
	public void unknownTypePostsNothing() {
		// An unknown type must neither throw nor post anything.
		new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class).putExtra(NotificationReceiver.NOTIFICATION_TYPE, 999));
		assertTrue(posted().isEmpty());
	}
}
