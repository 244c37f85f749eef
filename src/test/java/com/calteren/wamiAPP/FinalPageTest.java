/*
 * Exercises the detail page for places from the shipped tree, opened by id. It checks which rows
 * are shown or hidden, what each button or menu item starts, and what back does when the page was
 * opened from a notification. Parts of the page are filled after setup, so await polls a condition
 * while idling the main looper, and text reads a view only when it is visible. Started activities
 * are read from the shadow activity in order, so every helper that takes the next started intent
 * must run right after the click that caused it.
 */
package com.calteren.wamiAPP;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calteren.mypuglia.MainActivityMyPuglia;
import com.calteren.wamiAPP.adapter.Extra;
import com.calteren.wamiAPP.fragments.DiscountDialogFragment;
import com.calteren.wamiAPP.json.category.ItemChildren;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FinalPageTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The n_from flag marks a page opened from a notification; of what these tests check, it
	 * changes only what back does.
	 */
	private FinalPageActivity open(Class<? extends FinalPageActivity> c, int id, boolean fromNotification) {
		Intent i = new Intent(app, c).putExtra("itemChildren", ItemChildren.getItemChildren(app, id));
		return Robolectric.buildActivity(c, i.putExtra("n_from", fromNotification)).setup().get();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Checks the condition first and fails once 10 seconds have passed. Otherwise it sleeps 10
		// ms and runs pending main-looper tasks before checking again.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ShadowLooper.idleMainLooper()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	private static String text(FinalPageActivity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// Returns null for a hidden row, so comparing against a string also asserts that the row
		// is visible.
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	private static View menuItem(FinalPageActivity a, int id) {
		// Menu items appear in the decor view under their item ids: item 1 starts the share
		// chooser and item 2 opens the drawer, as the tests below rely on.
		return a.getWindow().getDecorView().findViewById(id);
	}

	@Test
	public void payingPageShowsItsFieldsDiscountAndExtraDrawer() throws Exception {
		FinalPageActivity a = open(FinalPageActivity.class, 101, false);
		assertEquals("Trattoria del Porto", text(a, R.id.title));
		assertEquals("Seafood by the harbour", text(a, R.id.subtitle));
		assertTrue(text(a, R.id.content).startsWith("Fresh fish from the morning market"));
		assertEquals("Molo San Nicola 3, Bari", text(a, R.id.address));
		assertEquals("2", text(a, R.id.photogallery));
		assertEquals("€€", text(a, R.id.price));
		assertEquals(a.getString(R.string.book_my_table), text(a, R.id.btn_prenota));
		assertEquals("10%", text(a, R.id.sconto));
		assertEquals(View.GONE, a.findViewById(R.id.nearest_container).getVisibility());
		// Tapping the discount box adds the dialog through a fragment transaction, which commits
		// only once the looper is idled.
		a.findViewById(R.id.sconto_box).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DiscountDialogFragment);

		ListView drawer = (ListView) a.findViewById(R.id.left_drawer);
		// The drawer adapter is set asynchronously, so its contents are read only after it
		// appears.
		await(() -> drawer.getAdapter() != null);
		List<String> extras = new ArrayList<>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			extras.add(((Extra) drawer.getAdapter().getItem(i)).getName());
		assertEquals(List.of("Parking", "Wi-Fi"), extras);
		menuItem(a, 2).performClick();
		DrawerLayout layout = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		// The drawer slides open over several frames. Each pass lets the layout advance its scroll
		// and moves the looper forward 20 ms, giving up after 50 frames.
		for (int frame = 0; frame < 50 && !layout.isDrawerOpen(drawer); frame++) {
			layout.computeScroll();
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		assertTrue(layout.isDrawerOpen(drawer));
	}

	@Test
	public void pageWithoutFieldsHidesTheirRows() throws Exception {
		// Place 301 has only an address, so every other row must be gone.
		FinalPageActivity a = open(FinalPageActivity.class, 301, false);
		assertEquals("Piazza Mercantile 2, Bari", text(a, R.id.address));
		for (int id : new int[] { R.id.content, R.id.phone, R.id.mail, R.id.web_site, R.id.gallery, R.id.price,
				R.id.transparent_header, R.id.photogallery_container, R.id.prenota_container, R.id.sconto_box })
			assertEquals(View.GONE, a.findViewById(id).getVisibility());
		// The drawer is removed and the hours row hidden only after loading, hence the wait.
		// Without extras, the drawer's menu item is absent too.
		await(() -> a.findViewById(R.id.left_drawer) == null && a.findViewById(R.id.orari_container).getVisibility() == View.GONE);
		assertNotNull(menuItem(a, 1));
		assertNull(menuItem(a, 2));
	}

	@Test
	public void freePageListsNearbyPayingPlacesInsideTheAppArea() throws Exception {
		FinalPageActivity a = open(FinalPageActivity.class, 102, false);
		ViewGroup near = (ViewGroup) a.findViewById(R.id.nearest_container);
		// Nearby places are added after setup, so the container is read only once it has children.
		await(() -> near.getChildCount() > 0);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < near.getChildCount(); i++)
			titles.add(((TextView) near.getChildAt(i).findViewById(R.id.title)).getText().toString());
		assertTrue(titles.toString(), titles.containsAll(List.of("Hotel Lungomare", "Ristorante Adriatico")));
		// Locanda Oltremare is a paying place but lies outside the app area, so it must be
		// missing.
		assertFalse(titles.contains("Locanda Oltremare"));
		// A nearby entry opens the offline variant of the page with the tapped node.
		near.getChildAt(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OfflineFinalPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(titles.get(0), next.<ItemChildren>getParcelableExtra("itemChildren").getTitle());
	}

	@Test
	public void actionsStartWhatTheyShould() {
		FinalPageActivity a = open(FinalPageActivity.class, 101, false);
		ShadowActivity s = shadowOf(a);
		menuItem(a, 1).performClick();
		// The share item starts a chooser, so the send intent is the one wrapped inside it.
		Intent send = s.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Trattoria del Porto - Molo San Nicola 3, Bari"));
		a.findViewById(R.id.phone).performClick();
		Intent call = s.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:+39 080 000001", call.getAction() + " " + call.getData());
		a.findViewById(R.id.mail).performClick();
		Intent mail = s.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " mailto:info@trattoria.example", mail.getAction() + " " + mail.getData());
		a.findViewById(R.id.web_site).performClick();
		// Website, gallery and booking all go through WebExternalActivity. Each web() call
		// consumes one started intent, so clicks and calls must alternate as they do here.
		assertEquals("http://trattoria.example", web(s));
		a.findViewById(R.id.gallery).performClick();
		// The gallery is passed as an inline HTML page rather than a remote address.
		assertTrue(web(s).startsWith("data:text/html"));
		a.findViewById(R.id.btn_prenota).performClick();
		assertEquals("http://booking.example/trattoria", web(s));

		a.findViewById(R.id.content).performClick();
		Intent leaf = s.getNextStartedActivity();
		assertEquals(LeafContentActivity.class.getName(), leaf.getComponent().getClassName());
		// Extras a, b and d carry the title, subtitle and place colour as an int; c carries the
		// content text with its markup kept.
		assertEquals("Trattoria del Porto|Seafood by the harbour|" + Color.parseColor("#C62828"),
				leaf.getStringExtra("a") + "|" + leaf.getStringExtra("b") + "|" + leaf.getIntExtra("d", 0));
		assertTrue(leaf.getStringExtra("c").contains("**recommended**"));
		assertMapOpens(a, CustomMapActivity.class);
	}

	private static String web(ShadowActivity s) {
		Intent i = s.getNextStartedActivity();
		assertEquals(WebExternalActivity.class.getName(), i.getComponent().getClassName());
		return i.getStringExtra("url");
	}

	/**
	 * Clicks the first child of the map container and checks the started map screen: its points
	 * list must be headed by place 101, with the title and colour in extras a and b. The id is
	 * fixed, so only pages for place 101 may use this helper.
	 */
	private static void assertMapOpens(FinalPageActivity a, Class<?> map) {
		((ViewGroup) a.findViewById(R.id.map)).getChildAt(0).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(map.getName(), i.getComponent().getClassName());
		ArrayList<ItemChildren> points = i.getParcelableArrayListExtra("points");
		assertEquals(101, points.get(0).getId());
		assertEquals("Trattoria del Porto " + Color.parseColor("#C62828"), i.getStringExtra("a") + " " + i.getIntExtra("b", 0));
	}

	@Test
	public void offlinePageOpensTheOfflineMap() {
		// The offline page differs only in which map activity it starts.
		assertMapOpens(open(OfflineFinalPageActivity.class, 101, false), OfflineCustomMapActivity.class);
	}

	@Test
	public void backFromNotificationGoesHome() {
		FinalPageActivity a = open(FinalPageActivity.class, 101, true);
		// When opened from a notification, back starts the home screen before finishing; when
		// opened normally, back only finishes.
		a.onBackPressed();
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivityMyPuglia.class.getName(), home.getComponent().getClassName());
		assertTrue(a.isFinishing());
		FinalPageActivity b = open(FinalPageActivity.class, 101, false);
		b.onBackPressed();
		assertNull(shadowOf(b).getNextStartedActivity());
		assertTrue(b.isFinishing());
	}
}
