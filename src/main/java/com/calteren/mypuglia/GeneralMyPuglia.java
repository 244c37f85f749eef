package com.calteren.mypuglia;

import com.calteren.wamiAPP.EventActivity;
import com.calteren.wamiAPP.NavigationActivity;
import com.calteren.wamiAPP.SearchActivity;
import com.calteren.wamiAPP.WebActivity;
import com.calteren.wamiAPP.utils.CurrencyManager;

import java.util.Locale;

import settings.General;

/**
 * App-wide settings for this app. Every getter returns a constant from this class or a literal, so
 * changing an endpoint only means editing that constant.
 */
public class GeneralMyPuglia extends General {

	/**
	 * stringa di informazione sull'applicazione
	 */
	public static final String WORKING_SET = "mypuglia";

	/**
	 * dominio del server
	 */
	public static final String DOMAIN = "app-server.example";

	/**
	 * url principale per recuperare json sugli url
	 */
	public static final String JSON_CATEGORY_URL = "http://app-server.example/category_json";
	
	/**
	 * url principale per recuperare tutti i marker json sugli url 
	 * e calcolare la mappa
	 */
	public static final String JSON_MARKER_URL = "http://app-server.example/all_markers_name.json";

	/**
	 * url principale per recuperare zip sugli url
	 */
	public static final String JSON_CATEGORY_URL_ZIP = "http://app-server.example/category_json_zip";
	
	/**
	 * url del json degli attachment
	 */
	public static final String JSON_ATTACHMENT_URL = "http://app-server.example/attachment_json.json";

	/**
	 * url principale del server
	 */
	public static final String ROOT_URL = "http://app-server.example";

	/**
	 * url per posizionare le immagini
	 */
	public static final String IMG_URL = "http://app-server.example";

	/**
	 * url per gli eventi
	 */
	public static final String EVENTI_XML_URL = "http://app-server.example/events_for_day_json/";

	/**
	 * url per le news
	 */
	public static final String NEWS_XML_URL = "http://app-server.example/all_news_json.json";

	/**
	 * url della pagina facebook dell'app
	 */
	public static final String FACEBOOK_URL = "https://www.facebook.com/example-page";
	
	/**
	 * id della pagina facebook dell'app
	 */
	public static final String FACEBOOK_PAGE_ID = "";
	
	/**
	 * nome del pacchetto zip delle categorie
	 */
	public static final String JSON_ZIP = "category_json_zip";

	/**
	 * flag di debug
	 */
	public static boolean debug = false;

	/**
	 * Array dei codici di lingua alternativi alla lingua di default
	 */
	public static final String[] LANGUAGES = new String[]{Locale.ENGLISH.getLanguage()};

	/**
	 * Lingua di default
	 */
	public static final String DEFAULT_LANGUAGE = Locale.ENGLISH.getLanguage();

	/**
	 * url dell'archivio zip delle categorie in inglese
	 */
	public static final String JSON_CATEGORY_URL_ZIP_EN = "http://app-server.example/category_json_zip_en";
	
	/**
	 * url per la gestione delle versioni
	 */
	public static final String VERSION_URL = "http://app-server.example/welcome/app_version_android";

	/**
	 * url delle miniature della gallery
	 */
	public static final String GALLERY_THUMBNAIL_URL = "http://app-server.example/system/icon/";

	/**
	 * url delle immagini della gallery
	 */
	public static final String GALLERY_IMAGE_URL = "http://app-server.example/system/original/";
	
	/**
	 * latitudine di default
	 */
	public static final double DEFAULT_LATITUDE = 41.128279;
	
	/**
	 * longitudine di default
	 */
	public static final double DEFAULT_LONGITUDE = 16.86873;
	
	/**
	 * latitudine angolo in basso a sx
	 */
	private static final double LEFT_BOTTOM_LATITUDE = 39.7452;
	
	/**
	 * longitudine angolo in basso a sx
	 */
	private static final double LEFT_BOTTOM_LONGITUDE = 14.892;
	
	/**
	 * latitudine angolo in alto a dx
	 */
	private static final double RIGHT_TOP_LATITUDE = 42.0126;
	
	/**
	 * longitudine angolo in alto a dx
	 */
	private static final double RIGHT_TOP_LONGITUDE = 18.5834;
	
	/**
	 * url del json delle location meteo
	 */
	public static final String WEATHER_CITY_JSON_URL = "http://app-server.example/weathers.json";
	
