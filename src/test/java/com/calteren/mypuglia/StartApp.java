/*
 * Finds the launcher activity the way a launcher would, by querying the package manager for the
 * app's MAIN/LAUNCHER entry. It builds that activity with an explicit intent and lets the main
 * looper drain before reading the view tree. The decor view is then walked for visible texts and
 * drawn into an ARGB bitmap. The native graphics mode declared on the class is what makes that
 * drawing produce real pixels.
 */
package com.calteren.mypuglia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import appserver.AppServer;

/**
 * Starts the app as a launcher would, in Robolectric, with the app server stand-in running, and
 * shows what the home screen holds: its texts on standard output and a PNG of the window in
 * target/home.png. Run: see README (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppServer server = new AppServer(Integer.getInteger("http.proxyPort")).start();
		try {
			android.app.Application app = RuntimeEnvironment.getApplication();
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			// Takes the first match; with no launcher entry in the manifest, get(0) throws.
			ActivityInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
			System.out.println("launcher entry: " + launcher.name);
			main.setClassName(launcher.packageName, launcher.name);
			Activity home = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), main).setup().get();
			// Runs tasks posted during setup, so views filled asynchronously show up in the
			// output.
			ShadowLooper.idleMainLooper();
			View window = home.getWindow().getDecorView();
			System.out.println("home screen texts:");
			printTexts(window);
			// createBitmap rejects a zero width or height, so this relies on setup having laid out
			// the window.
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			// The path is relative to the working directory; if the target directory does not
			// exist, the stream throws.
			try (FileOutputStream out = new FileOutputStream("target/home.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("window picture: target/home.png");
		} finally {
			// The server is stopped even when starting, printing or drawing fails.
			server.stop();
		}
	}

	/**
	 * Walks depth-first in child order. A view that is invisible or gone is skipped together with
	 * its whole subtree, and buttons print too since they are TextViews.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
