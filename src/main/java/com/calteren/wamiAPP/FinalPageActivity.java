/*
 * Shows the detail page for one item passed in the launching intent, filling the header image,
 * address, gallery count, distance, opening hours, booking button, discount box, nearby items and
 * an extra-info drawer from that item's fields. onCreate reads the item and builds the helper and
 * the Google Analytics tracker, then onStart runs each setup step, and the ContentManager and
 * MapManager callbacks answer with the same item's data and handle its clicks. Most user actions
 * first report an event to the app's own WamiAnalytics tracker and to Google Analytics, skipped in
 * debug mode, and then hand off to the helper or start another activity. Slower work, such as
 * formatting hours, finding nearby items and building the drawer list, runs off the UI thread and
 * changes views only back on it.
 */
package com.calteren.wamiAPP;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.calteren.wamiAPP.adapter.CustomAdapter;
import com.calteren.wamiAPP.adapter.Extra;
import com.calteren.wamiAPP.adapter.ExtraAdapter;
import com.calteren.wamiAPP.analytics.WamiAnalytics;
import com.calteren.wamiAPP.fragments.DiscountDialogFragment;
import com.calteren.wamiAPP.helper.FinalPageActivityHelper;
import com.calteren.wamiAPP.interfaces.ContentManager;
import com.calteren.wamiAPP.interfaces.MapManager;
import com.calteren.wamiAPP.json.category.ExtraFields;
import com.calteren.wamiAPP.json.category.ItemChildren;
import com.calteren.wamiAPP.json.category.OpeningPeriod;
import com.calteren.wamiAPP.location.LocationFinder;
import com.calteren.wamiAPP.log.Log;
import com.calteren.wamiAPP.notifications.LocalizedNotificationManager;
import com.calteren.wamiAPP.notifications.NotificationActivity;
import com.calteren.wamiAPP.utils.ScreenUtils;
import com.calteren.wamiAPP.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import settings.General;

/**
 * Nearly every method reads the shared itemChildren field, so onCreate must set it before any
 * other step runs.
 */
public class FinalPageActivity extends NotificationActivity implements ContentManager, MapManager{


	// CONSTANTS
	private final static String TAG = "FinalPageActivity";
	/**
	 * Menu item ids created in onCreateOptionsMenu and matched again in onOptionsItemSelected.
	 */
	private static final int SHARE_ID = 1;
	private static final int DRAWER_LIST_ID = 2;
	private static final int DIRECTIONS_ID = 3;
	
	// FIELDS
	protected ItemChildren itemChildren;
	/**
	 * Helper built in onCreate around the drawer views and the item; it handles sharing, drawer
	 * animation and the mail, site, phone and gallery actions.
	 */
	protected FinalPageActivityHelper fpHelper;	
	/**
	 * Assigned only when debug mode is off, so both stay null in debug builds; each send below
	 * checks isDebugOn first and so does not reach them there.
	 */
	protected GoogleAnalytics gAn;
	protected Tracker tracker;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The item must be read before the helper is built, because the helper and every later
		// setup step use it.
		itemChildren = getIntent().getParcelableExtra("itemChildren");
		setContentView(R.layout.final_page_activity);
		this.fpHelper = new FinalPageActivityHelper(this, (DrawerLayout) findViewById(R.id.drawer_layout),(ListView) findViewById(R.id.left_drawer),itemChildren);
		// Google Analytics is set up only outside debug mode, with its logger limited to warnings.
		if(!((General) getApplication()).isDebugOn()){
			gAn = GoogleAnalytics.getInstance(this);
			gAn.getLogger().setLogLevel(Logger.LogLevel.WARNING); 
			// If the tracking id lookup throws NullPointerException, the error is logged and
			// tracker stays null, while the rest of onCreate still runs.
			try{
				tracker = gAn.getTracker(((General) getApplication()).getTrackingID());
			}
			catch(NullPointerException npe){
				Log.e(TAG, "impossible to instantiate tracker from general");
				npe.printStackTrace();
			}
		}
		// Paying items hide the nearby box; for other items setupVicinanze fills it once per
		// creation, while the steps in onStart run again on every start.
		if(!itemChildren.isPaying())
			setupVicinanze();
		else 
			findViewById(R.id.nearest_container).setVisibility(View.GONE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Sends the screen view first, then fills each part of the page; configureActionBar runs
		// last and sets the bar colour after setupHeader has configured the bar.
		sendTrackerData();		
		setupImage();
		setupIndirizzo();
		setupPhotogallery();
		setupPortami();
		setupOrari();
		setupHeader();    	
		setupMap();
		setPrenotazione();
		setupDiscount();
		setupExtraDrawer();
		configureActionBar();
	}

