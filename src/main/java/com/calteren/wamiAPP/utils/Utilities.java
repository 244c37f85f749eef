/*
 * Static helpers shared by the app's screens. They check connectivity, set up the action bar, load
 * images with Picasso and format distance, price band and opening hours. They also copy a stream
 * to a private file, open a tapped leaf, and POST a form. Several helpers read their settings from
 * the Application, which must be a General. The opening-hours helper works with ItemChildren and
 * OpeningPeriod using the same app time zone.
 */
package com.calteren.wamiAPP.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.calteren.wamiAPP.R;
import com.calteren.wamiAPP.json.category.ItemChildren;
import com.calteren.wamiAPP.json.category.OpeningPeriod;
import com.calteren.wamiAPP.log.Log;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.TimeZone;

import settings.General;

public class Utilities {

	private static final String TAG = "Utilities";

	/**
	 * nome del file in cui createFileFromInputStream copia lo stream
	 */
	private static final String STREAM_FILE_NAME = "map_file";

	/**
	 * @return true se il dispositivo &egrave; connesso a una rete, senza mostrare messaggi
	 */
	public static boolean checkNetworkConnectionNoToast(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no active network.
		return info != null && info.isConnected();
	}

	/**
	 * Mostra il pulsante up e, se non null, il titolo dato.
	 */
	public static void configureActionBar(SherlockFragmentActivity activity, String title) {
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (title != null)
			activity.getSupportActionBar().setTitle(title);
	}

	/**
	 * Carica nella view l'immagine dell'url (relativo a General.getImgURL() se non comincia con
	 * http), mostrando placeholder fino al caricamento.
	 */
	public static void setPicassoImage(ImageView imageView, String image, int placeholder) {
		Context context = imageView.getContext();
		// Any value starting with "http", https included, is used as it is. Anything else is
		// treated as a path after getImgURL.
		String url = image.startsWith("http") ? image : ((General) context.getApplicationContext()).getImgURL() + image;
		// Picasso loads the image asynchronously and shows the placeholder until it arrives.
		Picasso.with(context).load(url).placeholder(placeholder).into(imageView);
	}

	/**
	 * @return la distanza fra le due posizioni nell'unit&agrave; preferita, null se una manca
	 */
	public static String calculateDistance(Context context, Location from, Location to) {
		if (from == null || to == null)
			return null;
		// distanceTo gives metres, which the formatter turns into m or km text.
		return DistancePreferencesUtils.getPreferredDistanceString(context, from.distanceTo(to));
	}

	public static void performHapticFeedBack(Context context, View view) {
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
	}

	/**
	 * @return la fascia di prezzo come simbolo della valuta dell'app ripetuto (2 diventa "€€")
	 */
	public static String formatFasciaPrezzo(Context context, int fasciaPrezzo) {
		String symbol = ((General) context.getApplicationContext()).getCurrency().getSymbol();
		StringBuilder s = new StringBuilder();
		// A band of 0 or less gives an empty string.
		for (int i = 0; i < fasciaPrezzo; i++)
			s.append(symbol);
		return s.toString();
	}

	/**
	 * @return le fasce orarie di oggi separate da virgole, R.string.closed_today se oggi
	 *         &egrave; chiuso, null se il periodo corrente non c'&egrave;
	 */
	public static String formatOrari(Context context, ItemChildren itemChildren) {
		OpeningPeriod period = itemChildren.getCurrentPeriod(context);
		if (period == null)
			return null;
		// Uses the app time zone, as getCurrentPeriod does, so the period and the weekday are
		// judged from the same clock.
		String[] hours = period.getHours(Calendar.getInstance(TimeZone.getTimeZone(((General) context.getApplicationContext()).getCurrentTimeZone())));
		if (hours.length == 0)
			return context.getString(R.string.closed_today);
		// For example, this gives "09:00-13:00, 16:00-20:00".
		return TextUtils.join(", ", hours);
	}

	/**
	 * Copia lo stream in un file privato dell'app e lo chiude.
	 * @return il file, null se la copia non riesce
	 */
	public static File createFileFromInputStream(Context context, InputStream inputStream) {
		// The name is fixed, so each call overwrites the file written by the previous call.
		File file = new File(context.getFilesDir(), STREAM_FILE_NAME);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				// read returns -1 at end of stream, which ends the loop.
				for (int n; (n = inputStream.read(buffer)) > 0;)
					out.write(buffer, 0, n);
			} finally {
				// Both streams are closed whether or not the copy succeeds.
				out.close();
				inputStream.close();
			}
			return file;
		} catch (IOException e) {
			Log.e(TAG, "impossibile copiare lo stream: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Apre la foglia cliccata: una foglia browser apre General.getWebClass() sul suo sito, le
	 * altre leafClass con l'extra "itemChildren".
	 */
	public static void selectAction(Activity activity, Class<?> leafClass, ItemChildren itemChildren) {
		Intent intent;
		// Browser leaves must have ExtraFields, or getSitoWeb fails here.
		if (itemChildren.getCatType() == ItemChildren.CatType.CATEGORY_BROWSER) {
			intent = new Intent(activity, ((General) activity.getApplication()).getWebClass());
			intent.putExtra("title", itemChildren.getTitle());
			intent.putExtra("url", itemChildren.getExtraFields().getSitoWeb());
		} else {
			intent = new Intent(activity, leafClass);
			// ItemChildren is Parcelable, so the node travels as its own JSON.
			intent.putExtra("itemChildren", itemChildren);
		}
		activity.startActivity(intent);
		// Called right after startActivity so the custom animation applies to this transition.
		activity.overridePendingTransition(R.anim.dx_to_sx, R.anim.back_exit);
	}

	/**
	 * Invia in POST i parametri dati (nome, valore, nome, valore...) come form all'url; da
	 * chiamare fuori dal thread della UI.
	 * @return il codice di risposta HTTP, -1 se l'invio non riesce
	 */
	public static int postForm(String url, String... params) {
		try {
			StringBuilder body = new StringBuilder();
			// Reads the parameters in pairs, and a trailing name without a value is skipped.
			// ("a","1","b","x y") gives "a=1&b=x+y".
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Enabling output makes HttpURLConnection send a POST.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
				// Reading the response code sends the request and waits for the reply.
				return connection.getResponseCode();
			} finally {
				// Disconnects on every path, including when reading the reply fails.
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e(TAG, "invio a " + url + " non riuscito: " + e.getMessage());
			return -1;
		}
	}
}
