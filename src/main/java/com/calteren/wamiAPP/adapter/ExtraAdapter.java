/*
 * Binds Extra pairs to rows of the given layout, with the name in extra_name and the value in
 * extra_value.
 */
package com.calteren.wamiAPP.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calteren.wamiAPP.R;

import java.util.List;

/**
 * Righe del drawer delle informazioni aggiuntive: nome e valore.
 */
public class ExtraAdapter extends ArrayAdapter<Extra> {

	private final int resource;

	public ExtraAdapter(Context context, int resource, List<Extra> extras) {
		super(context, resource, extras);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is given. Both texts are always
		// overwritten, so reused rows never keep old values, and the layout must contain both ids.
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
		Extra extra = getItem(position);
		((TextView) view.findViewById(R.id.extra_name)).setText(extra.getName());
		((TextView) view.findViewById(R.id.extra_value)).setText(extra.getValue());
		return view;
	}
}
