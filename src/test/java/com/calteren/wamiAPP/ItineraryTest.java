/*
 * Opens the itinerary for node 203 and checks that its stop list, its map markers and its map
 * configuration agree. Stops appear in the itinerary's own order, which is not id order, and each
 * marker must sit on the coordinates stored for its stop. The map reads its data from a file that
 * must hold exactly the bytes of the bundled raw resource. Back must clear the markers before the
 * activity finishes.
 */
package com.calteren.wamiAPP;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calteren.wamiAPP.json.category.ItemChildren;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.android.maps.MapView;
import org.mapsforge.core.model.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItineraryTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private ItineraryActivity start() {
		Intent intent = new Intent(app, ItineraryActivity.class).putExtra("itemChildren", ItemChildren.getItemChildren(app, 203));
		return Robolectric.buildActivity(ItineraryActivity.class, intent).setup().get();
	}

	private static MapView map(ItineraryActivity a) {
		// the support library wraps the fragment's view in a frame
		return (MapView) ((ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.offline_map_fragment).getView()).getChildAt(0);
	}

	@Test
	public void stopsListedInOrderOnAConfiguredMapFlushedOnBack() throws Exception {
		ItineraryActivity a = start();
		ViewGroup stops = (ViewGroup) a.findViewById(R.id.itinerary_container);
		assertEquals(3, stops.getChildCount());
		// The expected stop order, followed by both the list rows and the markers.
		int[] order = { 102, 101, 103 };
		List<GeoPoint> markers = map(a).getMarkers();
		assertEquals(3, markers.size());
		for (int i = 0; i < 3; i++) {
			ItemChildren stop = ItemChildren.getItemChildren(app, order[i]);
			assertEquals(stop.getTitle(), ((TextView) stops.getChildAt(i).findViewById(R.id.title)).getText().toString());
			// Coordinates are compared with a tolerance of 1e-9 degrees, so markers must carry the
			// stored values unrounded.
			assertEquals(stop.getExtraFields().getLatitudine(), markers.get(i).latitude, 1e-9);
			assertEquals(stop.getExtraFields().getLongitudine(), markers.get(i).longitude, 1e-9);
		}
		MapView map = map(a);
		byte[] raw = app.getResources().openRawResource(R.raw.mypuglia).readAllBytes();
		// The map file must be a byte-for-byte copy of the raw resource.
		assertArrayEquals(raw, Files.readAllBytes(map.getMapFile().toPath()));
		assertEquals(11, map.getMapZoomControls().getZoomLevelMin());
		assertEquals(21, map.getMapZoomControls().getZoomLevelMax());
		// Back must empty the markers before finishing; the map reference taken above is used to
		// check this.
		a.onBackPressed();
		assertTrue(map.getMarkers().isEmpty());
		assertTrue(a.isFinishing());
	}

	@Test
	public void stopAndMapTapsOpenTheirPages() {
		ItineraryActivity a = start();
		((ViewGroup) a.findViewById(R.id.itinerary_container)).getChildAt(1).performClick();
		Intent stop = shadowOf(a).getNextStartedActivity();
		assertEquals(OfflineFinalPageActivity.class.getName(), stop.getComponent().getClassName());
		assertEquals(101, ((ItemChildren) stop.getParcelableExtra("itemChildren")).getId());
		// Tapping the map opens the offline full map with all three stops, first stop first, and
		// the itinerary's title and colour as extras a and b.
		a.findViewById(R.id.mapContainer).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(OfflineCustomMapActivity.class.getName(), map.getComponent().getClassName());
		ArrayList<ItemChildren> points = map.getParcelableArrayListExtra("points");
		assertEquals(3, points.size());
		assertEquals(102, points.get(0).getId());
		assertEquals("Old town walk", map.getStringExtra("a"));
		assertEquals(Color.parseColor("#2E7D32"), map.getIntExtra("b", 0));
	}
}