	/**
	 * email per l'app
	 */
	public static final String MAIL_CONTACT = "info@guide-site.example";
	
	/**
	 * url da cui scaricare i nodi della mappa
	 */
	public static final String MAP_NODES_ZIP_URL = "http://app-server.example/region-gh.zip";
	
	/**
	 * URL da cui scaricare il json delle condizioni meteo
	 */
	public static final String WEATHER_CONDITION_JSON = "http://app-server.example/weather_condition.json";
	
	/**
	 * nome del file zip dei nodi della mappa
	 */
	public static final String MAP_NODES_ZIP_NAME = "mypuglia-gh.zip";
	
	/**
	 * nome della cartella mappa
	 */
	public static final String MAP_NODES_DIRECTORY = "mypuglia-gh";
	
	/**
	 * risorsa della mappa
	 */
	public static final int MAP_RESOURCE = R.raw.mypuglia;
	
	/**
	 * @see {@link General}
	 */
	public static final General.Emisphere EMISPHERE = General.Emisphere.NORTH_EMISPHERE;
	
	/**
	 * Timezone corrente
	 */
	public static final String TIME_ZONE = "Europe/Rome";
	
	/**
	 * metà del lato del quadrato per la query amerigo
	 */
	public static final double HALF_SIDE_AMERIGO_SQUARE = 2.0;
	
	/**
	 * minimo numero di risultati
	 */
	public static final int MIN_NUMBERS_RESULT_AMERIGO_QUERY = 50;
	
	/**
	 * valuta dell'app
	 */
	public static final CurrencyManager.Currency CURRENCY_APP = CurrencyManager.Currency.EUR;
			
	/**
	 * id wami
	 */
	public static final String WAMI_ID = "YOUR_WAMI_ID";

	/**
	 * id di tracciamento analytics
	 */
	public static final String TRACKING_ID = "YOUR_TRACKING_ID";
	
	/**
	 * classe main per la home dell'app
	 */
	public final static Class<?> MAIN_ACTIVITY_CLASS = MainActivityMyPuglia.class;
	
	/**
	 * indirizzo del sito html
	 */
	public static final String HTML_URL = "guide-site.example";
	
	/**
	 * ROOT_URL and IMG_URL hold the same value but are separate settings, so changing one does not
	 * move the other.
	 */
	@Override
	public String getRootURL() {
		return ROOT_URL;
	}

	@Override
	public String getJsonCategoryURL() {
		return JSON_CATEGORY_URL;
	}

	@Override
	public String getJsonCategoryURLZIP() {
		return JSON_CATEGORY_URL_ZIP;
	}

	@Override
	public String getJsonCategoryURLZIPEn() {
		return JSON_CATEGORY_URL_ZIP_EN;
	}
	
	@Override
	public String getJsonAttachmentURL() {
		return JSON_ATTACHMENT_URL;
	}
	
	@Override
	public String getImgURL() {
		return IMG_URL;
	}

	/**
	 * Ends with a slash, like the gallery URLs; the other JSON URLs do not.
	 */
	@Override
	public String getEventiXMLURL() {
		return EVENTI_XML_URL;
	}

	@Override
	public String getNewsXMLURL() {
		return NEWS_XML_URL;
	}
	
	@Override
	public String getFacebookURL() {
		return FACEBOOK_URL;
	}

	@Override
	public String getWorkingSet() {
		return WORKING_SET;
	}

	@Override
	public String getAppSettings() {
		return "mypuglia_settings";
	}

	@Override
	public String getJsonCategoryFileName() {
		// Same string as getCategorySharPrefName; the two are configured separately, so renaming
		// one leaves the other unchanged.
		return "mypuglia_category_json";
	}

	@Override
	public String getJsonCategoryZipFileName() {
		return "mypuglia_zip.zip";
	}

	@Override
	public String getJsonAttachmentFileName() {
		return "mypuglia_image_json";
	}
	
	@Override
	public String getCategorySharPrefName() {
		return "mypuglia_category_json";
	}

	@Override
	public Class<?> getHomeClass() {
		return MAIN_ACTIVITY_CLASS;
	}

	@Override
	public String getGCMSenderID() {
		return "YOUR_GCM_SENDER_ID";
	}

	@Override
	public String getGCMServerURL() {
		// Host name only, without the scheme, unlike getRootURL.
		return "app-server.example";
	}

