/*
 * Carries out a leaf page's actions for its activity: the extra information drawer, sharing,
 * dialling, mail, opening the site and building a photo gallery page. It keeps the activity,
 * drawer layout, drawer list and leaf given at construction, and the drawer methods work on that
 * list. Site and gallery open inside the app in WebExternalActivity. Dial and mail hand off to
 * other apps and only log when none can handle them.
 */
package com.calteren.wamiAPP.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calteren.wamiAPP.R;
import com.calteren.wamiAPP.WebExternalActivity;
import com.calteren.wamiAPP.adapter.Extra;
import com.calteren.wamiAPP.adapter.ExtraAdapter;
import com.calteren.wamiAPP.json.category.ItemChildren;
import com.calteren.wamiAPP.log.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import settings.General;

/**
 * Azioni della scheda di una foglia: drawer delle informazioni aggiuntive, condivisione,
 * telefono, mail, sito e galleria fotografica.
 */
public class FinalPageActivityHelper {

	private static final String TAG = "FinalPageActivityHelper";

	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final ListView drawerList;
	private final ItemChildren itemChildren;

	public FinalPageActivityHelper(Activity activity, DrawerLayout drawerLayout, ListView drawerList, ItemChildren itemChildren) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.drawerList = drawerList;
		this.itemChildren = itemChildren;
	}

	/**
	 * @return true se la foglia ha voci aggiuntive da mostrare nel drawer
	 */
	public boolean hasExtrafieldsToInsert(ItemChildren itemChildren) {
		// Tests the leaf passed in, not the helper's own. It is true when the altro map is
		// non-empty, even if every value is blank and populateExtraList would add nothing.
		return itemChildren.hasExtraFields() && !itemChildren.getExtraFields().getAltro().isEmpty();
	}

	/**
	 * Aggiunge alla lista le voci aggiuntive della foglia che hanno un valore.
	 */
	public static void populateExtraList(Context context, ItemChildren itemChildren, ArrayList<Extra> extraList) {
		// A leaf without extra fields adds nothing. Entries whose value is null or blank are
		// skipped, so a key mapped to " " is left out. The list is only appended to, so calling
		// twice adds duplicates.
		if (!itemChildren.hasExtraFields())
			return;
		for (Map.Entry<String, String> entry : itemChildren.getExtraFields().getAltro().entrySet()) {
			if (entry.getValue() != null && entry.getValue().trim().length() > 0)
				extraList.add(new Extra(entry.getKey(), entry.getValue()));
		}
	}

	public void setMenuAdapter(ExtraAdapter adapter) {
		drawerList.setAdapter(adapter);
	}

	/**
	 * Il click su una voce chiude il drawer.
	 */
	public void initDrawerOnItemClickListener() {
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click on any row only closes the drawer.
				drawerLayout.closeDrawer(drawerList);
			}
		});
	}

	/**
	 * Apre il drawer se chiuso, lo chiude se aperto.
	 */
	public void animateDrawer() {
		if (drawerLayout.isDrawerOpen(drawerList))
			drawerLayout.closeDrawer(drawerList);
		else
			drawerLayout.openDrawer(drawerList);
	}

	/**
	 * Condivide titolo, indirizzo e sito dell'app.
	 */
	public void share() {
		StringBuilder text = new StringBuilder(itemChildren.getTitle());
		if (itemChildren.hasExtraFields() && itemChildren.getExtraFields().hasIndirizzo())
			text.append(" - ").append(itemChildren.getExtraFields().getIndirizzo());
		text.append("\nhttp://").append(((General) activity.getApplication()).getHTMLUrl());
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, itemChildren.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		// The chooser lets the user pick the target app each time.
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
	}

	public void onPhoneOptionClick(String phone) {
		// ACTION_DIAL only fills in the dialer, and the user places the call.
		start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public void onMailOptionClick() {
		// The email comes from the held leaf, which must have extra fields.
		start(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + itemChildren.getExtraFields().getEmail())));
	}

	/**
	 * Apre il sito nella pagina web dell'app.
	 */
	public void onSiteOptionClick(String site) {
		openWebPage(itemChildren.getTitle(), site.startsWith("http") ? site : "http://" + site);
	}

	/**
	 * Apre la galleria della foglia: le miniature (General.getGalleryThumbnailURL()) rimandano
	 * alle foto originali (General.getGalleryImageURL()).
	 */
	public void onPhotogalleryOptionClick(Activity activity, ItemChildren itemChildren) {
		// Uses the activity and leaf passed in, not the helper's own.
		General general = (General) activity.getApplication();
		StringBuilder html = new StringBuilder("<html><body>");
		// Each photo name is appended to both base URLs. A name p1.jpg links the image base +
		// p1.jpg around a thumbnail at the thumbnail base + p1.jpg.
		for (String photo : itemChildren.getExtraFields().getPhotogallery()) {
			html.append("<a href=\"").append(general.getGalleryImageURL()).append(photo).append("\"><img src=\"")
					.append(general.getGalleryThumbnailURL()).append(photo).append("\"/></a>");
		}
		html.append("</body></html>");
		// The page is Base64 of its UTF-8 bytes inside a data URL, so no file is written. NO_WRAP
		// keeps line breaks out of the URL.
		String data = Base64.encodeToString(html.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
		openWebPage(itemChildren.getTitle(), "data:text/html;charset=utf-8;base64," + data);
	}

	private void openWebPage(String title, String url) {
		Intent intent = new Intent(activity, WebExternalActivity.class);
		intent.putExtra(WebExternalActivity.TITLE_EXTRA, title);
		intent.putExtra(WebExternalActivity.URL_EXTRA, url);
		activity.startActivity(intent);
	}

	/**
	 * Catches only ActivityNotFoundException and logs the intent data, so the page stays open when
	 * no app can dial or send mail.
	 */
	private void start(Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "nessuna app per " + intent.getData());
		}
	}
}
