/*
 * Shows a leaf page whose map click opens the offline map screen, passing on the page's points,
 * title and colour.
 */
package com.calteren.wamiAPP;

import android.content.Intent;
import android.view.View;

import com.calteren.wamiAPP.utils.Utilities;

/**
 * Scheda di una foglia aperta da una notifica, dai luoghi vicini o da un itinerario: la mappa
 * si apre sulla mappa offline.
 */
public class OfflineFinalPageActivity extends FinalPageActivity {

	@Override
	public void onMapClick(View v) {
		// Haptic feedback comes first, then the same three extras that CustomMapActivity reads.
		Utilities.performHapticFeedBack(this, v);
		Intent intent = new Intent(this, OfflineCustomMapActivity.class);
		intent.putExtra(CustomMapActivity.POINTS_EXTRA, getPointList());
		intent.putExtra(CustomMapActivity.TITLE_EXTRA, itemChildren.getTitle());
		intent.putExtra(CustomMapActivity.COLOR_EXTRA, itemChildren.getColor());
		startActivity(intent);
	}
}