	/**
	 * Reports a screen view only when debug is off and the title is not empty: the own tracker
	 * gets title, id and root name, and Google Analytics gets an app view named after the title.
	 * Any NullPointerException along the way is logged and swallowed, so the page still loads.
	 */
	protected  void sendTrackerData() {
		try{
			if(!((General) getApplication()).isDebugOn() && itemChildren.getTitle().length()>0){
				WamiAnalytics.WamiTracker wamiTracker = WamiAnalytics.getInstance(this,((General) getApplication()).getWamiID());
				wamiTracker.send(itemChildren.getTitle(), itemChildren.getId(),itemChildren.getRootName());
				Log.w(TAG, "invio al tracker: " + itemChildren.getTitle());
				
			    // "&cd" is the Google Analytics screen name parameter; it is set before the send
			    // so that the app view is recorded under the item title.
			    tracker.set("&cd", itemChildren.getTitle());
			    tracker.send(MapBuilder
							.createAppView()
							.build()
							);
			}
		}
		catch(NullPointerException npe){
			Log.e(TAG, "debug status not found...");
			npe.printStackTrace();
		}
	}
    
    @Override
    public void onBackPressed() {
        // When the page was opened with "n_from" set, back goes to the application's home class
        // instead of the previous screen, then finishes this activity.
        if(getIntent().getBooleanExtra("n_from", false)){
            Intent home = new Intent(this, ((General) getApplication()).getHomeClass());
            // CLEAR_TOP with SINGLE_TOP reuses an existing home instance and removes anything
            // above it, and NEW_TASK lets the intent start a task when none exists.
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();
        }
        else
        	super.onBackPressed();
    }

	@Override
	protected void registerNotificationParams() {
		// Looks up the parent category by the item's root id; if it is not found, nothing is
		// saved.
		ItemChildren father = ItemChildren.getItemChildren(this, itemChildren.getRootId());
		if(father!=null){
			Log.e(TAG, father.getSubtitle());
			// Fetches the paying leaves in the bounding box, passing the item title to the lookup.
			List<ItemChildren> itemsInBbox = ItemChildren.getNearestLeavesItemChildrenInBBOX(this, ItemChildren.LeafType.PAYING, itemChildren.getTitle());
			
			// Sorts them by distance from the device's current location, so index 0 is the
			// closest.
			ItemChildren.orderItemChildrenByPosition(itemsInBbox,new LocationFinder(this).getLocation());
			LocalizedNotificationManager.saveLastViewedCategory(this, father.getSubtitle(), father.getId());
			// The category is always saved, but a notification leaf is saved only when at least
			// one paying item was found; an empty list saves the category alone.
			if(itemsInBbox.size() > 0)
				LocalizedNotificationManager.saveNotificationLeaf(this, itemsInBbox.get(0).getId());
		}
	}

