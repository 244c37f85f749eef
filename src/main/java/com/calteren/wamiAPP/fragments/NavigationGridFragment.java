/*
 * Shows the children of the current tree node in a GridView taken from the host activity's layout,
 * and navigates the tree on item clicks. The host activity, cast to TreeNavigator in onCreate,
 * keeps the route: addToRoute and pop change it, and notifyDataChanged loads the current node's
 * children into itemChildrenList. onActivityCreated must locate the grid before initList, since
 * initList, showNext, returnToPrevious and showOrderDialog all work through gridView's adapter.
 * Folder clicks are reported to the internal and Google trackers and then descend a level; leaf
 * clicks open a map marker, a leaf screen, an itinerary or a description page.
 */
package com.calteren.wamiAPP.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.calteren.wamiAPP.DescriptionPageActivity;
import com.calteren.wamiAPP.ItineraryActivity;
import com.calteren.wamiAPP.NavigationActivity;
import com.calteren.wamiAPP.R;
import com.calteren.wamiAPP.adapter.CustomAdapter;
import com.calteren.wamiAPP.analytics.WamiAnalytics;
import com.calteren.wamiAPP.interfaces.NavigationListControls;
import com.calteren.wamiAPP.interfaces.TreeNavigator;
import com.calteren.wamiAPP.json.category.ItemChildren;
import com.calteren.wamiAPP.log.Log;
import com.calteren.wamiAPP.utils.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.mapsforge.core.model.GeoPoint;

import settings.General;

public class NavigationGridFragment extends SherlockFragment implements NavigationListControls{

	private static final String TAG = "NavigationFragment";

	protected TreeNavigator navigator; //istanza dell'activity che implementa l'interfaccia TreeNavigator
	protected ArrayList<ItemChildren> itemChildrenList; //lista dei figli dell'elemento corrente
	protected boolean hasElementPosition = false; //indica se la lista corrente contiene elementi con coordinate geografiche
	
	/**
	 * Left null in debug mode, because onCreate builds them only when the debug flag is off.
	 */
	protected GoogleAnalytics gAn;
	protected Tracker tracker;
	/**
	 * Found in the activity's view hierarchy by initializeGridView, not in the view inflated by
	 * onCreateView.
	 */
	protected GridView gridView;
	
