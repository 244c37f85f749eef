/*
 * Shows one URL in a WebView that fills the activity, with the title taken from the intent. Back
 * walks the WebView history before leaving, while up closes the page at once.
 */
package com.calteren.wamiAPP;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.calteren.wamiAPP.utils.Utilities;

/**
 * Pagina web dentro l'app: apre l'url dell'extra "url" con il titolo dell'extra "title".
 */
public class WebExternalActivity extends SherlockFragmentActivity {

	public static final String TITLE_EXTRA = "title";
	public static final String URL_EXTRA = "url";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WebView is built in code and kept in a field so that back can query its history.
		webView = new WebView(this);
		// i link si aprono nella stessa pagina
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		Utilities.configureActionBar(this, getIntent().getStringExtra(TITLE_EXTRA));
		webView.loadUrl(getIntent().getStringExtra(URL_EXTRA));
	}

	@Override
	public void onBackPressed() {
		// Back goes through visited pages first. After following two links, two presses return to
		// the first page and a third closes the activity.
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up leaves at once and skips the history that back walks.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
