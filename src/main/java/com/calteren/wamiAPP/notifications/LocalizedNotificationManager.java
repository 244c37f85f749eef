package com.calteren.wamiAPP.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import com.calteren.wamiAPP.R;
import com.calteren.wamiAPP.log.Log;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Gestisce su SharedPreferences le informazioni legate alle notifiche localizzate
 * (ultima categoria visitata, foglia della notifica, date delle notifiche settate)
 */
public class LocalizedNotificationManager {
	
	/* nome delle SharedPreferences usate per le notifiche*/
	public static final String NOTIFICATION_PREFERENCES = "n_pref";
	
	/*id della foglia da cui deve partire la notifica*/
	public static final String NOTIFICATION_LEAF = "nl";
	
	/*id della root della foglia ultima visitata (es. [eating], [todo])*/
	public static final String LAST_CATEGORY_ROOT_ID = "last_id";
	
	/*tag per la root relativa all'ultima foglia visitata (es. [eating], [todo])*/
	public static final String LAST_CATEGORY_VIEWED = "last";
	
	/*riferito al valore booleano "n_from", indica se l'apertura proviene da una notifica*/
	public static final String FROM_NOTIFICATION = "n_from";
	
	/*chiave della data della notifica del giorno*/
	public static final String DAY_NOTIFICATION_DATE = "dnd";
	
	/*chiave della data della notifica della week*/
	public static final String WEEK_NOTIFICATION_DATE = "wnd";
	
	/*chiave della data della notifica di 3 min*/
	public static final String THREE_MIN_NOTIFICATION_DATE = "3mnd";
	
	private static final String TAG = "LocalizedNotificationManager";
	
	/**
	 * categoryList, preciseList and genericList are parallel arrays: index i refers to the same
	 * category in all three. Add, remove or reorder entries in all of them together.
	 */
	private static String[] categoryList = new String[] {"[eating]", "[todo]", "[nightlife]",
		"[shopping]", "[hobby]", "[sleeping]"}; 
	private static int[] preciseList = new int[]{
		R.string.eating_precise,
		R.string.todo_precise,
		R.string.nightlife_precise,
		R.string.shopping_precise,
		R.string.hobby_precise,
		R.string.sleeping_precise,
	};
	
	/**
	 * Stringhe generiche per categoria: l'elemento i-esimo corrisponde
	 * all'elemento i-esimo di categoryList (come per preciseList)
	 */
	private static int[] genericList = new int[]{
		R.string.eating_generic,
		R.string.todo_generic,
		R.string.nightlife_generic,
		R.string.shopping_generic,
		R.string.hobby_generic,
		R.string.sleeping_generic,
	};
	
	
	public static void saveLastViewedCategory(Context context, String root_type, int root_id){
		// The match is exact and case-sensitive, including the brackets. A null or unknown
		// root_type leaves the stored values unchanged.
		if(!Arrays.asList(categoryList).contains(root_type)){
			Log.w(TAG, root_type + " is not a valid category");
			return;
		}
	    // commit() writes synchronously on the calling thread.
	    SharedPreferences settings = context.getSharedPreferences(NOTIFICATION_PREFERENCES, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
		editor.putString(LAST_CATEGORY_VIEWED, root_type);
		editor.putInt(LAST_CATEGORY_ROOT_ID, root_id);
		editor.commit();
	}
	
	public static String getLastViewedCategory(Context context){
		SharedPreferences settings = context.getSharedPreferences(NOTIFICATION_PREFERENCES, Context.MODE_PRIVATE);
		return settings.getString(LAST_CATEGORY_VIEWED, null);
	}
	
	public static int getLastRootID(Context context){
		SharedPreferences settings = context.getSharedPreferences(NOTIFICATION_PREFERENCES, Context.MODE_PRIVATE);
		// Returns 0 when nothing was saved, which cannot be told apart from a stored id of 0.
		return settings.getInt(LAST_CATEGORY_ROOT_ID, 0);
	}
	
	public static void saveNotificationLeaf(Context context, int id){
		SharedPreferences settings = context.getSharedPreferences(NOTIFICATION_PREFERENCES, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
		editor.putInt(NOTIFICATION_LEAF, id);
		editor.commit();
	}
	
	public static int getNotificationLeaf(Context context){
		SharedPreferences settings = context.getSharedPreferences(NOTIFICATION_PREFERENCES, Context.MODE_PRIVATE);
		// Returns 0 when no leaf was saved.
		return settings.getInt(NOTIFICATION_LEAF, 0);
	}
	
	public static void setNotificationDate(Context context, String type){
		SharedPreferences settings = context.getSharedPreferences(NOTIFICATION_PREFERENCES, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
		// type is used directly as the key, normally DAY_, WEEK_ or THREE_MIN_NOTIFICATION_DATE.
		// The stored value is today's date.
		editor.putString(type, getFormattedDate());
		editor.commit();
	}
	
	public static String getNotificationDate(Context context, String type){
		SharedPreferences settings = context.getSharedPreferences(NOTIFICATION_PREFERENCES, Context.MODE_PRIVATE);
		return settings.getString(type, null);
	}
	
	public static String getFormattedDate(){
		// Uses the local time zone, so the value changes at local midnight. A stored date equals
		// it only on the same local day.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}
	
	/**
	 * Restituisce l'id della stringa a partire dalla radice
	 * @param root canonical category name [activity]
	 * @return l'id della stringa; se la radice non è riconosciuta viene
	 * restituito R.string.no_desc
	 */
	public static int getResourceByRootType(String root, boolean generic){
		int result = R.string.no_desc;
		// There is no break, so the last matching entry wins; that is the only match while
		// category names are unique.
		for (int i = 0; i < categoryList.length; i++) {
			if(categoryList[i].equals(root)){
				if(generic)
					result = genericList[i];
				else
					result = preciseList[i];
			}
				
		}
		
		return result;
	}

	/**
	 * Restituisce le categorie di root presenti nell'applicazione (dalla local list non
	 * dal db)
	 * @return lista delle categorie
	 */
	public static String[] getCategoryList() {
		// Returns the shared array, not a copy. Writing into it changes both the validation in
		// saveLastViewedCategory and the lookups in getResourceByRootType.
		return categoryList;
	}

}
