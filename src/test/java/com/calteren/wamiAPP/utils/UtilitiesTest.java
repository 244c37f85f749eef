/*
 * Robolectric checks of distance, price and opening-hours formatting, of the city-centre fallback
 * for the user's location, and of which categories are saved for notifications. The checks use the
 * app's bundled items 101 to 103 and its string resources.
 */
package com.calteren.wamiAPP.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.calteren.wamiAPP.R;
import com.calteren.wamiAPP.json.category.ItemChildren;
import com.calteren.wamiAPP.location.LocationFinder;
import com.calteren.wamiAPP.notifications.LocalizedNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void distancesPricesAndHoursAreFormatted() {
		// 999.4 m rounds to "999 m", while 1000 m switches to kilometres with one decimal.
		assertEquals("999 m", DistancePreferencesUtils.getPreferredDistanceString(app, 999.4f));
		assertEquals("1.0 km", DistancePreferencesUtils.getPreferredDistanceString(app, 1000));
		assertEquals("\u20AC\u20AC\u20AC", Utilities.formatFasciaPrezzo(app, 3));
		// A null second location gives a null distance rather than an exception.
		assertNull(Utilities.calculateDistance(app, new LocationFinder(app).getCityCentreLocation(), null));
		// Item 103 has no opening hours and gives null, while 102 is open all day.
		assertNull(Utilities.formatOrari(app, ItemChildren.getItemChildren(app, 103)));
		assertEquals("00:00-23:59", Utilities.formatOrari(app, ItemChildren.getItemChildren(app, 102)));
		String trattoria = Utilities.formatOrari(app, ItemChildren.getItemChildren(app, 101));
		// Item 101's result depends on the current weekday, so both the closed text and a noon
		// opening are accepted.
		assertTrue(trattoria, trattoria.equals(app.getString(R.string.closed_today)) || trattoria.startsWith("12:00-1"));
	}

	@Test
	public void userLocationFallsBackToTheCityCentreOutsideTheAppArea() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With no fix at all, the location falls back to the city centre at latitude 41.128279.
		assertEquals(41.128279, new LocationFinder(app).getLocation().getLatitude(), 1e-9);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(42.0126);
		fix.setLongitude(18.5834);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		assertEquals(42.0126, new LocationFinder(app).getLocation().getLatitude(), 1e-9);
		fix.setLongitude(18.5835);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Longitude 18.5834 is kept but 18.5835 falls back to the centre, so the area's eastern
		// limit lies between the two at this latitude.
		assertEquals(41.128279, new LocationFinder(app).getLocation().getLatitude(), 1e-9);
	}

	@Test
	public void onlyKnownCategoriesAreSavedForNotifications() {
		LocalizedNotificationManager.saveLastViewedCategory(app, "[eating]", 1);
		// "Eating" is not in the bracketed form of a known category, so it is ignored and the
		// earlier category and root id stay.
		LocalizedNotificationManager.saveLastViewedCategory(app, "Eating", 2);
		assertEquals("[eating]", LocalizedNotificationManager.getLastViewedCategory(app));
		assertEquals(1, LocalizedNotificationManager.getLastRootID(app));
		// The boolean picks the generic or the precise string, and an unknown type gives no_desc.
		assertEquals(R.string.sleeping_generic, LocalizedNotificationManager.getResourceByRootType("[sleeping]", true));
		assertEquals(R.string.sleeping_precise, LocalizedNotificationManager.getResourceByRootType("[sleeping]", false));
		assertEquals(R.string.no_desc, LocalizedNotificationManager.getResourceByRootType("[unknown]", true));
	}
}
