package com.calteren.wamiAPP;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Dichiarata nel manifest e restituita da General; non ha ancora contenuti propri.
 */
public class SearchActivity extends SherlockFragmentActivity {
}
