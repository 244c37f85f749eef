/*
 * Shows an itinerary page with an action bar title, a vertical list of the itinerary's points of
 * interest built from the inherited itemChildren, and an offline map. onCreate builds the point
 * list, sets up analytics only outside debug mode, then fills the container; onStart sends the
 * page view through that tracker. Map callbacks arrive through OfflineMapManager, and any open map
 * fragment is flushed before leaving through back or startActivity.
 */
package com.calteren.wamiAPP;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.calteren.wamiAPP.adapter.CustomAdapter;
import com.calteren.wamiAPP.analytics.WamiAnalytics;
import com.calteren.wamiAPP.fragments.OfflineMapFragment;
import com.calteren.wamiAPP.interfaces.OfflineMapManager;
import com.calteren.wamiAPP.json.category.ItemChildren;
import com.calteren.wamiAPP.log.Log;
import com.calteren.wamiAPP.utils.ScreenUtils;
import com.calteren.wamiAPP.utils.Utilities;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.MapZoomControls;
import org.mapsforge.android.models.AbsMapView;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

import settings.General;

/**
 * Activity che mostra le info relative ad un itinerario
 *
 */
public class ItineraryActivity extends FinalPageActivity implements OfflineMapManager {

	private static final String TAG = "ItineraryActivity";
	
	/**
	 * chiave per passare gli oggetti "punto di interesse"
	 */
	public static final String POINTS = "points";

	/**
	 * chiave delle itinerary activity per il titolo
	 */
	public static final String TITLE_EXTRA = "title";

	/**
	 * chiave delle itinerary activity per il colore sfondo (actionbar) scelto
	 */
	public static final String COLOR_EXTRA = "b";

	/**
	 * lista dei punti di interesse per l'itinerario scelto
	 */
	private ArrayList<ItemChildren> points = null;
	

	/**
	 * Both stay null when the Application reports debug on; onStart reads them only under the same
	 * check.
	 */
	protected GoogleAnalytics gAn;
	protected Tracker tracker;

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation the title and points come from the saved bundle; otherwise the title comes
		// from the launching intent.
		if (savedInstanceState != null) {
			// creo l'actionbar
			Utilities.configureActionBar(this, savedInstanceState.getString(TITLE_EXTRA));
			points = savedInstanceState.getParcelableArrayList(POINTS);
		} else {
			// creo l'actionbar
			Utilities.configureActionBar(this, getIntent().getStringExtra(TITLE_EXTRA));

		}

		// When itemChildren is present, this rebuilt list replaces any points restored above. Each
		// id from getItinerary() is resolved with ItemChildren.getItemChildren, so ids 4, 9, 2
		// yield three points in that order.
		if (itemChildren != null) {
			// creo i punti di interesse dell'itinerario
			points = new ArrayList<ItemChildren>();
			for (int id : itemChildren.getItinerary()) {
				points.add(ItemChildren.getItemChildren(this, id));
			}
			Log.e(TAG, "grandezza lista itinerario: " + points.size());


		}

		if (!((General) getApplication()).isDebugOn()) {
			gAn = GoogleAnalytics.getInstance(this);
			gAn.getLogger().setLogLevel(Logger.LogLevel.WARNING);
			// A NullPointerException here is caught and logged, leaving tracker null.
			try {
				tracker = gAn.getTracker(((General)getApplication()).getTrackingID());
			} catch (NullPointerException ne) {
				Log.e(TAG, "impossible to instantiate tracker from general");
				ne.printStackTrace();
			}
		}

