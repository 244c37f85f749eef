/*
 * Binds ItemChildren rows for the navigation lists and grids and reorders them on request. Each
 * row comes from the given layout, and its subtitle and distance views are optional, so a layout
 * may leave them out. Distances are measured from the fixed location if one was given, otherwise
 * from the user's position, fetched again through LocationFinder. showPopupOrder sorts by title,
 * or by distance through ItemChildren.orderItemChildrenByPosition, and then redraws the list.
 */
package com.calteren.wamiAPP.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calteren.wamiAPP.R;
import com.calteren.wamiAPP.json.category.ItemChildren;
import com.calteren.wamiAPP.location.LocationFinder;
import com.calteren.wamiAPP.utils.Utilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter degli ItemChildren: ogni riga dal layout dato mostra titolo, sottotitolo (solo per le
 * foglie, non in griglia) e distanza delle foglie con posizione.
 */
public class CustomAdapter extends ArrayAdapter<ItemChildren> {

	private final int resource;
	/* punto da cui misurare le distanze; null per la posizione dell'utente */
	private final Location location;
	/**
	 * In grid mode, subtitles are never shown.
	 */
	private final boolean isGrid;

	public CustomAdapter(Context context, int resource, List<ItemChildren> items, boolean isGrid) {
		this(context, resource, items, null, isGrid);
	}

	public CustomAdapter(Context context, int resource, List<ItemChildren> items, Location location, boolean isGrid) {
		super(context, resource, items);
		this.resource = resource;
		this.location = location;
		this.isGrid = isGrid;
	}

	/**
	 * With no fixed location, a new LocationFinder is made on every call, so each row and each
	 * distance sort asks for the position again.
	 */
	private Location getOrigin() {
		return location != null ? location : new LocationFinder(getContext()).getLocation();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so each optional view gets both its text and its visibility
		// set. Otherwise a row could still show a previous item's values.
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
		ItemChildren ic = getItem(position);
		((TextView) view.findViewById(R.id.title)).setText(ic.getTitle());
		TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
		if (subtitle != null) {
			// Shows the subtitle only for a leaf, in list mode, with non-empty text. A category
			// row, or any row in a grid, hides it.
			boolean show = !isGrid && ic.isLeaf() && ic.getSubtitle() != null && ic.getSubtitle().length() > 0;
			subtitle.setText(show ? ic.getSubtitle() : null);
			subtitle.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		TextView distance = (TextView) view.findViewById(R.id.distance);
		if (distance != null) {
			// Shows the distance only for leaves that have a position. The text is formatted by
			// Utilities.calculateDistance from the origin to the item.
			boolean show = ic.isLeaf() && ic.hasPosition();
			distance.setText(show ? Utilities.calculateDistance(getContext(), getOrigin(), ic.getLocation()) : null);
			distance.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		return view;
	}

	/**
	 * Mostra la scelta dell'ordinamento: per nome e, se hasPosition, per distanza.
	 */
	public void showPopupOrder(Activity activity, boolean hasPosition) {
		// Option indexes match the which value below: 0 sorts by name and 1 by distance. The
		// second option exists only when hasPosition is true.
		String[] options = hasPosition
				? new String[] { activity.getString(R.string.order_by_name), activity.getString(R.string.order_by_distance) }
				: new String[] { activity.getString(R.string.order_by_name) };
		new AlertDialog.Builder(activity).setTitle(R.string.order).setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// The title sort ignores case, and ArrayAdapter.sort notifies the list itself.
					sort(new Comparator<ItemChildren>() {
						@Override
						public int compare(ItemChildren a, ItemChildren b) {
							return a.getTitle().compareToIgnoreCase(b.getTitle());
						}
					});
				} else {
					// The distance sort copies the items out, orders the copy by distance from the
					// origin, then replaces the adapter's contents.
					List<ItemChildren> items = new ArrayList<ItemChildren>();
					for (int i = 0; i < getCount(); i++)
						items.add(getItem(i));
					ItemChildren.orderItemChildrenByPosition(items, getOrigin());
					// Notifying is switched off so that clear() and addAll() don't each redraw.
					// The single notifyDataSetChanged() then redraws once and turns notifying back
					// on.
					setNotifyOnChange(false);
					clear();
					addAll(items);
					notifyDataSetChanged();
				}
			}
		}).show();
	}
}