	protected void configureActionBar() {
		Utilities.configureActionBar(this,null);
		// A colour of 0 means no custom colour and leaves the bar as Utilities configured it.
		// Otherwise the colour is rebuilt from its RGB channels, so the alpha is dropped:
		// 0x80FF0000 becomes opaque 0xFFFF0000.
		if(itemChildren.getColor()!=0){
			int c = itemChildren.getColor();
			ColorDrawable cd = new ColorDrawable(Color.rgb(Color.red(c), Color.green(c), Color.blue(c)));
	        getSupportActionBar().setBackgroundDrawable(cd);
	        getSupportActionBar().setDisplayShowTitleEnabled(true);
	        getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the active Facebook session as well, so that a session
        // flow started from this page can finish.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    protected void setupMap() {
		// Without a position, the map view is hidden.
		if(!itemChildren.hasPosition())
			findViewById(R.id.map).setVisibility(View.GONE);
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// MENU OPTIONS
    	MenuItem share = menu.add(Menu.FIRST, SHARE_ID, 0, getString(R.string.share));
		share.setIcon(R.drawable.condividi_light).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The drawer button is added unless the device is both a tablet and extra large, and only
		// when the helper reports extra fields to show.
		if( (!ScreenUtils.isTablet(this) || !ScreenUtils.isXLargeScreenSize(this)) && fpHelper.hasExtrafieldsToInsert(itemChildren))
			menu.add(Menu.FIRST, DRAWER_LIST_ID, 0, getString(R.string.other_info_extra_fields)).setIcon(R.drawable.menu_light).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// Share logs a "share" event under the same debug and title checks as the other events,
		// then lets the helper share the item.
		case SHARE_ID:
			// INVIO DATI AL TRACKER
			try{
				if(!((General) getApplication()).isDebugOn() && itemChildren.getTitle().length()>0){
					WamiAnalytics.WamiTracker wamiTracker = WamiAnalytics.getInstance(this,((General) getApplication()).getWamiID());
					wamiTracker.send(itemChildren.getTitle(),"share", itemChildren.getId(), itemChildren.getRootName());
					Log.w(TAG, "invio al tracker evento: " + itemChildren.getTitle());
					
					tracker.send(MapBuilder
						      .createEvent("view",     // Event category (required)
							           "share",  // Event action (required)
							           itemChildren.getTitle(),   // Event label
							           null)            // Event value
							           .build()
					);
				}
			}
			catch(NullPointerException npe){
				Log.e(TAG, "debug status not found...");
				npe.printStackTrace();
			}
			fpHelper.share();
			break;
		case DRAWER_LIST_ID:
			fpHelper.animateDrawer();
			break;
		// The home button goes through onBackPressed, so the "n_from" return-to-home path also
		// applies here.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		// Every case falls through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}
	
	protected void setupHeader() {
    	Utilities.configureActionBar(this,null);
    	findViewById(R.id.transparent_header).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A header tap opens the gallery only when setPhotogallery returns a non-null,
				// non-empty array; otherwise the tap does nothing.
				if(setPhotogallery() != null && setPhotogallery().length > 0)
					onPhotogalleryClick(v);
			}
		});
	}   

    protected void setupOrari() {
		// Hours are formatted on a background thread; the task hides the whole hours container
		// when nothing can be shown.
		new HoursLoaderAsync(findViewById(R.id.orari_container),((TextView)findViewById(R.id.orari))).execute(itemChildren);
	}

	/**
	 * Setuppa l'immagine principale dell'activity
	 */
	protected void setupImage() {
		// Without an image, the transparent header is hidden, so its click listener from
		// setupHeader cannot fire.
		if(itemChildren.hasImage())
			Utilities.setPicassoImage(((ImageView) findViewById(R.id.backgroungImage)),itemChildren.getImage(),R.color.final_page_image_loading);
		else
			findViewById(R.id.transparent_header).setVisibility(View.GONE);
	}
    
    protected void setupIndirizzo() {
		// Shows the address only when the item has extra fields with an address; otherwise the
		// whole address row is hidden.
		if(itemChildren.hasExtraFields() && itemChildren.getExtraFields().hasIndirizzo()){
			((TextView)findViewById(R.id.address)).setText(itemChildren.getExtraFields().getIndirizzo());
		}
		else
			findViewById(R.id.addressContainer).setVisibility(View.GONE);
	}

	protected void setupPhotogallery() {
		if(itemChildren.hasExtraFields() && itemChildren.getExtraFields().hasPhotogallery()){
			ExtraFields ef = itemChildren.getExtraFields();
			TextView photogallery = (TextView)findViewById(R.id.photogallery);
			// Shows the number of photos, for example "5" for a five-entry gallery, and makes the
			// container open the gallery.
			photogallery.setText(String.valueOf(ef.getPhotogallery().length));
			findViewById(R.id.photogallery_container).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onPhotogalleryClick(v);
				}
			});
		}
		else
			findViewById(R.id.photogallery_container).setVisibility(View.GONE);
	}

	protected void setupPortami() {
		if(itemChildren.hasPosition()){
			TextView portami = (TextView)findViewById(R.id.portami);
			// Distance is measured from the device's current location to the item's location and
			// formatted by Utilities.
			Location location = new LocationFinder(this).getLocation();
			portami.setText(Utilities.calculateDistance(getBaseContext(), location, itemChildren.getLocation()));
			findViewById(R.id.portami_container).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// INVIO DATI AL TRACKER
					try{
						if(!((General) getApplication()).isDebugOn() && itemChildren.getTitle().length()>0){
							WamiAnalytics.WamiTracker wamiTracker = WamiAnalytics.getInstance(getBaseContext(),((General) getApplication()).getWamiID());
							wamiTracker.send(itemChildren.getTitle(),"navigate", itemChildren.getId(), itemChildren.getRootName());
							Log.w(TAG, "invio al tracker evento: " + itemChildren.getTitle());
							
							tracker.send(MapBuilder
								      .createEvent("view",     // Event category (required)
									           "navigate",  // Event action (required)
									           itemChildren.getTitle(),   // Event label
									           null)            // Event value
									           .build()
							);
						}
					}
					catch(NullPointerException npe){
						Log.e(TAG, "debug status not found...");
						npe.printStackTrace();
					}
					// APRO L'APP DI NAVIGAZIONE
					try {
		        		// Builds a google.navigation URI with the address from the extra fields as
		        		// the query and opens it with ACTION_VIEW. The address is taken from the
		        		// extra fields even though the row is shown because of the item's
		        		// position.
		        		StringBuilder url = new StringBuilder();
		        		ExtraFields ef = itemChildren.getExtraFields();
		        		url.append("google.navigation:q=").append(ef.getIndirizzo());
		        		Intent i = new Intent(Intent.ACTION_VIEW,
		        				Uri.parse(url.toString())); 
		        		startActivity(i);
					} catch (ActivityNotFoundException e) {
						// When no app can handle the navigation URI, the exception is only printed
						// and the page stays open.
						e.printStackTrace();
					} 
				}
			});
		}
		else
			findViewById(R.id.portami_container).setVisibility(View.GONE);
	}

	protected void setupVicinanze() {
		final LinearLayout nearestLayout = (LinearLayout) findViewById(R.id.nearest_container);
		// Nearby items are searched only when the item has a position; otherwise the box is
		// hidden.
		if(itemChildren.hasPosition())
		new AsyncTask<Void, Void, List<ItemChildren>>() {
			
			@Override
			protected List<ItemChildren> doInBackground(Void... params) {
				// The bounding box corners come from the application object, not from this item.
				double bottomLeftLat = ((General) getBaseContext().getApplicationContext()).getBottomLeftLatitude();
				double topRightLong = ((General) getBaseContext().getApplicationContext()).getRightTopLongitude();
				double bottomLeftLong = ((General) getBaseContext().getApplicationContext()).getBottomLeftLongitude();
				double topRightLat = ((General) getBaseContext().getApplicationContext()).getRightTopLatitude();
				ArrayList<ItemChildren>nearest = ItemChildren.getNearestLeavesItemChildren(getBaseContext(),ItemChildren.LeafType.PAYING, topRightLat, bottomLeftLat, bottomLeftLong, topRightLong);
				// Paying leaves in the box are sorted by distance from this item, not from the
				// device.
				ItemChildren.orderItemChildrenByPosition(nearest, itemChildren.getLocation());
				//tolgo il primo elemento perche è sempre la final page stessa che sto visualizzando
				if(nearest.size() >=3)
					nearest =new ArrayList<ItemChildren>(nearest.subList(1,Math.min(4, nearest.size())));
				// Trimming runs only with 3 or more results: 5 results give sublist(1,4), indexes
				// 1 to 3; 3 results give indexes 1 and 2. With 1 or 2 results the list is returned
				// untouched, first entry included.
				return nearest;
			}
			
			@Override
			protected void onPostExecute(List<ItemChildren> result) {
				final CustomAdapter ca = new CustomAdapter(getBaseContext(), R.layout.nearest_list_item, result, itemChildren.getLocation(), false);
				//in caso il il father non abbia figli (xk erano troppo lontani)
				if(result.size()==0 ){
					nearestLayout.setVisibility(View.GONE);
				}
				else{
					// Rows are taken one by one from the adapter and added straight to the
					// LinearLayout, so every result is inflated at once instead of being recycled.
					int count = ca.getCount();
					for(int i = 0;i<count;i++){
						View view = ca.getView(i, null, null);
						view.setClickable(true);
						final ItemChildren ic = ca.getItem(i);
						// Each row reports an "adv" event as soon as it is displayed, before any
						// tap.
						sendAdvAnalytics(ic);
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Utilities.performHapticFeedBack(FinalPageActivity.this.getBaseContext(), v);
								// A tapped row opens OfflineFinalPageActivity with that item under
								// the same "itemChildren" key this activity reads.
								Intent localeLeaf = new Intent(getBaseContext(), OfflineFinalPageActivity.class);
								localeLeaf.putExtra("itemChildren", ic);
								startActivity(localeLeaf);
							}
						});
						nearestLayout.addView(view);
					}
				}
			};
			
		}.execute();
		else
			findViewById(R.id.nearest_container).setVisibility(View.GONE);
	}

	/**
	 * Logs an "adv" event for a nearby item on both trackers. It is skipped for a null item, in
	 * debug mode or when the title is empty, and a NullPointerException is logged and swallowed.
	 */
	private void sendAdvAnalytics(ItemChildren ic) {
		// INVIO DATI AL TRACKER
		try{
			if(ic!=null && !((General) getApplication()).isDebugOn() && ic.getTitle().length()>0){
				WamiAnalytics.WamiTracker wamiTracker = WamiAnalytics.getInstance(this,((General) getApplication()).getWamiID());
						
				wamiTracker.send(ic.getTitle(), "adv",ic.getId(), ic.getRootName());
				Log.w(TAG, "invio al tracker: " + ic.getTitle());
				
				tracker.send(MapBuilder
					      .createEvent("view",     // Event category (required)
						           "adv",  // Event action (required)
						           ic.getTitle(),   // Event label
						           null)            // Event value
						           .build()
				);
			}
		}
		catch(NullPointerException npe){
			Log.e(TAG, "debug status not found...");
			npe.printStackTrace();
		}
	}

	protected void setupDiscount() {
		// Both the item and the discount box may be missing; either case skips the whole step.
		if(itemChildren != null && findViewById(R.id.sconto_box) != null){
			if(itemChildren.hasExtraFields() && itemChildren.getExtraFields().hasSconto()){
				TextView sconto = (TextView)findViewById(R.id.sconto);
				// The discount is shown with a percent sign, so 15 becomes "15%", and tapping the
				// box opens DiscountDialogFragment.
				sconto.setText(itemChildren.getExtraFields().getSconto()+"%");
				findViewById(R.id.sconto_box).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utilities.performHapticFeedBack(FinalPageActivity.this.getBaseContext(), v);
						FragmentManager fm = getSupportFragmentManager();
				        DiscountDialogFragment discountDialog = new DiscountDialogFragment();
					    discountDialog.show(fm, "dialog");					
					}
				});
				// The label is the discount text followed by the app name in upper case; Locale.US
				// keeps the upper-casing the same on every device language.
				String wami = getResources().getString(R.string.sconto_app);
				String app = getResources().getString(R.string.app_name); 
				((TextView) this.findViewById(R.id.sconto_wami)).setText(wami+app.toUpperCase(Locale.US));
			}
			else{
				findViewById(R.id.sconto_box).setVisibility(View.GONE);
			}
		}
	}
	
	protected void setupExtraDrawer(){
		// The extra list is filled on a plain thread, and the adapter is attached or the drawer
		// removed inside runOnUiThread, because views may only change on the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// SETUPPO FRAGMENT MENU
				final ListView drawerList = (ListView) findViewById(R.id.left_drawer);
				if(drawerList != null){
					final ViewGroup parent = (ViewGroup) drawerList.getParent();
					final ArrayList<Extra> extraList = new ArrayList<Extra>();
					// Fills extraList in place from the item's fields; the list is read afterwards
					// in the UI runnable.
					FinalPageActivityHelper.populateExtraList(getBaseContext(),itemChildren,extraList);
					
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
				        	// The drawer keeps its adapter and click listener only when the helper
				        	// reports extra fields and the list is not empty; otherwise it is
				        	// removed from its parent.
				        	if(fpHelper.hasExtrafieldsToInsert(itemChildren))
								if(extraList.size()>0){
									final ExtraAdapter extraAdp = new ExtraAdapter(getBaseContext(), R.layout.extra_item, extraList);
									fpHelper.setMenuAdapter(extraAdp);
									fpHelper.initDrawerOnItemClickListener();
								}
								else
									parent.removeView(drawerList);
							else
								parent.removeView(drawerList);
						}
					
					});
				}
			}
		}).start();
	}
	
	/**
	 * metodi implementati da ContentManager
	 */
	@Override
	public String setTitle() {
		// Returns the item title for the content views; the following getters do the same for
		// subtitle and description.
		return itemChildren.getTitle();
	}

	@Override
	public String setSubtitle() {
		return itemChildren.getSubtitle();
	}

	@Override
	public String setContent() {
		return itemChildren.getDescription();
	}

	@Override
	public String setPhone() {
		// Returns null when there are no extra fields or no phone; setMail follows the same rule
		// for the email address.
		String s = null;
		if(itemChildren.hasExtraFields()){
			ExtraFields ef = itemChildren.getExtraFields();
			if(ef.hasTelefono())
				s = ef.getTelefono();
		}
		return s;
	}
	
	@Override
	public String setMail() {
		String s = null;
		if(itemChildren.hasExtraFields()){
			ExtraFields ef = itemChildren.getExtraFields();
			if(ef.hasEmail())
				s = ef.getEmail();
		}
		return s;
	}
	
	// MAP MANAGER METHODS
	@Override
	public boolean hasLinkedMarker(){
		// The map shows a single marker for this item and no action bar icon.
		return false;
	}
	@Override
	public ArrayList<ItemChildren> getPointList() {
		// A new one-element list holding only this item is built on each call.
		ArrayList<ItemChildren> points = new ArrayList<ItemChildren>();
		points.add(itemChildren);
		return points;
	}

	@Override
	public boolean showMapIconOnActionBar() {
		return false;
	}

	/**
	 * Nothing to do here, because getPointList rebuilds the point list from the item on every
	 * call.
	 */
	@Override
	public void mapPointsChanged() {
		
	}
	
	@Override
	public void onMapClick(View v) {
		Log.d(TAG,"mappa cliccata");
		Utilities.performHapticFeedBack(FinalPageActivity.this, v);
		// Sends CustomMapActivity the point list under "points", with the title and colour under
		// "a" and "b".
		final Intent intent = new Intent(this, CustomMapActivity.class);
		intent.putExtra("points",getPointList());
		intent.putExtra("a",itemChildren.getTitle());
		intent.putExtra("b",itemChildren.getColor());
        startActivity(intent); 	
	}
	
	/**
	 * per il click di content fragment precarica i dati e li invia a LeafContentActivity
	 */
	@Override
	public void onContentClick(View v) {
		Utilities.performHapticFeedBack(this, v);
		// Sends LeafContentActivity the title, subtitle, description and colour under "a", "b",
		// "c" and "d".
		final Intent intent = new Intent(this, LeafContentActivity.class);
		intent.putExtra("a", setTitle())
    		.putExtra("b", setSubtitle())
    		.putExtra("c", setContent())
    		.putExtra("d", itemChildren.getColor());
		startActivity(intent);
	}
	
	@Override
	public String setDistance() {
		// Computed from a fresh location lookup on each call, like the distance in setupPortami.
		Location location = new LocationFinder(this).getLocation();
		return Utilities.calculateDistance(this, location, itemChildren.getLocation());
	}

	@Override
	public String[] setPhotogallery() {
		// Null when there are no extra fields or no gallery; setupHeader checks for this before
		// opening it.
		String[] photogallery = null;
		if(itemChildren.hasExtraFields()){
			ExtraFields ef = itemChildren.getExtraFields();
			if(ef.hasPhotogallery()){
				Log.d(TAG,"ha photogallery: "+ef.getPhotogallery()[0]);
				photogallery = ef.getPhotogallery();
			}
		}
		return photogallery;
	}
	
	@Override
	public String setWebSite() {
		String HTTP = "http://";
		String s = null;
		if(itemChildren.hasExtraFields()){
			ExtraFields ef = itemChildren.getExtraFields();
			if(ef.hasSitoWeb()){
				s = ef.getSitoWeb();
				s = s.replaceAll(HTTP, "");
				Log.e(TAG,s);
			}
		}
		return s;
	}

	/**
	 * SETUPPERS METHODS
	 */
	@Override
	public boolean onMailClick(View v) {
		// Logs a "mail" event, then lets the helper handle the mail action; it always returns
		// false.
		Utilities.performHapticFeedBack(FinalPageActivity.this, v);
		// INVIO DATI AL TRACKER
		try{
			if(!((General) getApplication()).isDebugOn() && itemChildren.getTitle().length()>0){
				WamiAnalytics.WamiTracker wamiTracker = WamiAnalytics.getInstance(this,((General) getApplication()).getWamiID());
				wamiTracker.send(itemChildren.getTitle(),"mail", itemChildren.getId(), itemChildren.getRootName());
				Log.w(TAG, "invio al tracker evento: " + itemChildren.getTitle());	
				tracker.send(MapBuilder
					      .createEvent("view",     // Event category (required)
						           "mail",  // Event action (required)
						           itemChildren.getTitle(),   // Event label
						           null)            // Event value
						           .build()
				);
			}
		}
		catch(NullPointerException npe){
			Log.e(TAG, "debug status not found...");
			npe.printStackTrace();
		}
		fpHelper.onMailOptionClick();
		return false;
	}

	@Override
	public boolean onWebSiteClick(View v) {
		Utilities.performHapticFeedBack(FinalPageActivity.this, v);
		// INVIO DATI AL TRACKER
		try{
			if(!((General) getApplication()).isDebugOn() && itemChildren.getTitle().length()>0){
				WamiAnalytics.WamiTracker wamiTracker = WamiAnalytics.getInstance(this,((General) getApplication()).getWamiID());
				wamiTracker.send(itemChildren.getTitle(),"web", itemChildren.getId(), itemChildren.getRootName());
				Log.w(TAG, "invio al tracker evento: " + itemChildren.getTitle());
				
				tracker.send(MapBuilder
					      .createEvent("view",     // Event category (required)
						           "web",  // Event action (required)
						           itemChildren.getTitle(),   // Event label
						           null)            // Event value
						           .build()
				);
			}
		}
		catch(NullPointerException npe){
			Log.e(TAG, "debug status not found...");
			npe.printStackTrace();
		}
		fpHelper.onSiteOptionClick(setWebSite());
		return false;
	}

	@Override
	public boolean onPhotogalleryClick(View v) {
		Utilities.performHapticFeedBack(FinalPageActivity.this, v);
		// Always returns true, unlike the mail and web handlers.
		fpHelper.onPhotogalleryOptionClick(this,itemChildren);
		return true;
	}
	
	@Override
	public void onPhoneClick(View v) {
		Utilities.performHapticFeedBack(FinalPageActivity.this, v);
		// INVIO DATI AL TRACKER
		try{
			if(!((General) getApplication()).isDebugOn() && itemChildren.getTitle().length()>0){
				Log.e(TAG, "phone click");
				WamiAnalytics.WamiTracker wamiTracker = WamiAnalytics.getInstance(this,((General) getApplication()).getWamiID());
				wamiTracker.send(itemChildren.getTitle(),"call", itemChildren.getId(), itemChildren.getRootName());
				Log.w(TAG, "invio al tracker evento: " + itemChildren.getTitle());
				
				tracker.send(MapBuilder
					      .createEvent("view",     // Event category (required)
						           "call",  // Event action (required)
						           itemChildren.getTitle(),   // Event label
						           null)            // Event value
						           .build()
				);
			}
		}
		catch(NullPointerException npe){
			Log.e(TAG, "debug status not found...");
			npe.printStackTrace();
		}
		// The helper gets the phone from setPhone, which may be null when the item has no phone.
		fpHelper.onPhoneOptionClick(setPhone());
	}

	@Override
	public short setStato(View v) {
		// The status is computed from the item with this activity as context; the view argument is
		// not used.
		return itemChildren.getStatus(this);
	}
	
	@Override
	public String setFasciaPrezzo() {
		// Returns an empty string, not null, when there is no price range.
		String s = "";
		if(itemChildren.hasExtraFields()){
			ExtraFields ef = itemChildren.getExtraFields();
			if(ef.hasFasciaPrezzo())
				s = Utilities.formatFasciaPrezzo(this, ef.getFasciaPrezzo());
		}
		return s;
	}

	@Override
	public String setNextOpeningHours(View v) {
		String s = null;
		// Only for STATUS_OPENS_LATER is the next opening hour returned; every other status gives null.
		if(itemChildren.getStatus(this) == ItemChildren.STATUS_OPENS_LATER){
			s = itemChildren.getNextOpeningHour();
		}
		return s;
	}
	
	@Override
	public void setPrenotazione() {
		// The button is shown only when the extra fields include booking data; otherwise both the
		// button and its container, when present, are hidden.
		Button bookButton =  (Button) findViewById(R.id.btn_prenota); 
		if(itemChildren.hasExtraFields()){
			ExtraFields ef = itemChildren.getExtraFields();
			if(ef.hasPrenota()){
				bookButton.setVisibility(View.VISIBLE);
				String buttonTitle = "";
				// A booking type equal to "mytable", compared in lower case, gets its own label;
				// any other type uses the generic booking label.
				if(itemChildren.getExtraFields().getPrenotaType().toLowerCase(Locale.getDefault()).equals("mytable"))
					buttonTitle = getString(R.string.book_my_table);
				else
					buttonTitle = getString(R.string.book);
				bookButton.setText(buttonTitle);
				
				// The label is copied into a final variable so the click listener can pass it on
				// as the page title.
				final String title = buttonTitle;
				bookButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Utilities.performHapticFeedBack(FinalPageActivity.this.getBaseContext(), v);
						// INVIO DATI AL TRACKER
						try{
							if(!((General) getApplication()).isDebugOn() && itemChildren.getTitle().length()>0){
								WamiAnalytics.WamiTracker wamiTracker = WamiAnalytics.getInstance(getBaseContext(),((General) getApplication()).getWamiID());
								wamiTracker.send(itemChildren.getTitle(),"book", itemChildren.getId(), itemChildren.getRootName());
								Log.w(TAG, "invio al tracker evento: " + itemChildren.getTitle());
								
								tracker.send(MapBuilder
									      .createEvent("view",     // Event category (required)
										           "book",  // Event action (required)
										           itemChildren.getTitle(),   // Event label
										           null)            // Event value
										           .build()
								);
							}
						}
						catch(NullPointerException npe){
							Log.e(TAG, "debug status not found...");
							npe.printStackTrace();
						}
						// After logging a "book" event, opens WebExternalActivity with the label
						// and the booking URL.
						Intent intent = new Intent(getBaseContext(),WebExternalActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("url", itemChildren.getExtraFields().getPrenotaURL());
						startActivity(intent);
					}
				});
			}
			else{
				// The container may be absent from the layout, so it is checked for null before
				// hiding it.
				LinearLayout ll = (LinearLayout) findViewById(R.id.prenota_container);
				if(ll != null)
					ll.setVisibility(View.GONE);
				bookButton.setVisibility(View.GONE);
			}
		}
		else{
			LinearLayout ll = (LinearLayout) findViewById(R.id.prenota_container);
			if(ll != null)
				ll.setVisibility(View.GONE);
			bookButton.setVisibility(View.GONE);

		}
	}
	
	/**
	 * Formats the item's opening hours in the background, then shows them or hides the container.
	 * It keeps the container and the text view it fills, and either may be null.
	 */
	private class HoursLoaderAsync extends AsyncTask<ItemChildren, Void, String> {

		private TextView textView;
		private View view;
		
		public HoursLoaderAsync(View view, TextView textView){
			this.textView = textView;
			this.view = view;
		}
		
		@Override
		protected String doInBackground(ItemChildren... params) {				
			// Formatting runs on the background thread; only the first item passed to execute is
			// used.
			return Utilities.formatOrari(getBaseContext(),params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The current period is looked up again on the UI thread; when it is null, or the
			// formatted text is null, the container is hidden and the text is left unchanged.
			OpeningPeriod currentPeriod = itemChildren.getCurrentPeriod(getBaseContext());
			
			if(currentPeriod == null || result == null){
				if(view != null)
					view.setVisibility(View.GONE);
				return;
			}
			if(result != null){
				Log.d(TAG, result);
				if(textView != null)
					textView.setText(result);
			}
		}
	}
}