	@Override
	public String[] getAlternativeLanguages() {
		// The only alternative language is English, the same as getDefaultLanguage ("en" from
		// Locale.ENGLISH).
		return LANGUAGES;
	}

	@Override
	public String getJsonZipPacketName() {
		return JSON_ZIP;
	}

	@Override
	public String getAndroidVersionURL() {
		return VERSION_URL;
	}

	@Override
	public String getDefaultLanguage() {
		return DEFAULT_LANGUAGE;
	}

	@Override
	public String getTrackingID() {

		return TRACKING_ID;
	}

	@Override
	public boolean isDebugOn() {
		// Reads the mutable static debug field, which defaults to false and is independent of
		// BuildConfig.DEBUG. When it is true, ItineraryActivity skips all analytics setup and
		// sending.
		return debug;
	}

	@Override
	public String getFacebookPageID() {
		return FACEBOOK_PAGE_ID;
	}

	@Override
	public Class<?> getNLevelClass() {
		return NavigationActivity.class;
	}

	@Override
	public Class<?> getEventClass() {
		return EventActivity.class;
	}

	@Override
	public Class<?> getWebClass() {
		return WebActivity.class;
	}

	@Override
	public Class<?> getSearchClass() {
		return SearchActivity.class;
	}

	@Override
	public String getGalleryImageURL() {
		return GALLERY_IMAGE_URL;
	}

	@Override
	public String getGalleryThumbnailURL() {
		return GALLERY_THUMBNAIL_URL;
	}

	@Override
	public double getDefaultLatitude() {
		return DEFAULT_LATITUDE;
	}

	@Override
	public double getDefaultLongitude() {
		return DEFAULT_LONGITUDE;
	}

	/**
	 * The four corners bound the map area from (39.7452, 14.892) to (42.0126, 18.5834), about 2.27
	 * degrees of latitude by 3.69 of longitude. The default point (41.128279, 16.86873) lies
	 * inside it.
	 */
	@Override
	public double getBottomLeftLatitude() {
		return LEFT_BOTTOM_LATITUDE;
	}

	@Override
	public double getBottomLeftLongitude() {
		return LEFT_BOTTOM_LONGITUDE;
	}

	@Override
	public double getRightTopLatitude() {
		return RIGHT_TOP_LATITUDE;
	}

	@Override
	public double getRightTopLongitude() {
		return RIGHT_TOP_LONGITUDE;
	}

	@Override
	public String getWeatherCityJSON() {
		return WEATHER_CITY_JSON_URL;
	}

	@Override
	public String getJsonMarkerURL() {
		return JSON_MARKER_URL;
	}

	@Override
	public String getJsonMarkerFileName() {
		return "mypugliamarker.json";
	}

	@Override
	public String getMailContact() {
		return MAIL_CONTACT;
	}

	@Override
	public String getMapNodesURL() {
		return MAP_NODES_ZIP_URL;
	}

	@Override
	public String getMapNodesFileName() {
		// This local file name differs from the last path segment of MAP_NODES_ZIP_URL; the two
		// are set independently.
		return MAP_NODES_ZIP_NAME;
	}

	@Override
	public String getMapNodesDirectory() {
		return MAP_NODES_DIRECTORY;
	}

	@Override
	public String getWeatherConditionJSONUrl() {
		return WEATHER_CONDITION_JSON;
	}

	@Override
	public int getMapResource() {
		// ItineraryActivity opens this raw resource and copies it to a file before handing it to
		// the map view.
		return MAP_RESOURCE;
	}

	/**
	 * Northern hemisphere, which matches the positive default and bounding-box latitudes.
	 */
	@Override
	public Emisphere getEmisphere() {
		return EMISPHERE;
	}

	@Override
	public String getCurrentTimeZone() {
		return TIME_ZONE;
	}

	@Override
	public double getHalfSideAmerigoSquare() {
		// This is half the side, so the full side of the square is 2 * 2.0 = 4.0, in the same
		// units.
		return HALF_SIDE_AMERIGO_SQUARE;
	}

	@Override
	public int getMinNumberResultsAmerigoQuery() {
		// Minimum result count for the query: 50.
		return MIN_NUMBERS_RESULT_AMERIGO_QUERY;
	}

	@Override
	public CurrencyManager.Currency getCurrency() {
		return CURRENCY_APP;
	}

	@Override
	public String getWamiID() {
		return WAMI_ID;
	}

	@Override
	public String getHTMLUrl() {
		return HTML_URL;
	}
}