	public static final int ACTION_ORDER=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		try {
			// A host activity that does not implement TreeNavigator stops creation with a
			// ClassCastException carrying an explanatory message.
			navigator = (TreeNavigator) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " per utilizzare " +
											TAG	+ " deve implementare l'interfaccia TreeNavigator.");
		}
		// Google Analytics is prepared only outside debug mode; a NullPointerException while
		// reading the tracking ID is logged and leaves tracker null.
		if(!((General)getActivity().getApplication()).isDebugOn()){
			gAn=GoogleAnalytics.getInstance(this.getActivity());
			gAn.getLogger().setLogLevel(Logger.LogLevel.WARNING);
			try{
				tracker = gAn.getTracker(((General)getActivity().getApplication()).getTrackingID());
				
			}catch(NullPointerException e){
				Log.e(TAG, "impossible to instantiate tracker from general");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initList passes gridView to onListSetup and sets its adapter, so the grid
		// must already be found.
		initializeGridView();
		initList(); //inizializza la lista
	}

	/**
	 * Inizializza la lista
	 */
	protected void initList(){
		// Loads the current node's children into itemChildrenList before anything below reads the
		// field.
		notifyDataChanged();
		navigator.onListChanged();
		
		hasElementPosition=hasPositionToShow(itemChildrenList);
		navigator.onListSetup(gridView);
		
		// Same item layout as the list fragment; here the last argument is true, where the list
		// fragment passes false.
		CustomAdapter adapter=new CustomAdapter(getActivity(),
			  	R.layout.navigation_list_item,
			  	itemChildrenList,
			  	true
			  	);
		setCustomAdapter(adapter, R.layout.navigation_list_item, itemChildrenList); //inizializza la lista
		
	}
	
	protected void initializeGridView() {
		try{
			// The lookup goes through the activity, so the activity's content must already hold a
			// view with id grid; the rethrown exception states that requirement.
			gridView=(GridView)getActivity().findViewById(R.id.grid);    	
		}catch(NullPointerException e){
			throw new NullPointerException("Per utilizzare questo" +
					" fragment, all'interno del layout deve " +
							"essere specificato un elemento con id 'grid'.");
		}// fine catch
		// The inner listener reads getActivity, navigator and tracker from this fragment on every
		// click.
		gridView.setOnItemClickListener(new OnGridItemClickListener());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.navigation_fragment, null);
	}
	
	/**
	 * True as soon as one leaf item has a position; folders don't count. An empty list gives
	 * false, and a null list throws inside the loop, is caught and gives false too. Example:
	 * [folder with position, leaf with position] returns true at the second item.
	 */
	@Override
	public boolean hasPositionToShow(ArrayList<ItemChildren> itemList) {
		boolean result=false;
		try{
			for(ItemChildren ic: itemList){
				if(ic.isLeaf() && ic.hasPosition()){
					result=true;
					break;
				}
			}
		}catch(NullPointerException npe){
			npe.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean hasPositionToShow() {
		return hasPositionToShow(getItemChildrens());
	}
	
	/**
	 * Inizializza la lista impostando un particolare {@link Adapter} come adapter di default
	 * della lista.
	 * @param customAdapter
	 * 			{@link Adapter} che si vuole impostare come adapter della lista.
	 * @param resource
	 * 			layout XML di rappresentazione di un singolo item della lista.
	 * @param itemList
	 * 			lista di {@link ItemChildren} da rappresentare nella lista.
	 */
	protected void setCustomAdapter(ListAdapter customAdapter, int resource, ArrayList<ItemChildren> itemList){
		// Any ListAdapter is accepted, but showNext, returnToPrevious and showOrderDialog cast the
		// grid's adapter back to CustomAdapter.
		gridView.setAdapter(customAdapter);
	}
	
	private class OnGridItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Utilities.performHapticFeedBack(getActivity(), view);
			// The grid has no header or footer views, so position indexes the adapter directly.
			ItemChildren ic=(ItemChildren) parent.getAdapter().getItem(position);
			Log.e(TAG, "marker della categoria: "+ic.getMarkerImage()+", titolo: "+ic.getTitle());
			
			
	    	if(ic.isLeaf()){
	    		// A rank 'b' leaf only opens the map focused on its marker, and nothing happens
	    		// when it has no position.
	    		if(ic.getRank()=='b'){// scheda di rank b
	    			if(ic.hasPosition()){	// contiene un riferimento geografico!
    				Log.w(TAG, "scheda di rank b: "+ic.getLabelTitle());
    				GeoPoint geopoint=new GeoPoint(ic.getExtraFields().getLatitudine(),
    											   ic.getExtraFields().getLongitudine());
    				
    				navigator.openMapAndFocusMarker(geopoint, ic);
	    			}
	    		}else{ // ItemChildren foglia
	    			
	    			Log.d(TAG, "cat type:" + ic.getCatType());
	    			Log.d(TAG, "itinerario: " + (ic.getItinerary()!=null? ic.getItinerary():""));
	    			
	    			// Category types not listed fall to default and do nothing.
	    			switch (ic.getCatType()) {
					
					case CATEGORY_BROWSER:
						//per browser fai come le schede foglia...
					case CATEGORY_LEAF:
						// The class to open comes from the host, which here must also be a
						// NavigationActivity.
						Utilities.selectAction(getActivity(), 
					    		   ((NavigationActivity)getActivity()).getLeafActivityClass(), 
					    		   ic);
		    			break;
					case CATEGORY_ITINERARY:
	    				// Without itinerary IDs the click does nothing; the loop only builds a log
	    				// line such as "4, 7, ".
	    				if(ic.hasItinerary()){
	    				String iti = "";
	    				for( int itineraryId : ic.getItinerary()){
	    					iti += itineraryId+", ";
	    				}
	    				Log.d(TAG, "itinerario: " + iti);
	    				Intent itinerary = new Intent(getActivity(),ItineraryActivity.class);
	    				itinerary.putExtra("itemChildren", ic);
	    				getActivity().startActivity(itinerary);
	    				getActivity().overridePendingTransition(
	    						R.anim.dx_to_sx, R.anim.back_exit);
	    				}
		    			break;
	 		    	case CATEGORY_TEXT_LEAF:
	 		    		// Apre la DescriptionPageActivity passandogli l'ItemChildren cliccato
		    			Intent descriptionActivity = new Intent(getActivity(),
		    													DescriptionPageActivity.class);
		    			descriptionActivity.putExtra("itemChildren", ic);
		    			getActivity().startActivity(descriptionActivity);
	 		    		getActivity().overridePendingTransition(
	 		    				R.anim.dx_to_sx, R.anim.back_exit);
	 		    		break;
					default:
						break;
					}
	    		}
	    	} else {// la ic è una cartella...
		    	
	    		//invio al tracker interno
				//traccia 'interno' WAMI
				WamiAnalytics.WamiTracker wamiTracker = WamiAnalytics.getInstance(getActivity(), ((General)getActivity().getApplication()).getWamiID());
				wamiTracker.send( ic.getLabelTitle(), ic.getId(), ic.getRootName() );
				
				//invio al google analytics
				try {
					if( !((General) getActivity().getApplication()).isDebugOn()
							&& ic.getLabelTitle().length() > 0 ){
						Log.w(TAG, "invio al tracker: "+ic.getLabelTitle());
						
		    			//Invio al tracker solo il nome della Categoria Selezionata 
						tracker.set("&cd", ic.getLabelTitle());
						tracker.send(MapBuilder.createAppView().build());
	    			}
				} catch (NullPointerException e) {
					Log.e(TAG, "debug status not found...");
					e.printStackTrace();
				}
				
				showNext(ic); 
	    	}
			
		}
		
	}

	@Override
	public void showNext(ItemChildren ic) {
		// The route must grow first, because notifyDataChanged reads getCurrentPosition to load
		// the new node's children.
		navigator.addToRoute(ic.getId());
		WeakReference<CustomAdapter> listAdapter=new WeakReference<CustomAdapter>((CustomAdapter)gridView.getAdapter()); //adapter della lista
		listAdapter.get().clear(); //ripulisce la lista
		// The title is set before the reload; unlike the list fragment, this method does not
		// scroll back to the first item.
		getActivity().setTitle(ic.getTitle()); //cambia il titolo dell'activity
		notifyDataChanged(); //aggiorna la lista dei children
		for(ItemChildren tempIC:itemChildrenList){ //aggiunge i nuovi children nella adapter
			listAdapter.get().add(tempIC);
		}
		listAdapter.get().notifyDataSetChanged(); //notifica il cambiamento
		navigator.onListChanged();
		// Clears only the WeakReference, not the adapter's items.
		listAdapter.clear();
		// Recomputed last, from the new node's children, so showOrderDialog sees the current
		// level.
		hasElementPosition=hasPositionToShow(itemChildrenList);
	}
    
	@Override
	public void returnToPrevious() {
		// Popping before the reload makes getCurrentPosition point at the parent node.
		navigator.pop();
		notifyDataChanged();
		hasElementPosition=hasPositionToShow(itemChildrenList);
    	
 		WeakReference<CustomAdapter> listAdapter=new WeakReference<CustomAdapter>((CustomAdapter)gridView.getAdapter());
 		listAdapter.get().clear();
 		// ArrayAdapter.addAll exists only from API 11 (Honeycomb), so older devices add the items
 		// one at a time.
 		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
 			listAdapter.get().addAll(itemChildrenList);
 		}else{
			for(ItemChildren tempIC:itemChildrenList){ //aggiunge i nuovi children nella adapter
				listAdapter.get().add(tempIC);
			}
 		}
		listAdapter.get().notifyDataSetChanged(); //notifica il cambiamento
		navigator.onListChanged();
		listAdapter.clear();
	}

	@Override
	public ArrayList<ItemChildren> getItemChildrens(){
		return itemChildrenList;
	}
	
	/**
	 * The grid has no header wrapper, so its adapter is cast straight to CustomAdapter; the flag
	 * passed is the one computed at the last list change.
	 */
	@Override
	public void showOrderDialog() {
		((CustomAdapter)gridView.getAdapter()).
		showPopupOrder(getActivity(), hasElementPosition);
	}
	
	/**
	 * Restituisce l'adapter della {@link GridView}.
	 */
	public ListAdapter getAdapter(){
		// Throws a NullPointerException if called before onActivityCreated has found the grid.
		return gridView.getAdapter();
	}
	
	@Override
	public void notifyDataChanged() {
		// Only reloads the field; callers must refill the adapter and notify it themselves, as
		// showNext and returnToPrevious do.
		itemChildrenList=ItemChildren.getChildren(getActivity(), navigator.getCurrentPosition());
	}

}
