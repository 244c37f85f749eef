/*
 * Shows, as a list, the children of the node that the host activity currently points to in a
 * category tree, and moves through that tree on clicks. The host activity is cast to TreeNavigator
 * in onCreate and owns the route: addToRoute and pop change it, and getCurrentPosition tells
 * ItemChildren.getChildren whose children to load into itemChildrenList. initList fills the list
 * once. After that, showNext and returnToPrevious reload the field, refill the same CustomAdapter
 * and call onListChanged. Clicking a folder sends analytics and descends a level; clicking a leaf
 * opens a map marker, a leaf screen, an itinerary or a description page.
 */
package com.calteren.wamiAPP.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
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

public class NavigationFragment extends SherlockListFragment implements NavigationListControls{

	private static final String TAG = "NavigationFragment";

	protected TreeNavigator navigator; //istanza dell'activity che implementa l'interfaccia TreeNavigator
	protected ArrayList<ItemChildren> itemChildrenList; //lista dei figli dell'elemento corrente
	protected boolean hasElementPosition = false; //indica se la lista corrente contiene elementi con coordinate geografiche
	
	/**
	 * Both stay null while the application's debug flag is on, because onCreate builds them only
	 * when the flag is off.
	 */
	protected GoogleAnalytics gAn;
	protected Tracker tracker;

	public static final int ACTION_ORDER=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		try {
			// A host activity that does not implement TreeNavigator fails here with a
			// ClassCastException carrying an explanatory message, so the fragment's creation
			// stops.
			navigator = (TreeNavigator) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " per utilizzare " +
											TAG	+ " deve implementare l'interfaccia TreeNavigator.");
		}
		// Analytics are set up only outside debug mode; a NullPointerException while reading the
		// tracking ID is logged and leaves tracker null.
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
		initList(); //inizializza la lista
	}

	/**
	 * Inizializza la lista
	 */
	protected void initList(){
		itemChildrenList=ItemChildren.getChildren(getActivity(), navigator.getCurrentPosition());
		navigator.onListChanged(); //notifica l'activity chiamante che la lista è stata modificata
		hasElementPosition=hasPositionToShow(itemChildrenList);
		// onListSetup gets the ListView before any adapter is set; onListItemClick and
		// showOrderDialog later cast the list's adapter to HeaderViewListAdapter, the wrapper
		// ListView uses when header or footer views are present.
		navigator.onListSetup(getListView());
		CustomAdapter adapter=new CustomAdapter(getActivity(),
			  	R.layout.navigation_list_item,
			  	itemChildrenList,
			  	false
			  	);
		setCustomAdapter(adapter, R.layout.navigation_list_item, itemChildrenList); //inizializza la lista
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// layout's root.
		return inflater.inflate(R.layout.navigation_fragment, null);
	}
	
	/**
	 * Returns true as soon as one leaf item has a position; folders with a position don't count.
	 * An empty list gives false, and a null list throws inside the loop, is caught and also gives
	 * false. Example: [folder with position, leaf without, leaf with] returns true at the third
	 * item.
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
		// Reads the field through getItemChildrens, so the answer reflects the last reload rather
		// than the adapter's current contents.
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
	protected void setCustomAdapter(CustomAdapter customAdapter, int resource, ArrayList<ItemChildren> itemList){
		setListAdapter(customAdapter);
	}
	
	@Override  
    public void onListItemClick(ListView listView, View view, int position,long id) {
		// getCount includes headers and footers, so clicks on footers are ignored, and the
		// position is then shifted past the headers to index the wrapped adapter. Example: 1
		// header, 5 items and 1 footer give a count of 7; position 6 is the footer and does
		// nothing, while position 3 becomes item 2.
		if(position<listView.getCount()-listView.getFooterViewsCount()){ //non clicco un footer!
		    position-=getListView().getHeaderViewsCount();
			// super receives the adjusted index, not the raw list position.
			super.onListItemClick(listView, view, position, id);
	    	Utilities.performHapticFeedBack(getActivity(), view);
	    	// The double cast expects a HeaderViewListAdapter wrapping an ArrayAdapter of
	    	// ItemChildren.
	    	ItemChildren ic=((ArrayAdapter <ItemChildren>)((HeaderViewListAdapter)listView.getAdapter()).
	    			getWrappedAdapter()).getItem(position);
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
		    				// The clicked item travels as an extra under the key "itemChildren",
		    				// so ItemChildren must be storable in an Intent.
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
	    	} else {
				try {
					// Analytics are sent only outside debug mode and only for a non-empty label. A
					// null tracker, label or application value lands in the catch, which only
					// logs, so the descent below still runs.
					if( !((General) getActivity().getApplication()).isDebugOn()
						&& ic.getLabelTitle().length() > 0 ){
						Log.w(TAG, "---------------------> invio al tracker: "+ic.getLabelTitle());
						//traccia 'interno' WAMI
						WamiAnalytics.WamiTracker wamiTracker = WamiAnalytics.getInstance(getActivity(), ((General)getActivity().getApplication()).getWamiID());
						wamiTracker.send( ic.getLabelTitle(), ic.getId(), ic.getRootName() );
						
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
		WeakReference<CustomAdapter> listAdapter=new WeakReference<CustomAdapter>((CustomAdapter)getListAdapter()); //adapter della lista
		listAdapter.get().clear(); //ripulisce la lista
		notifyDataChanged(); //aggiorna la lista dei children
		getActivity().setTitle(ic.getTitle()); //cambia il titolo dell'activity
		for(ItemChildren tempIC:itemChildrenList){ //aggiunge i nuovi children nella adapter
			listAdapter.get().add(tempIC);
		}
		listAdapter.get().notifyDataSetChanged(); //notifica il cambiamento
		getListView().setSelectionFromTop(0, 0); //fa scrollare la lista all'inizio
		navigator.onListChanged();
		// Clears only the WeakReference, not the adapter's items.
		listAdapter.clear();
		// Recomputed last, from the new node's children, so showOrderDialog sees the current
		// level.
		hasElementPosition=hasPositionToShow(itemChildrenList);
	}
    
	@Override
	public void returnToPrevious() {
		// Popping before the reload makes getCurrentPosition point at the parent node; unlike
		// showNext, the title and scroll position are left as they are.
		navigator.pop();
		itemChildrenList=ItemChildren.getChildren(getActivity(),
        		navigator.getCurrentPosition())  ;
		hasElementPosition=hasPositionToShow(itemChildrenList);
    	
 		WeakReference<CustomAdapter> listAdapter=new WeakReference<CustomAdapter>((CustomAdapter)getListAdapter());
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
	 * Passes the flag computed at the last list change, and reaches CustomAdapter through the
	 * HeaderViewListAdapter wrapper.
	 */
	@Override
	public void showOrderDialog() {
		((CustomAdapter)
				((HeaderViewListAdapter)getListView().getAdapter()).getWrappedAdapter()).
		showPopupOrder(getActivity(), hasElementPosition);
	}
	
	@Override
	public void notifyDataChanged() {
		// Only reloads the field; callers must refill the adapter and notify it themselves, as
		// showNext and returnToPrevious do.
		itemChildrenList=ItemChildren.getChildren(getActivity(), navigator.getCurrentPosition());
	}
	

}
