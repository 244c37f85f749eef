/*
 * Hosts navigation of the category tree and keeps the route of node ids walked from the root. The
 * hosted fragment reads the current node with getCurrentPosition(), moves with addToRoute() and
 * pop(), then calls onListChanged() to refresh the title and up button. Back and up both go
 * through onBackPressed. It asks the fragment to step back one level until the route is empty, and
 * only then leaves the activity. The order action opens the fragment's sort dialog, and a single
 * leaf can be shown on a CustomMapActivity.
 */
package com.calteren.wamiAPP;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.calteren.wamiAPP.fragments.NavigationFragment;
import com.calteren.wamiAPP.interfaces.NavigationListControls;
import com.calteren.wamiAPP.interfaces.TreeNavigator;
import com.calteren.wamiAPP.json.category.ItemChildren;

import java.util.ArrayList;

import org.mapsforge.core.model.GeoPoint;

/**
 * Navigazione dell'albero delle categorie: il layout ospita NavigationFragment (lista) sui
 * telefoni e NavigationGridFragment (griglia @id/grid) sugli schermi large. L'activity tiene il
 * percorso di id dalla radice; back risale di un livello, e dalla radice esce.
 */
public class NavigationActivity extends SherlockFragmentActivity implements TreeNavigator {

	/**
	 * Holds the ids from the root to the shown level, and an empty list means the root. For
	 * example, [12, 40] shows the children of node 40, and one pop() goes back to 12.
	 */
	private final ArrayList<Integer> route = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_activity);
	}

	/**
	 * The fragment in the navigation_fragment slot must implement NavigationListControls, or this
	 * cast fails.
	 */
	protected NavigationListControls getNavigationList() {
		return (NavigationListControls) getSupportFragmentManager().findFragmentById(R.id.navigation_fragment);
	}

	/**
	 * @return la classe dell'activity che apre le foglie
	 */
	public Class<?> getLeafActivityClass() {
		return FinalPageActivity.class;
	}

	@Override
	public int getCurrentPosition() {
		// An empty route yields ROOT_ID, so callers never index into an empty list at the root.
		return route.isEmpty() ? ItemChildren.ROOT_ID : route.get(route.size() - 1);
	}

	@Override
	public void addToRoute(int id) {
		route.add(id);
	}

	@Override
	public void pop() {
		// Popping an empty route does nothing, so extra pops stay at the root.
		if (!route.isEmpty())
			route.remove(route.size() - 1);
	}

	/**
	 * Il titolo &egrave; quello del livello corrente, il nome dell'app alla radice.
	 */
	@Override
	public void onListChanged() {
		boolean root = route.isEmpty();
		// Below the root, the title is looked up by id each time the list changes.
		setTitle(root ? getString(R.string.app_name) : ItemChildren.getItemChildren(this, getCurrentPosition()).getTitle());
		getSupportActionBar().setDisplayHomeAsUpEnabled(!root);
	}

	/**
	 * La lista riceve un footer, cos&igrave; il suo adapter &egrave; un HeaderViewListAdapter.
	 */
	@Override
	public void onListSetup(AbsListView list) {
		// The footer count check stops repeated setups from adding a second footer. Grids and
		// other non-ListView lists are left untouched.
		if (list instanceof ListView && ((ListView) list).getFooterViewsCount() == 0)
			((ListView) list).addFooterView(new View(this), null, false);
	}

	@Override
	public void openMapAndFocusMarker(GeoPoint geoPoint, ItemChildren itemChildren) {
		// The map gets a one-element list holding just this leaf, with its title and colour.
		// geoPoint is not passed on.
		ArrayList<ItemChildren> points = new ArrayList<ItemChildren>();
		points.add(itemChildren);
		Intent intent = new Intent(this, CustomMapActivity.class);
		intent.putExtra(CustomMapActivity.POINTS_EXTRA, points);
		intent.putExtra(CustomMapActivity.TITLE_EXTRA, itemChildren.getTitle());
		intent.putExtra(CustomMapActivity.COLOR_EXTRA, itemChildren.getColor());
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// At the root, the normal back finishes the activity. Otherwise the fragment goes back one
		// level, and the route is not popped here but left to returnToPrevious().
		if (route.isEmpty())
			super.onBackPressed();
		else
			getNavigationList().returnToPrevious();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The order action is offered at every level and shown in the bar when there is room.
		menu.add(Menu.NONE, NavigationFragment.ACTION_ORDER, 0, R.string.order).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case NavigationFragment.ACTION_ORDER:
			getNavigationList().showOrderDialog();
			return true;
		// Up acts exactly like back, one level at a time.
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
