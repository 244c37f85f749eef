/*
 * Loads the category tree from a JSON asset with Gson and answers queries on it: a node by id, the
 * children of a node, and the leaves inside a bounding box. Each query re-reads the whole file
 * through getAll, which also resolves each node's root category. A leaf's opening status is found
 * by matching today against its OpeningPeriod array in the app's time zone. getStatus also sets
 * nextOpeningHour, which getNextOpeningHour then returns. Nodes are passed between activities as a
 * Parcel holding their own JSON.
 */
package com.calteren.wamiAPP.json.category;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.calteren.wamiAPP.log.Log;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import settings.General;

/**
 * Nodo dell'albero delle categorie (cartella o foglia). L'albero viene letto dal file json
 * distribuito con l'app (assets, nome in General.getJsonCategoryFileName()): un array di nodi,
 * ciascuno con l'id del padre (0 per le categorie radice).
 */
public class ItemChildren implements Parcelable {

	private static final String TAG = "ItemChildren";

	/**
	 * id del padre delle categorie radice
	 */
	public static final int ROOT_ID = 0;

	/* stati restituiti da getStatus */
	public static final short STATUS_NO_HOURS = 0;
	public static final short STATUS_OPEN = 1;
	public static final short STATUS_CLOSED = 2;
	public static final short STATUS_OPENS_LATER = 3;

	public enum CatType {
		CATEGORY_LEAF, CATEGORY_BROWSER, CATEGORY_ITINERARY, CATEGORY_TEXT_LEAF
	}

	public enum LeafType {
		PAYING
	}

	/**
	 * Because of the underscore naming policy, labelTitle is read from "label_title" and
	 * markerImage from "marker_image". The same instance writes and reads parcels, so both
	 * directions use the same names.
	 */
	private static final Gson GSON = new GsonBuilder()
			.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

	private int id;
	private int parent;
	private String title;
	private String subtitle;
	private String description;
	private String labelTitle;
	private String markerImage;
	private String color;
	private String image;
	/**
	 * Stays 'a' when the JSON has no rank.
	 */
	private char rank = 'a';
	private CatType catType;
	private boolean leaf;
	private boolean paying;
	private int[] itinerary;
	private ExtraFields extraFields;
	private OpeningPeriod[] openingPeriods;
	/**
	 * Set by getAll after parsing. It is not meant to come from the file.
	 */
	private int rootId;
	private String rootName;
	/**
	 * Null until setDistance is called, and hasDistance tests for that null.
	 */
	private Float distance;
	/* calcolato da getStatus */
	private transient String nextOpeningHour;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDescription() {
		return description;
	}

	public String getLabelTitle() {
		return labelTitle;
	}

	public String getMarkerImage() {
		return markerImage;
	}

	/**
	 * @return il colore della categoria, 0 se non ne ha uno
	 */
	public int getColor() {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
		// colour without '#'.
		return color == null ? 0 : Color.parseColor(color);
	}

	public String getImage() {
		return image;
	}

	public boolean hasImage() {
		return image != null && image.length() > 0;
	}

	public char getRank() {
		return rank;
	}

