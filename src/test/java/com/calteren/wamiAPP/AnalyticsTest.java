/*
 * Checks that screen views and actions reach both the app server's track endpoint and the
 * analytics tracker. Requests are seen through server.await, which waits for a recorded line
 * containing the given text and yields null on timeout. Tracker hits are read back from the
 * tracker's hit list, newest last. The static debug flag switches all sending off, so it is reset
 * after every test.
 */
package com.calteren.wamiAPP;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.calteren.mypuglia.GeneralMyPuglia;
import com.calteren.mypuglia.MainActivityMyPuglia;
import com.calteren.wamiAPP.json.category.ItemChildren;
import com.google.analytics.tracking.android.GoogleAnalytics;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private AppServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppServer(Integer.getInteger("http.proxyPort")).start();
	}

	@After
	public void stopServer() {
		// The flag is static and would otherwise leak into the next test.
		GeneralMyPuglia.debug = false;
		server.stop();
	}

	private List<Map<String, String>> hits() {
		return GoogleAnalytics.getInstance(app).getTracker(GeneralMyPuglia.TRACKING_ID).getHits();
	}

	/**
	 * Joins the values of the given keys from the newest hit with single spaces; for example, keys
	 * &t and &cd give "appview Trattoria del Porto". A missing key adds the word null, and an
	 * empty hit list makes this throw.
	 */
	private String lastHit(String... keys) {
		Map<String, String> hit = hits().get(hits().size() - 1);
		StringBuilder s = new StringBuilder();
		for (String key : keys)
			s.append(' ').append(hit.get(key));
		return s.toString().trim();
	}

	private FinalPageActivity open(int id) {
		Intent i = new Intent(app, FinalPageActivity.class).putExtra("itemChildren", ItemChildren.getItemChildren(app, id));
		return Robolectric.buildActivity(FinalPageActivity.class, i).setup().get();
	}

	@Test
	public void finalPageViewAndActionsAreTracked() throws Exception {
		FinalPageActivity a = open(101);
		String view = server.await("action=view", 5000);
		// A server record reads as method, path, then the form body.
		assertEquals("POST /wami/track wami_id=YOUR_WAMI_ID&title=Trattoria+del+Porto&action=view&id=101&root=Eating", view);
		assertEquals("appview Trattoria del Porto", lastHit("&t", "&cd"));
		a.findViewById(R.id.phone).performClick();
		assertNotNull(server.await("title=Trattoria+del+Porto&action=call&id=101", 5000));
		assertEquals("event view call Trattoria del Porto", lastHit("&t", "&ec", "&ea", "&el"));
	}

	@Test
	public void folderOpenedInTheHomeListIsTracked() throws Exception {
		Activity home = Robolectric.buildActivity(MainActivityMyPuglia.class).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The tracked title here is eating, while the root name is Eating.
		assertNotNull(server.await("/wami/track wami_id=YOUR_WAMI_ID&title=eating&action=view&id=1&root=Eating", 5000));
		assertEquals("appview eating", lastHit("&t", "&cd"));
	}

	@Test
	public void debugModeSendsNothing() throws Exception {
		GeneralMyPuglia.debug = true;
		int before = hits().size();
		open(101).findViewById(R.id.phone).performClick();
		// The one-second wait is the window in which no request may arrive.
		assertNull(server.await("/wami/track", 1000));
		assertEquals(before, hits().size());
	}
}
