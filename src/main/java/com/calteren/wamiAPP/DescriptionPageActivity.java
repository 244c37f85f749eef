/*
 * Turns one ItemChildren from the intent into the plain extras that LeafContentActivity reads, so
 * a text-only leaf reuses that page.
 */
package com.calteren.wamiAPP;

import android.os.Bundle;

import com.calteren.wamiAPP.json.category.ItemChildren;

/**
 * Pagina di una foglia di solo testo: mostra come LeafContentActivity titolo, sottotitolo e
 * descrizione dell'ItemChildren ricevuto nell'extra "itemChildren".
 */
public class DescriptionPageActivity extends LeafContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ItemChildren itemChildren = getIntent().getParcelableExtra("itemChildren");
		// The extras are written onto the same intent before super.onCreate reads them. The
		// "itemChildren" extra must be present.
		getIntent().putExtra(TITLE_EXTRA, itemChildren.getTitle())
				.putExtra(SUBTITLE_EXTRA, itemChildren.getSubtitle())
				.putExtra(CONTENT_EXTRA, itemChildren.getDescription())
				.putExtra(COLOR_EXTRA, itemChildren.getColor());
		super.onCreate(savedInstanceState);
	}
}
