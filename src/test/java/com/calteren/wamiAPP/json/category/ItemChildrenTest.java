/*
 * Covers the node model read from the tree file shipped with the app: lookups by id, each node's
 * children and root, nearest-place queries, ordering by distance, parcelling and opening hours.
 * Nodes for the hours tests are parsed straight from JSON with Gson. Hours are given per period as
 * seven arrays, Monday first, and status is judged against the current time in the app's time
 * zone.
 */
package com.calteren.wamiAPP.json.category;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Parcel;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ItemChildrenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static <T> T fromJson(String json, Class<T> type) {
		// Gson's lower-case-with-underscores policy maps a key such as opening_periods to the
		// matching camel-case field.
		return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(json, type);
	}

	private static List<String> titles(List<ItemChildren> list) {
		List<String> titles = new ArrayList<String>();
		for (ItemChildren ic : list)
			titles.add(ic.getTitle());
		return titles;
	}

	@Test
	public void treeIsReadFromTheShippedFileWithRootOfEachNode() {
		assertEquals(Arrays.asList("Eating", "Things to do", "Nightlife", "Sleeping"), titles(ItemChildren.getChildren(app, ItemChildren.ROOT_ID)));
		ItemChildren leaf = ItemChildren.getItemChildren(app, 101);
		// Each node knows the id and name of the top folder it sits under.
		assertEquals(1, leaf.getRootId());
		assertEquals("Eating", leaf.getRootName());
		assertEquals("[eating]", ItemChildren.getItemChildren(app, leaf.getRootId()).getSubtitle());
		// An unknown id gives null, and getChildren builds a new list on each call.
		assertNull(ItemChildren.getItemChildren(app, 999));
		assertNotSame(ItemChildren.getChildren(app, 10), ItemChildren.getChildren(app, 10));
	}

	@Test
	public void nearestLeavesAreThePayingOnesInsideTheBox() {
		assertEquals(Arrays.asList("Trattoria del Porto", "Ristorante Adriatico", "Locanda Oltremare", "Hotel Lungomare"),
				titles(ItemChildren.getNearestLeavesItemChildren(app, ItemChildren.LeafType.PAYING, 42, 39, 14, 20)));
		// A box shrunk to one place's coordinates still returns that place.
		assertEquals(Arrays.asList("Trattoria del Porto"),
				titles(ItemChildren.getNearestLeavesItemChildren(app, ItemChildren.LeafType.PAYING, 41.129, 41.129, 16.872, 16.872)));
		// the app area leaves out the place across the sea, and the given title
		assertEquals(Arrays.asList("Ristorante Adriatico", "Hotel Lungomare"),
				titles(ItemChildren.getNearestLeavesItemChildrenInBBOX(app, ItemChildren.LeafType.PAYING, "Trattoria del Porto")));
	}

	@Test
	public void orderByPositionSetsDistancesAndPutsPlacesWithoutOneLast() {
		List<ItemChildren> list = new ArrayList<ItemChildren>(Arrays.asList(ItemChildren.getItemChildren(app, 103),
				ItemChildren.getItemChildren(app, 1), ItemChildren.getItemChildren(app, 401), ItemChildren.getItemChildren(app, 101)));
		// Places are sorted by distance from node 102; node 1, a folder without a position, ends
		// up last.
		ItemChildren.orderItemChildrenByPosition(list, ItemChildren.getItemChildren(app, 102).getLocation());
		assertEquals(Arrays.asList("Trattoria del Porto", "Hotel Lungomare", "Ristorante Adriatico", "Eating"), titles(list));
		// The stored distance must match Location.distanceTo within 1 cm.
		assertEquals(list.get(0).getLocation().distanceTo(ItemChildren.getItemChildren(app, 102).getLocation()), list.get(0).getDistance(), 0.01);
		assertFalse(list.get(3).hasDistance());
	}

	@Test
	public void parcelKeepsTheWholeNode() {
		ItemChildren ic = ItemChildren.getItemChildren(app, 101);
		ic.setDistance(12.5f);
		Parcel parcel = Parcel.obtain();
		ic.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The node is rebuilt from the parcel alone, so every field checked below must survive the
		// round trip, including the order of the extra-field keys.
		ItemChildren copy = ItemChildren.CREATOR.createFromParcel(parcel);
		assertEquals("Eating", copy.getRootName());
		assertEquals(12.5f, copy.getDistance(), 0);
		assertEquals('a', copy.getRank());
		assertEquals(ItemChildren.CatType.CATEGORY_LEAF, copy.getCatType());
		assertEquals("mytable", copy.getExtraFields().getPrenotaType());
		assertEquals(Arrays.asList("Parking", "Wi-Fi", "Dogs"), new ArrayList<String>(copy.getExtraFields().getAltro().keySet()));
		assertEquals(0xFFC62828, copy.getColor());
		// A node without a colour reports 0.
		assertEquals(0, ItemChildren.getItemChildren(app, 10).getColor());
		assertFalse(ItemChildren.getItemChildren(app, 10).hasPosition());
	}

	@Test
	public void statusFollowsTodaysHoursInTheAppTimeZone() throws InterruptedException {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Europe/Rome"));
		// In the last three minutes of the day, the slot two minutes ahead would roll past
		// midnight, so the test waits for the next day first.
		while (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) >= 57) {
			Thread.sleep(1000);
			now = Calendar.getInstance(TimeZone.getTimeZone("Europe/Rome"));
		}
		// Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) to a Monday-first index: Monday 2
		// gives (2+5)%7 = 0, and Sunday 1 gives 6.
		int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Clock time two minutes from now; for example, 14:59 gives (899+2)/60 = 15 and (59+2)%60
		// = 1, so "15:01".
		String later = String.format("%02d:%02d", (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 2) / 60, (now.get(Calendar.MINUTE) + 2) % 60);
		assertEquals(ItemChildren.STATUS_OPEN, place(day, "\"00:00-23:59\"").getStatus(app));
		ItemChildren opensLater = place(day, "\"" + later + "-23:59\"");
		assertEquals(ItemChildren.STATUS_OPENS_LATER, opensLater.getStatus(app));
		assertEquals(later, opensLater.getNextOpeningHour());
		// An all-day slot only on the next weekday leaves today closed.
		assertEquals(ItemChildren.STATUS_CLOSED, place((day + 1) % 7, "\"00:00-23:59\"").getStatus(app));
		// The period's bounds never occur in any year, so no period covers today and there are no
		// hours.
		ItemChildren noPeriod = fromJson("{\"opening_periods\": [{\"from\": \"02-30\", \"to\": \"02-31\", \"hours\": []}]}", ItemChildren.class);
		assertEquals(ItemChildren.STATUS_NO_HOURS, noPeriod.getStatus(app));
		assertNull(noPeriod.getCurrentPeriod(app));
	}

	private static ItemChildren place(int day, String slot) {
		// Seven weekday arrays, Monday first, all empty except the given day; the single period
		// spans the whole year.
		String[] hours = { "[]", "[]", "[]", "[]", "[]", "[]", "[]" };
		hours[day] = "[" + slot + "]";
		return fromJson("{\"opening_periods\": [{\"from\": \"01-01\", \"to\": \"12-31\", \"hours\": [" + String.join(",", hours) + "]}]}", ItemChildren.class);
	}

	@Test
	public void periodsMayCrossTheEndOfTheYearAndWeeksStartOnMonday() {
		// The period wraps past the year end. The first and last of its seven hour arrays are
		// Monday and Sunday.
		OpeningPeriod winter = fromJson("{\"from\": \"12-01\", \"to\": \"02-28\", \"hours\": [[\"mon\"], [], [], [], [], [], [\"sun\"]]}", OpeningPeriod.class);
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.DECEMBER, 20);
		// A Sunday in December falls inside the period and gets the last array.
		assertTrue(winter.contains(day));
		assertArrayEquals(new String[] { "sun" }, winter.getHours(day));
		day.set(2027, Calendar.JANUARY, 4);
		// A Monday in January, past the year boundary, gets the first array.
		assertTrue(winter.contains(day));
		assertArrayEquals(new String[] { "mon" }, winter.getHours(day));
		day.set(2027, Calendar.MARCH, 1);
		assertFalse(winter.contains(day));
		OpeningPeriod summer = fromJson("{\"from\": \"03-01\", \"to\": \"11-30\"}", OpeningPeriod.class);
		// A period without hours still covers its days but yields an empty array.
		assertTrue(summer.contains(day));
		assertEquals(0, summer.getHours(day).length);
		day.set(2027, Calendar.DECEMBER, 1);
		// The first day past the period's end lies outside it.
		assertFalse(summer.contains(day));
	}
}
