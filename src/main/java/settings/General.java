/*
 * The base Application for each app: it supplies URLs, file names, activity classes, map bounds,
 * time zone and currency through abstract getters. The shared code obtains them by casting
 * getApplicationContext() to General. It also stores whether GCM registration has been attempted.
 */
package settings;

import android.app.Application;
import android.content.Context;

import com.calteren.wamiAPP.utils.CurrencyManager;

/**
 * Impostazioni comuni a tutte le app: ogni app la estende (vedi GeneralMyPuglia) e ne fornisce i
 * valori.
 */
public abstract class General extends Application {

	/**
	 * Emisfero in cui si trova l'area dell'app
	 */
	public enum Emisphere {
		NORTH_EMISPHERE, SOUTH_EMISPHERE
	}

	/* chiave del flag di tentata registrazione a GCM nelle impostazioni dell'app */
	private static final String TRIED_GCM_REGISTRATION = "tried_gcm_registration";

	/**
	 * @return true se l'app ha gi&agrave; tentato la registrazione a GCM
	 */
	public boolean hasTriedToRegisterToGCM() {
		// Read from the preferences file named by getAppSettings. It is false until set.
		return getSharedPreferences(getAppSettings(), Context.MODE_PRIVATE).getBoolean(TRIED_GCM_REGISTRATION, false);
	}

	public void setHasTriedToRegisterToGCM(boolean tried) {
		// commit writes synchronously on the calling thread.
		getSharedPreferences(getAppSettings(), Context.MODE_PRIVATE).edit().putBoolean(TRIED_GCM_REGISTRATION, tried).commit();
	}

	public abstract String getRootURL();

	public abstract String getJsonCategoryURL();

	public abstract String getJsonCategoryURLZIP();

	public abstract String getJsonCategoryURLZIPEn();

	public abstract String getJsonAttachmentURL();

	public abstract String getImgURL();

	public abstract String getEventiXMLURL();

	public abstract String getNewsXMLURL();

	public abstract String getFacebookURL();

	public abstract String getWorkingSet();

	/**
	 * The name of the preferences file, which LocationPreferences also reads.
	 */
	public abstract String getAppSettings();

	/**
	 * The asset that ItemChildren parses for the category tree.
	 */
	public abstract String getJsonCategoryFileName();

	public abstract String getJsonCategoryZipFileName();

	public abstract String getJsonAttachmentFileName();

	public abstract String getCategorySharPrefName();

	/**
	 * The activity that a tap on a push notification opens.
	 */
	public abstract Class<?> getHomeClass();

	public abstract String getGCMSenderID();

	public abstract String getGCMServerURL();

	public abstract String[] getAlternativeLanguages();

	public abstract String getJsonZipPacketName();

	public abstract String getAndroidVersionURL();

	public abstract String getDefaultLanguage();

	public abstract String getTrackingID();

	public abstract boolean isDebugOn();

	public abstract String getFacebookPageID();

	public abstract Class<?> getNLevelClass();

	public abstract Class<?> getEventClass();

	/**
	 * The activity opened for browser leaves, with the extras "title" and "url".
	 */
	public abstract Class<?> getWebClass();

	public abstract Class<?> getSearchClass();

	public abstract String getGalleryImageURL();

	public abstract String getGalleryThumbnailURL();

	public abstract double getDefaultLatitude();

	public abstract double getDefaultLongitude();

	/**
	 * The four corners bound the area searched by getNearestLeavesItemChildrenInBBOX.
	 */
	public abstract double getBottomLeftLatitude();

	public abstract double getBottomLeftLongitude();

	public abstract double getRightTopLatitude();

	public abstract double getRightTopLongitude();

	public abstract String getWeatherCityJSON();

	public abstract String getJsonMarkerURL();

	public abstract String getJsonMarkerFileName();

	public abstract String getMailContact();

	public abstract String getMapNodesURL();

	public abstract String getMapNodesFileName();

	public abstract String getMapNodesDirectory();

	public abstract String getWeatherConditionJSONUrl();

	public abstract int getMapResource();

	public abstract Emisphere getEmisphere();

	/**
	 * The time zone ID used to judge today's opening hours.
	 */
	public abstract String getCurrentTimeZone();

	public abstract double getHalfSideAmerigoSquare();

	public abstract int getMinNumberResultsAmerigoQuery();

	/**
	 * Its symbol is repeated to show the price band.
	 */
	public abstract CurrencyManager.Currency getCurrency();

	public abstract String getWamiID();

	public abstract String getHTMLUrl();
}
