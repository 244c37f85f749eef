/*
 * Fills the leaf page's text views from the host activity, which must implement ContentManager,
 * and sends clicks on content, phone, mail, site and gallery back to it. Each text goes through
 * show(), so a leaf missing a value shows no empty row. The opening status is computed in onStart,
 * after onActivityCreated has set manager, so it is refreshed each time the page comes back.
 */
package com.calteren.wamiAPP.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.calteren.wamiAPP.R;
import com.calteren.wamiAPP.interfaces.ContentManager;
import com.calteren.wamiAPP.json.category.ItemChildren;

/**
 * Testi della scheda, chiesti all'activity (che deve implementare ContentManager), alla quale
 * vanno anche i click. Una voce senza testo viene nascosta.
 */
public class ContentFragment extends SherlockFragment {

	private ContentManager manager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast fails if the host activity does not implement ContentManager.
		manager = (ContentManager) getActivity();
		show(R.id.title, manager.setTitle());
		show(R.id.subtitle, manager.setSubtitle());
		show(R.id.distance, manager.setDistance());
		show(R.id.price, manager.setFasciaPrezzo());
		// Listeners are set even on views that show() has hidden, and a hidden view receives no
		// clicks.
		show(R.id.content, manager.setContent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.onContentClick(v);
			}
		});
		show(R.id.phone, manager.setPhone()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.onPhoneClick(v);
			}
		});
		show(R.id.mail, manager.setMail()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.onMailClick(v);
			}
		});
		show(R.id.web_site, manager.setWebSite()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.onWebSiteClick(v);
			}
		});
		String[] photos = manager.setPhotogallery();
		// The gallery row shows a count: 5 photos are formatted through R.string.photos with 5. A
		// null array hides the row, while an empty array still shows a count of 0.
		show(R.id.gallery, photos == null ? null : getString(R.string.photos, photos.length)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.onPhotogalleryClick(v);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// lo stato cambia con l'ora: viene ricalcolato a ogni ritorno sulla pagina
		View status = getView().findViewById(R.id.status);
		// setStato picks the case and is given the status view. For STATUS_OPENS_LATER, the next
		// opening time is formatted into R.string.opens_at, and any unknown value hides the row.
		switch (manager.setStato(status)) {
		case ItemChildren.STATUS_OPEN:
			show(R.id.status, getString(R.string.open_now));
			break;
		case ItemChildren.STATUS_CLOSED:
			show(R.id.status, getString(R.string.closed_now));
			break;
		case ItemChildren.STATUS_OPENS_LATER:
			show(R.id.status, getString(R.string.opens_at, manager.setNextOpeningHours(status)));
			break;
		default:
			show(R.id.status, null);
		}
	}

	/**
	 * Mostra il testo nella view con l'id dato, o la nasconde se il testo &egrave; vuoto.
	 */
	private View show(int id, String text) {
		// Each id must be a TextView in content_fragment. The text is trimmed only for the test,
		// so "  " hides the view even though the untrimmed text is still set.
		TextView view = (TextView) getView().findViewById(id);
		view.setText(text);
		view.setVisibility(text == null || text.trim().length() == 0 ? View.GONE : View.VISIBLE);
		return view;
	}
}
