/*
 * Shows a text page from intent extras: a title, an optional subtitle and Markdown content
 * rendered as formatted text with clickable links. onCreate fills the views and calls the
 * superclass last. configureActionBar titles the action bar with the same title and optionally
 * tints it with a passed color.
 */
package com.calteren.wamiAPP;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.calteren.wamiAPP.notifications.NotificationActivity;
import com.calteren.wamiAPP.utils.Utilities;

import in.uncod.android.bypass.Bypass;

import java.lang.ref.WeakReference;

public class LeafContentActivity extends NotificationActivity {
	
	private static final String TAG = "LeafContentActivity";

	/**
	 * campo dati relativo al titolo.
	 */
	public static final String TITLE_EXTRA = "a";
	
	/**
	 * campo dati relativo al sottotitolo.
	 */
	public static final String SUBTITLE_EXTRA = "b";

	/**
	 * campo dati relativo al contenuto.
	 */
	public static final String CONTENT_EXTRA = "c";

	/**
	 * campo relativo al colore scelto dall'activity leaf.
	 */
	public static final String COLOR_EXTRA = "d";


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and every view is filled before super.onCreate runs at the end of this
		// method.
		setContentView(R.layout.leaf_content_activity);

		WeakReference<TextView> title = new WeakReference<TextView>((TextView) findViewById(R.id.title));
		WeakReference<TextView> subtitle = new WeakReference<TextView>((TextView) findViewById(R.id.subtitle));

		WeakReference<TextView> txt = new WeakReference<TextView>((TextView) findViewById(R.id.content));

		title.get().setText(getIntent().getStringExtra(TITLE_EXTRA));
		// A missing or whitespace-only subtitle hides the subtitle view with GONE, so it takes no
		// space.
		if (getIntent().getStringExtra(SUBTITLE_EXTRA) != null && !getIntent().getStringExtra(SUBTITLE_EXTRA).trim().equals("")) {
			subtitle.get().setText(getIntent().getStringExtra(SUBTITLE_EXTRA));
		} else {
			subtitle.get().setVisibility(View.GONE);
		}
		
		if (getIntent().hasExtra(CONTENT_EXTRA)) {

			String content = getIntent().getStringExtra(CONTENT_EXTRA);
			
			// Null or empty content leaves the content view as the layout defines it. Otherwise
			// Bypass turns the Markdown into spans, and LinkMovementMethod makes their links
			// clickable.
			if(content != null && content.length() > 0) {

				// converto il markdown in testo formattato
				Bypass bypass = new Bypass();
				CharSequence cs = bypass.markdownToSpannable(content);
				txt.get().setText(cs);
				txt.get().setMovementMethod(LinkMovementMethod.getInstance());
			}
		}

		// setTextIsSelectable exists only from Honeycomb on. The title and subtitle become
		// selectable, while the content stays unselectable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			title.get().setTextIsSelectable(true);
			subtitle.get().setTextIsSelectable(true);
			txt.get().setTextIsSelectable(false);
		}
		
		title.clear();
		subtitle.clear();
		txt.clear();

		configureActionBar();

		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Configura la action bar per questa activity
	 */
	protected void configureActionBar() {
		Utilities.configureActionBar(this, getIntent().getStringExtra(TITLE_EXTRA));

		if (getIntent().hasExtra(COLOR_EXTRA)) {
			// Only the red, green and blue channels of the passed color are kept, so the
			// background is always opaque; for example, 0x80FF0000 becomes 0xFFFF0000.
			int p = getIntent().getIntExtra(COLOR_EXTRA, 0);
			ColorDrawable c = new ColorDrawable(Color.rgb(Color.red(p), Color.green(p), Color.blue(p)));
			getSupportActionBar().setBackgroundDrawable(c);
			getSupportActionBar().setDisplayShowTitleEnabled(true);

			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home icon acts like back, and the event still goes on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void registerNotificationParams() {
		
	}

}
