package com.calteren.wamiAPP.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;

import com.calteren.wamiAPP.log.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import settings.General;

/**
 * Modulo di utility utilizzato per ricevere notifiche sullo stato della posizione dell'utente.
 *
 */
public class LocationFinder {

    /*
     * TAG utilizzato per i log
     */
    protected static String TAG = "LocationFinder";
    /*
     * Intent action setting SingleUpdateReceiver
     */
    protected static String SINGLE_LOCATION_UPDATE_ACTION = "com.calteren.wamiapp.SINGLE_LOCATION_UPDATE_ACTION";
    /*
     * Listener per ricezione delle nuove posizioni
     */
    protected LocationListener locationListener;
    /*
     * Pending Intent involved in Single Update
     * @see SINGLE_LOCATION_UPDATE_ACTION
     */
    protected PendingIntent singleUpdatePI;
    protected Context context;
    /*
     * LocationManager Object
     */
    protected LocationManager locationManager;
    /*
     * Criteria for getting accuracy using API>8
     * @see getLastBestLocation()
     */
    protected Criteria criteria;
    /*
     * Soglia di accuratezza nella localizzazione utente come distanza dal punto corretto
     */
    protected int distanceAccuracy;
    /*
     * Tempo minimo di validità della posizione (espresso in millisecondi)
     */
    protected long minTime;
    /*
     * Migliore accuracy in distanza raggiunta
     */
    protected static float BEST_ACCURACY_DISTANCE = Float.MAX_VALUE;
    /*
     * Migliore accuracy in tempo raggiunta
     */
    protected static long BEST_ACCURACY_TIME = Long.MIN_VALUE;
   /*
    * @see onReceive()
    * Listener per SINGLE_LOCATION_UPDATE_ACTION (utilizzato con API>8) 
    */
    protected BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver() {
        // Runs once per single-update request. It unregisters itself first, so later broadcasts
        // for this action are not delivered until getLastBestLocation registers it again.
        @Override
        public void onReceive(Context context, Intent intent){
            Log.w(TAG, "singleUpdateReceiver - onReceive()");
            
            try{
                // Throws IllegalArgumentException when the receiver is already unregistered, e.g.
                // by unregisterReceiverSingleUpdate(). That case is only logged and the location
                // is still delivered.
                context.unregisterReceiver(singleUpdateReceiver);
            } catch(IllegalArgumentException iae){
            	try {
            		Log.e(TAG, iae.getMessage());
            	} catch(IllegalArgumentException e){
            		e.printStackTrace();
            	}
            }
            // The extra can be absent, so the listener is only notified with a non-null location.
            Location location = (Location)intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);
            
            if(locationListener != null && location != null)
                locationListener.onLocationChanged(location);
            // Cancels the pending update request as well, so the location manager stops firing
            // this broadcast.
            if(singleUpdatePI != null)
                locationManager.removeUpdates(singleUpdatePI);
        }
        
    };
    
    /*
     * ************************************************************************************
     * COSTRUTTORE
     * ************************************************************************************
     */
    @SuppressLint("InlinedApi")
	public LocationFinder(Context context){
    	// minTime is fixed here, not on each query. With an accuracy time of 300000 ms and
    	// construction at 12:00:00, only fixes after 11:55:00 count as recent for the whole life
    	// of this instance.
    	long startTime = Calendar.getInstance().getTimeInMillis(); 
    	this.context=context;
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        this.criteria = new Criteria();
        // Fine accuracy is requested from API 9 on, medium below it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD)
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
        else
            criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
        
        this.distanceAccuracy = LocationPreferences.getAccuracy(context).getAccuracyDistance();
        this.minTime = Calendar.getInstance().getTimeInMillis() - LocationPreferences.getAccuracy(context).getAccuracyTime();
        
        Log.d(TAG, "DistanceAccuracy: " + distanceAccuracy);
        Log.d(TAG, "MinTime: " + minTime);
        Log.d(TAG, "TEMPO LOCATIONFINDER: " + (Calendar.getInstance().getTimeInMillis()-startTime));
    }
    
    /*
     * ************************************************************************************
     * GETTER E SETTER
     * ************************************************************************************
     */
    
    /**
     * Chiamata per settare il listener al quale notificare 
     * eventi sulla posizione utente.
     * @param locationListener
     */
    public void addListener(LocationListener locationListener){
        // Only one listener is kept, and a new call replaces the previous one.
        this.locationListener=locationListener;
    }
    
    /**
     * Chiamata per annullare l'ascolto di eventi sulla posizione
     * vedi addListener(.)
     * @param locationListener
     */
    public void removeListener(LocationListener locationListener){
        // Clears the listener only if the argument is the same instance that was added. Any other
        // argument is ignored.
        if(this.locationListener==locationListener)
            this.locationListener = null;
    }
    
    /**
     * Ritorna la location del centro città da utilizzare 
     * quando la strategia sulla posizione utente fallisce
     * oppure quando l'utente non è in zona
     * @return
     */
    public Location getCityCentreLocation(){
        // Requires the application context to be a General instance. The returned location carries
        // only latitude and longitude, with no time or accuracy set.
        Location location = new Location("centre");
        location.setLatitude( ((General)context.getApplicationContext()).getDefaultLatitude() );
        location.setLongitude( ((General)context.getApplicationContext()).getDefaultLongitude() );
        return location;
    }
    
    /**
     * Ritorna la location da utilizzare come posizione dell'utente.
     * Se non c'è una posizione nota o è fuori dall'area applicativa
     * viene ritornato il centro città.
     * @return la miglior posizione utilizzabile
     */
    public Location getLocation(){
    	long startTime = Calendar.getInstance().getTimeInMillis();
        //Recupera ultima posizione senza richiedere un single update
        Location last = getLastBestLocation(false);
        // A null fix and a fix outside the app area both fall back to the city centre, so this
        // method never returns null.
        if(last == null || !LocationFinder.isInAppArea(context, last)){
            Log.d(TAG, "getLocation - Prelievo centro città");
            LocationFinder cc = new LocationFinder(context);
            last = cc.getCityCentreLocation();
        }
        Log.d(TAG, "getLocation ** "+last.toString());
        Log.d(TAG, "TEMPO GETLOCATION: " + (Calendar.getInstance().getTimeInMillis()-startTime));
        return last;
    }
    
    /**
     * Stabilisce se una posizione geografica è contenuta nell'area applicativa
     * @param context Context della chiamata
     * @param location Per verificare la contenenza <code>Location</code>
     * @return true se la location in input è compresa nei confini, false altrimenti
     */
    public static boolean isInAppArea(Context context, Location location){
        // location must not be null.
        return LocationFinder.isInAppArea(context, location.getLatitude(), location.getLongitude());
    }   
    
    /**
     * Stabilisce se una posizione geografica è contenuta nell'area applicativa
     * @param context Context della chiamata
     * @param latitude Per verificare la contenenza
     * @param longitude Per verificare la contenenza
     * @return true se la location in input è compresa nei confini, false altrimenti
     */
    public static boolean isInAppArea(Context context, double latitude, double longitude){
        // Bounds are inclusive and form a plain latitude/longitude rectangle. A box whose
        // bottom-left longitude is larger than its top-right one matches no point.
        return  latitude >= ((General)context.getApplicationContext()).getBottomLeftLatitude() &&
                latitude <= ((General)context.getApplicationContext()).getRightTopLatitude() &&
                longitude >= ((General)context.getApplicationContext()).getBottomLeftLongitude() &&
                longitude <= ((General)context.getApplicationContext()).getRightTopLongitude();
    }
    
    
    
    /**
     * @return true se almeno un servizio di localizzazione è attivo su questo device, false altrimenti
     */
    public boolean isLocationServiceEnabled(){
        // Only the GPS and network providers are checked here, while getLastBestLocation reads
        // every enabled provider.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    
    /**
     * @return la migliore "ultima posizione" conosciuta fra i servizi di localizzazione attivi 
     * sul device. Per "migliore" si intende quella più precisa fra le posizioni successive a minTime,
     * altrimenti la più recente. Ritorna <code>null</code> se il servizio di localizzazione non è attivo o non ci sono
     * state localizzazioni precedenti
     */
    @SuppressLint("NewApi")
	public Location getLastBestLocation(boolean requestUpdate){
        // Float.MAX_VALUE and Long.MIN_VALUE as start values mean "nothing chosen yet". The
        // recent-versus-stale rules below depend on these sentinels.
        Location bestResult = null;
        float bestAccuracy = BEST_ACCURACY_DISTANCE;
        long bestTime= BEST_ACCURACY_TIME;
        if(!isLocationServiceEnabled()){
            Log.d(TAG, "getLastBestLocation - Nessun servizio di localizzazione disponibile");
            return bestResult;
        }
        List<String> matchingProviders = locationManager.getProviders(true);
        Log.d(TAG,"MinTime "+ new Date(minTime).toLocaleString());

        
        for(String provider: matchingProviders){
            Location location = locationManager.getLastKnownLocation(provider);
      
            if(location!=null){
            	Log.d(TAG, "Provider: "+provider);
            	Log.d(TAG, "Time: " + new Date(location.getTime()).toLocaleString());
            	Log.d(TAG, "LAT: "+location.getLatitude()+" -- LONG: "+location.getLongitude());
            	Log.d(TAG, "Accuracy "+location.getAccuracy());
            	float accuracy = location.getAccuracy();
                long time = location.getTime();
                // A fix newer than minTime wins if it is more accurate than the best so far. A fix
                // older than minTime is taken only while no recent fix has been chosen, and then
                // the newest such fix wins. A fix exactly at minTime matches neither branch.
                if(time > minTime && accuracy < bestAccuracy){
                    bestResult = location;
                    bestAccuracy = accuracy;
                    bestTime = time;               
                }else if(time < minTime && bestAccuracy == BEST_ACCURACY_DISTANCE && time >bestTime){
                    bestResult = location;
                    bestTime = time; 
                }
            }
        }
        
        // bestResult is null when no provider had a last known location. The resulting exception
        // only skips this logging.
        try {
            Log.d(TAG, "==== Posizione migliore ====");
            Log.d(TAG, "Data posizione migliore: " + new Date(bestResult.getTime()).toLocaleString());
            Log.d(TAG, "Latitudine: "+bestResult.getLatitude()+" -- Longitudine: "+bestResult.getLongitude());
            Log.d(TAG, "Accuracy: "+bestResult.getAccuracy());
        } catch (NullPointerException e) {
            Log.e(TAG, "NullpointerException - bestResult == NULL");
        }
        
        // Se richiesto e la posizione migliore è troppo vecchia o poco precisa
        // viene lanciato un singleUpdate del posizionamento
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.GINGERBREAD && requestUpdate && (bestTime<minTime || bestAccuracy> distanceAccuracy)){
            // Reached when the best fix is older than minTime or less accurate than
            // distanceAccuracy. With no fix at all, bestTime is still Long.MIN_VALUE, so an update
            // is requested in that case too. No update is requested when the service check above
            // returned early.
            Log.w(TAG, "starting Single Update Location Request");
            Intent singleUpdateIntent = new Intent(SINGLE_LOCATION_UPDATE_ACTION);
            singleUpdatePI = PendingIntent.getBroadcast(context, 0, singleUpdateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            IntentFilter locIntentFilter = new IntentFilter(SINGLE_LOCATION_UPDATE_ACTION);
            // The receiver is registered before the request is issued, so the answering broadcast
            // cannot arrive unheard. FLAG_UPDATE_CURRENT keeps a single PendingIntent for the
            // action, which is the one removeUpdates cancels in the receiver.
            context.registerReceiver(singleUpdateReceiver, locIntentFilter);
            // If no enabled provider matches the criteria, the receiver stays registered until
            // unregisterReceiverSingleUpdate() is called.
            if(locationManager.getBestProvider(criteria, true) != null)
                locationManager.requestSingleUpdate(criteria, singleUpdatePI);
            else 
                Log.e(TAG, "Nessun provider disponibile per un singleUpdate della posizione");
        }
        // The result may be stale or imprecise. A requested update arrives later through the
        // listener, not in this return value.
        return bestResult;
    }
    
    /**
     * Occorre invocare questo metodo per deregistrare il singleUpdateReceiver
     * ad es. nel metodo onPause() dell'activity
     */
    public void unregisterReceiverSingleUpdate(){
    	Log.d(TAG, "unregisterReceiverSingleUpdate");
    	try {
    		// May be called whether or not the receiver is registered; the already-unregistered
    		// case is only logged.
    		context.unregisterReceiver(singleUpdateReceiver);
    	} catch(IllegalArgumentException e){
    		Log.e(TAG, "singleUpdateReceiver era già deregistrato");
    	}
    }
    
}
