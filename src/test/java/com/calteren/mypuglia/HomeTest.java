package com.calteren.mypuglia;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void launcherOpensHome() {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Activity a = Robolectric.buildActivity(MainActivityMyPuglia.class, launch).setup().get();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		System.out.println("count " + list.getAdapter().getCount() + " title " + a.getTitle());
	}
}
