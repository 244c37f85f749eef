/*
 * A Robolectric test that launches the activity behind the app's launcher intent and checks the
 * home list and title. The list must show exactly the four root categories, in file order.
 */
package com.calteren.mypuglia;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void launcherEntryOpensTheHomeWithTheRootCategories() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The tests need the app's General subclass as the Application.
		assertTrue(app instanceof GeneralMyPuglia);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Uses the class from the launch intent, so the test follows whatever activity the
		// manifest marks as launcher. setup() drives it through create, start and resume.
		Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		String[] roots = { "Eating", "Things to do", "Nightlife", "Sleeping" };
		// Footer views are not rows, so they are left out of the count.
		assertEquals(roots.length, list.getCount() - list.getFooterViewsCount());
		for (int i = 0; i < roots.length; i++)
			assertEquals(roots[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
		assertEquals(home.getString(R.string.app_name), home.getTitle().toString());
	}
}