	public CatType getCatType() {
		return catType;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public boolean isPaying() {
		return paying;
	}

	/**
	 * @return l'id della categoria radice a cui appartiene questo nodo
	 */
	public int getRootId() {
		return rootId;
	}

	public String getRootName() {
		return rootName;
	}

	/**
	 * @return gli id delle foglie dell'itinerario, in ordine di visita
	 */
	public int[] getItinerary() {
		return itinerary;
	}

	public boolean hasItinerary() {
		return itinerary != null && itinerary.length > 0;
	}

	public boolean hasExtraFields() {
		return extraFields != null;
	}

	public ExtraFields getExtraFields() {
		return extraFields;
	}

	public boolean hasPosition() {
		return extraFields != null && extraFields.latitudine != null && extraFields.longitudine != null;
	}

	/**
	 * @return la posizione del nodo, null se non ne ha una
	 */
	public Location getLocation() {
		if (!hasPosition())
			return null;
		// The provider name is only a label. Just the coordinates are used by distanceTo.
		Location location = new Location(TAG);
		location.setLatitude(extraFields.getLatitudine());
		location.setLongitude(extraFields.getLongitudine());
		return location;
	}

	public boolean hasDistance() {
		return distance != null;
	}

	public float getDistance() {
		// Unboxes, so it throws NullPointerException unless hasDistance is true.
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	/**
	 * @return il periodo di apertura che comprende la data di oggi (nel fuso dell'app), null se
	 *         nessuno la comprende
	 */
	public OpeningPeriod getCurrentPeriod(Context context) {
		if (openingPeriods == null)
			return null;
		Calendar today = now(context);
		// The first period in array order that contains today wins, even if later ones overlap it.
		for (OpeningPeriod period : openingPeriods) {
			if (period.contains(today))
				return period;
		}
		return null;
	}

	/**
	 * @return STATUS_NO_HOURS senza orari per oggi, STATUS_OPEN se aperto ora, STATUS_OPENS_LATER
	 *         se chiuso ora ma apre pi&ugrave; tardi oggi (vedi getNextOpeningHour),
	 *         STATUS_CLOSED altrimenti
	 */
	public short getStatus(Context context) {
		// Reset first, so a value left over from an earlier call never survives this one.
		nextOpeningHour = null;
		OpeningPeriod period = getCurrentPeriod(context);
		if (period == null)
			return STATUS_NO_HOURS;
		Calendar now = now(context);
		// Minutes since midnight, for example 14:30 gives 870.
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// The start of a slot counts as open but the end does not. At 14:30 with "09:00-13:00" and
		// "16:00-20:00", the first slot fails and the second starts at 960 > 870. So
		// nextOpeningHour becomes "16:00" and the result is STATUS_OPENS_LATER.
		for (String slot : period.getHours(now)) {
			String[] bounds = slot.split("-");
			int open = OpeningPeriod.toMinutes(bounds[0]);
			if (minutes >= open && minutes < OpeningPeriod.toMinutes(bounds[1]))
				return STATUS_OPEN;
			// Records the first later slot in array order, not necessarily the earliest one.
			if (open > minutes && nextOpeningHour == null)
				nextOpeningHour = bounds[0].trim();
		}
		return nextOpeningHour != null ? STATUS_OPENS_LATER : STATUS_CLOSED;
	}

	/**
	 * @return l'ora della prossima apertura di oggi calcolata dall'ultimo getStatus
	 */
	public String getNextOpeningHour() {
		return nextOpeningHour;
	}

	private static Calendar now(Context context) {
		// The zone ID comes from General. TimeZone.getTimeZone falls back to GMT for an ID it does
		// not recognise.
		return Calendar.getInstance(TimeZone.getTimeZone(((General) context.getApplicationContext()).getCurrentTimeZone()));
	}

	/**
	 * Legge tutti i nodi dal file json dell'app, completandoli con id e nome della radice.
	 */
	private static List<ItemChildren> getAll(Context context) {
		String fileName = ((General) context.getApplicationContext()).getJsonCategoryFileName();
		ItemChildren[] all;
		try {
			// Opens the asset afresh on every call, so every query pays for a full parse.
			Reader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
			try {
				all = GSON.fromJson(reader, ItemChildren[].class);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "impossibile leggere " + fileName + ": " + e.getMessage());
			// A read failure leaves an empty tree, so lookups return null or empty lists instead
			// of failing.
			all = new ItemChildren[0];
		}
		Map<Integer, ItemChildren> byId = new HashMap<Integer, ItemChildren>();
		for (ItemChildren ic : all)
			byId.put(ic.id, ic);
		for (ItemChildren ic : all) {
			ItemChildren root = ic;
			// Walks up until it reaches a top-level node or a parent that is not in the file. For
			// 12 → 5 → 0, node 12 gets root 5. A node whose parent is missing becomes its own
			// root.
			while (root.parent != ROOT_ID && byId.containsKey(root.parent))
				root = byId.get(root.parent);
			ic.rootId = root.id;
			ic.rootName = root.title;
		}
		List<ItemChildren> list = new ArrayList<ItemChildren>();
		Collections.addAll(list, all);
		return list;
	}

	/**
	 * @return il nodo con l'id dato, null se non esiste
	 */
	public static ItemChildren getItemChildren(Context context, int id) {
		for (ItemChildren ic : getAll(context)) {
			// A linear scan over a fresh parse, so the returned node is a new object each time.
			if (ic.id == id)
				return ic;
		}
		return null;
	}

	/**
	 * @return una nuova lista con i figli del nodo dato (ROOT_ID per le categorie radice)
	 */
	public static ArrayList<ItemChildren> getChildren(Context context, int id) {
		ArrayList<ItemChildren> children = new ArrayList<ItemChildren>();
		for (ItemChildren ic : getAll(context)) {
			// Children keep their order in the file.
			if (ic.parent == id)
				children.add(ic);
		}
		return children;
	}

	/**
	 * @return le foglie del tipo dato con una posizione compresa nel rettangolo dato
	 */
	public static ArrayList<ItemChildren> getNearestLeavesItemChildren(Context context, LeafType type, double topRightLat, double bottomLeftLat, double bottomLeftLong, double topRightLong) {
		ArrayList<ItemChildren> leaves = new ArrayList<ItemChildren>();
		for (ItemChildren ic : getAll(context)) {
			// A null type selects the non-paying leaves, because null == PAYING is false.
			if (ic.leaf && ic.paying == (type == LeafType.PAYING) && ic.hasPosition()) {
				double lat = ic.extraFields.getLatitudine();
				double lon = ic.extraFields.getLongitudine();
				// All four bounds are inclusive.
				if (lat >= bottomLeftLat && lat <= topRightLat && lon >= bottomLeftLong && lon <= topRightLong)
					leaves.add(ic);
			}
		}
		return leaves;
	}

	/**
	 * @return le foglie del tipo dato nell'area dell'app, tranne quelle con il titolo dato
	 */
	public static ArrayList<ItemChildren> getNearestLeavesItemChildrenInBBOX(Context context, LeafType type, String title) {
		General general = (General) context.getApplicationContext();
		// The argument order differs from the General getter names: top-right latitude first, then
		// bottom-left latitude, bottom-left longitude and top-right longitude.
		ArrayList<ItemChildren> leaves = getNearestLeavesItemChildren(context, type, general.getRightTopLatitude(), general.getBottomLeftLatitude(), general.getBottomLeftLongitude(), general.getRightTopLongitude());
		// Walks backwards so that removing an item does not shift the indexes still to be checked.
		for (int i = leaves.size() - 1; i >= 0; i--) {
			if (leaves.get(i).title.equals(title))
				leaves.remove(i);
		}
		return leaves;
	}

	/**
	 * Ordina la lista per distanza dalla posizione data, salvando in ogni nodo la sua distanza;
	 * i nodi senza posizione vanno in fondo.
	 */
	public static void orderItemChildrenByPosition(List<ItemChildren> list, Location location) {
		for (ItemChildren ic : list) {
			if (ic.hasPosition())
				ic.setDistance(location.distanceTo(ic.getLocation()));
		}
		Collections.sort(list, new Comparator<ItemChildren>() {
			@Override
			public int compare(ItemChildren a, ItemChildren b) {
				// A node with no distance sorts as Float.MAX_VALUE. Collections.sort is stable, so
				// such nodes keep their relative order at the end.
				return Float.compare(a.hasDistance() ? a.distance : Float.MAX_VALUE, b.hasDistance() ? b.distance : Float.MAX_VALUE);
			}
		});
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole node is written as one JSON string, including rootId, rootName and distance,
		// but not the transient nextOpeningHour.
		dest.writeString(GSON.toJson(this));
	}

	public static final Parcelable.Creator<ItemChildren> CREATOR = new Parcelable.Creator<ItemChildren>() {
		@Override
		public ItemChildren createFromParcel(Parcel source) {
			return GSON.fromJson(source.readString(), ItemChildren.class);
		}

		@Override
		public ItemChildren[] newArray(int size) {
			return new ItemChildren[size];
		}
	};
}