		// compilo il container
		setupItineraryContainer();

	}

	@Override
	protected void onStart() {
		super.onStart();

		if (itemChildren != null) {
			try {
				// Views are sent only for a non-empty title. The title goes to the Wami tracker
				// and to the analytics tracker, which sets its "&cd" field to the title before
				// sending an app view.
				if (!((General) getApplication()).isDebugOn()) {
					if (itemChildren.getTitle().length() > 0) {
						// registro l'invio alle analytics
						WamiAnalytics.WamiTracker wamiTracker = WamiAnalytics.getInstance(this, ((General) getApplication()).getWamiID());
						wamiTracker.send(itemChildren.getTitle(), itemChildren.getId(), itemChildren.getRootName());
						Log.w(TAG, "invio al tracker: " + itemChildren.getTitle());
						tracker.set("&cd", itemChildren.getTitle());
						tracker.send(MapBuilder.createAppView().build());
					}
				}
			} catch (NullPointerException ne) {
				Log.e(TAG, "debug status not found...");
				ne.printStackTrace();
			}
		}
	}

	/**
	 * Compila il container con gli itinerari
	 */
	private void setupItineraryContainer() {
		// Nothing is added when points is null. Each row is built directly with the adapter's
		// getView(i, null, null) and appended to the LinearLayout instead of being bound to a list
		// view, so all rows exist at once.
		if (points != null) {
			Log.e(TAG, "aggiungo le view degli itinerari");

			CustomAdapter ca = new CustomAdapter(this, R.layout.itinerary_list_item, points, false);

			LinearLayout itineraryContainer = (LinearLayout) findViewById(R.id.itinerary_container);
			int adapterCount = ca.getCount();
			for (int i = 0; i < adapterCount; i++) {
				View item = ca.getView(i, null, null);

				item.setClickable(true);
				// Captured as final so that each click listener opens the offline page for its own
				// point, passed under the "itemChildren" extra.
				final ItemChildren ic = ca.getItem(i);

				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Utilities.performHapticFeedBack(getBaseContext(), v);
						Intent open = new Intent(getBaseContext(), OfflineFinalPageActivity.class);
						open.putExtra("itemChildren", ic);
						startActivity(open);
					}
				});
				Log.e(TAG, "id itinerario: " + item.getId());
				itineraryContainer.addView(item);
			}
		}
	}

	@Override
	public void setContentView(int layoutResId) {
		// Whatever layout id the superclass asks for, this activity always inflates
		// itinerary_activity.
		super.setContentView(R.layout.itinerary_activity);
	}

	@Override
	protected void setupImage() {
		// Without an image, the bundled itinerary drawable is shown; a remote image shows
		// placeholder_squared while it loads.
		if (itemChildren.hasImage()) {
			Utilities.setPicassoImage((ImageView) findViewById(R.id.backgroungImage), itemChildren.getImage(), R.drawable.placeholder_squared);
		} else {
			((ImageView) findViewById(R.id.backgroungImage)).setImageResource(R.drawable.itinerary);
		}
	}

	/**
	 * L'itinerario non ha orari
	 */
	@Override
	protected void setupOrari() {

	}

	/**
	 * L'itinerario non ha un indirizzo
	 */
	@Override
	protected void setupIndirizzo() {
		
	}

	/**
	 * L'itinerario non ha una galleria
	 */
	@Override
	protected void setupPhotogallery() {

	}

	/**
	 * L'itinerario non ha l'opzione portami
	 */
	@Override
	protected void setupPortami() {

	}

	/**
	 * L'itinerario non mostra i punti nelle vicinanze
	 */
	@Override
	protected void setupVicinanze() {

	}

	/**
	 * L'itinerario non ha un menù
	 */
	@Override
	protected void setupExtraDrawer() {

	}

	@Override
	public boolean hasLinkedMarker() {
		return false;
	}

	@Override
	public ArrayList<ItemChildren> getPointList() {
		// Returns the list the container was built from, which is null when neither the bundle nor
		// itemChildren supplied points.
		return points;
	}

	/**
	 * Non possiede mai l'icon sulla actionbar
	 */
	@Override
	public boolean showMapIconOnActionBar() {
		return false;
	}

	/**
	 * Non ha la possibilità di avere marker sulla mappa
	 */
	@Override
	public void mapPointsChanged() {

	}

	@Override
	public void onMapClick(View view) {
		Log.d(TAG, "cliccata mappa");
		
		Utilities.performHapticFeedBack(this,  view);

		// The full map receives the point list under POINTS, the title under "a" and the item's
		// color under COLOR_EXTRA.
		Intent map = new Intent(this, OfflineCustomMapActivity.class);
		map.putExtra(POINTS, getPointList());
		map.putExtra("a", itemChildren.getTitle());
		map.putExtra(COLOR_EXTRA, itemChildren.getColor());
		startActivity(map);
	}

	@Override
	public int getMapViewId() {
		return 0;
	}

	@Override
	public void registerMapView(AbsMapView mapView) {
		// Copies the raw map resource chosen by the Application into a file, because setMapFile
		// takes a File. It then limits zoom to levels 11 through 21 and scales text by the
		// screen's scaled density.
		this.mapView = (MapView) mapView;
		InputStream inputStream = getResources().openRawResource(((General) getApplication()).getMapResource());
		File map = Utilities.createFileFromInputStream(this, inputStream);
		mapView.setMapFile(map);
		mapView.setRenderTheme(InternalRenderTheme.MAPBOX);
		mapView.setTextScale(getResources().getDisplayMetrics().scaledDensity);
		mapView.setClickable(true);
		MapZoomControls controls = mapView.getMapZoomControls();
		controls.setZoomLevelMin((byte) 11);
		controls.setZoomLevelMax((byte) 21);
		mapView.setBuiltInZoomControls(true);
	}

	@Override
	public void onMapLoaded(AbsMapView mapView) {

	}

	@Override
	protected void setupMap() {
		// Runs only on non-tablets whose layout has a map container, so that tapping the container
		// fires the fragment's map listener. The weak references are cleared once the listener is
		// set.
		if (!ScreenUtils.isTablet(this) && findViewById(R.id.mapContainer) != null) {
			WeakReference<View> mapContainer = new WeakReference<View>(findViewById(R.id.mapContainer));
			WeakReference<OfflineMapFragment> mapFragment = new WeakReference<OfflineMapFragment>((OfflineMapFragment) getSupportFragmentManager().findFragmentById(R.id.offline_map_fragment));
			mapContainer.get().setOnClickListener(mapFragment.get().getMapListener());
			mapContainer.clear();
			mapFragment.clear();
		}
	}

	@Override
	public void onBackPressed() {
		// Flushes the map before the default back handling runs.
		flush();

		super.onBackPressed();
	}

	private void flush() {
		// map_fragment is checked before offline_map_fragment; if neither exists, only an error is
		// logged.
		if (getSupportFragmentManager().findFragmentById(R.id.map_fragment) != null) {
			((OfflineMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment)).flushMap();
		} else if (getSupportFragmentManager().findFragmentById(R.id.offline_map_fragment) != null) {
			((OfflineMapFragment) getSupportFragmentManager().findFragmentById(R.id.offline_map_fragment)).flushMap();
		} else {
			Log.e(TAG, "né offline_map_fragment né map_fragment trovati");
		}
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		// The map is flushed before any launch that reaches this two-argument overload.
		flush();

		super.startActivity(intent, options);

	}

	@Override
	public void onMapCentered(AbsMapView mapView) {
		
	}

	@Override
	public byte setMapCenter() {
		return 3;
	}

	@Override
	public void setPrenotazione() {
		
	}
}
