/*
 * Shows a map of the points passed in the launching intent. It reads the point list, the title and
 * the action bar colour from the extras and gives the list to the map code through getPointList().
 * Marker linking, the action bar map icon and click handling are all turned off, and the up button
 * just finishes the activity.
 */
package com.calteren.wamiAPP;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.calteren.wamiAPP.interfaces.MapManager;
import com.calteren.wamiAPP.json.category.ItemChildren;
import com.calteren.wamiAPP.utils.Utilities;

import java.util.ArrayList;

/**
 * Mappa dei punti ricevuti in "points", con il titolo in "a" e il colore della action bar in
 * "b".
 */
public class CustomMapActivity extends SherlockFragmentActivity implements MapManager {

	public static final String POINTS_EXTRA = "points";
	public static final String TITLE_EXTRA = "a";
	public static final String COLOR_EXTRA = "b";

	private ArrayList<ItemChildren> points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list is read before super.onCreate. It stays null when the extra is missing, and
		// getPointList() then returns that null.
		points = getIntent().getParcelableArrayListExtra(POINTS_EXTRA);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_map_activity);
		Utilities.configureActionBar(this, getIntent().getStringExtra(TITLE_EXTRA));
		// A value of 0 means no colour was passed, so the theme background stays. Only the RGB
		// channels are kept, so the bar is always opaque: 0x80FF0000 becomes Color.rgb(255, 0, 0).
		// A colour that is exactly 0 cannot be told apart from a missing one.
		int c = getIntent().getIntExtra(COLOR_EXTRA, 0);
		if (c != 0)
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(Color.red(c), Color.green(c), Color.blue(c))));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public ArrayList<ItemChildren> getPointList() {
		return points;
	}

	@Override
	public boolean hasLinkedMarker() {
		return false;
	}

	@Override
	public boolean showMapIconOnActionBar() {
		return false;
	}

	@Override
	public void mapPointsChanged() {
	}

	/**
	 * La mappa &egrave; gi&agrave; a tutto schermo: il click non apre altro.
	 */
	@Override
	public void onMapClick(View v) {
	}
}
