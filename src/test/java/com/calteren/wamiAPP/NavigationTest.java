/*
 * Walks the home screen's category tree the way a user would, through the list or, on large
 * screens, the grid. Each tap finds the row by title, scrolls it into view and performs an item
 * click. The test then checks either the new list contents and activity title, or the next
 * activity started from home. Back climbs one folder at a time and finishes home only at the root.
 * The order menu offers sorting by name everywhere, and by distance only where the leaves have
 * positions.
 */
package com.calteren.wamiAPP;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ArrayAdapter;

import com.calteren.mypuglia.MainActivityMyPuglia;
import com.calteren.wamiAPP.fragments.NavigationFragment;
import com.calteren.wamiAPP.json.category.ItemChildren;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	private Activity home;

	/**
	 * Builds home from the package's launch intent, as if launched normally, and keeps the
	 * activity for the other helpers.
	 */
	private AbsListView start(int listId) {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		home = Robolectric.buildActivity(MainActivityMyPuglia.class, launch).setup().get();
		return (AbsListView) home.findViewById(listId);
	}

	private static List<String> titles(AbsListView list) {
		// Idles first so list changes made by the last tap or back are applied.
		ShadowLooper.idleMainLooper();
		List<String> titles = new ArrayList<String>();
		// Only ItemChildren items are collected. tap treats an index here as an adapter position,
		// so it relies on no other kind of item coming before the target.
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof ItemChildren)
				titles.add(((ItemChildren) adapter.getItem(i)).getTitle());
		return titles;
	}

	private static void tap(AbsListView list, String title) {
		int position = titles(list).indexOf(title);
		// getChildAt counts only visible rows, from the first visible position, so the list is
		// scrolled to the row and idled until its view exists.
		list.setSelection(position);
		ShadowLooper.idleMainLooper();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private Intent started(Class<?> screen) {
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static int id(Intent intent) {
		return ((ItemChildren) intent.getParcelableExtra("itemChildren")).getId();
	}

	/**
	 * The parcel holds a single JSON string, which is what the creator reads back into a node.
	 */
	private static ItemChildren node(String json) {
		Parcel parcel = Parcel.obtain();
		parcel.writeString(json);
		parcel.setDataPosition(0);
		return ItemChildren.CREATOR.createFromParcel(parcel);
	}

	/**
	 * Opens the order menu and returns the dialog it shows; the dialog's item count tells which
	 * sort options are offered.
	 */
	private AlertDialog order() {
		shadowOf(home).clickMenuItem(NavigationFragment.ACTION_ORDER);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void foldersOpenAndBackClimbsToExit() {
		AbsListView list = start(android.R.id.list);
		assertEquals(asList("Eating", "Things to do", "Nightlife", "Sleeping"), titles(list));
		assertEquals(home.getString(R.string.app_name), home.getTitle().toString());
		tap(list, "Eating");
		assertEquals(asList("Restaurants"), titles(list));
		assertEquals("Eating", home.getTitle().toString());
		tap(list, "Restaurants");
		assertEquals(asList("Trattoria del Porto", "Osteria Vecchia", "Ristorante Adriatico", "Locanda Oltremare", "Street food corner"), titles(list));
		assertEquals("Restaurants", home.getTitle().toString());
		home.onBackPressed();
		assertEquals(asList("Restaurants"), titles(list));
		assertEquals("Eating", home.getTitle().toString());
		home.onBackPressed();
		assertEquals(4, titles(list).size());
		assertEquals(home.getString(R.string.app_name), home.getTitle().toString());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void orderByNameAndByDistanceWhereLeavesHavePositions() {
		AbsListView list = start(android.R.id.list);
		AlertDialog dialog = order();
		// At the root only the name order is offered, and choosing it sorts the folders
		// alphabetically.
		assertEquals(1, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(0);
		assertEquals(asList("Eating", "Nightlife", "Sleeping", "Things to do"), titles(list));
		tap(list, "Eating");
		tap(list, "Restaurants");
		dialog = order();
		assertEquals(2, shadowOf(dialog).getItems().length);
		// In Restaurants a second option, by distance, appears, and item 1 picks it.
		shadowOf(dialog).clickOnItem(1);
		assertEquals(asList("Osteria Vecchia", "Trattoria del Porto", "Street food corner", "Ristorante Adriatico", "Locanda Oltremare"), titles(list));
	}

	@Test
	public void leavesOpenTheScreenOfTheirType() {
		AbsListView list = start(android.R.id.list);
		tap(list, "Things to do");
		// Each leaf type opens its own screen while the list stays on Things to do, so the title
		// does not change.
		tap(list, "Castello Svevo");
		assertEquals(204, id(started(FinalPageActivity.class)));
		tap(list, "Tourist office");
		assertEquals("http://tourism.example/puglia", started(WebActivity.class).getStringExtra("url"));
		tap(list, "History of the region");
		assertEquals(202, id(started(DescriptionPageActivity.class)));
		tap(list, "Old town walk");
		assertEquals(203, id(started(ItineraryActivity.class)));
		assertEquals("Things to do", home.getTitle().toString());
		// One back from Things to do returns to the root list.
		home.onBackPressed();
		tap(list, "Eating");
		tap(list, "Restaurants");
		tap(list, "Street food corner");
		// This leaf opens the map with itself as the only point.
		ArrayList<ItemChildren> points = started(CustomMapActivity.class).getParcelableArrayListExtra("points");
		assertEquals(1, points.size());
		assertEquals(105, points.get(0).getId());
	}

	@Test
	@Config(qualifiers = "large")
	public void gridOpensFoldersAndLeaves() {
		AbsListView grid = start(R.id.grid);
		assertEquals(asList("Eating", "Things to do", "Nightlife", "Sleeping"), titles(grid));
		tap(grid, "Eating");
		assertEquals(asList("Restaurants"), titles(grid));
		assertEquals("Eating", home.getTitle().toString());
		tap(grid, "Restaurants");
		// a rank 'b' leaf without a position and an itinerary without stops open nothing
		@SuppressWarnings("unchecked")
		ArrayAdapter<ItemChildren> adapter = (ArrayAdapter<ItemChildren>) grid.getAdapter();
		// Nodes are appended at the end of the adapter, and tap scrolls down to reach them.
		adapter.add(node("{\"id\": 901, \"title\": \"Kiosk\", \"leaf\": true, \"rank\": \"b\", \"cat_type\": \"CATEGORY_LEAF\"}"));
		adapter.add(node("{\"id\": 902, \"title\": \"Walk\", \"leaf\": true, \"cat_type\": \"CATEGORY_ITINERARY\"}"));
		tap(grid, "Kiosk");
		tap(grid, "Walk");
		// Neither tap started anything, so there is no next started activity.
		assertNull(shadowOf(home).getNextStartedActivity());
		tap(grid, "Trattoria del Porto");
		assertEquals(101, id(started(FinalPageActivity.class)));
		// Back from the leaf list returns to the folder above, as it does in the list layout.
		home.onBackPressed();
		assertEquals(asList("Restaurants"), titles(grid));
	}
}
