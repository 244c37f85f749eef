/*
 * Schedules and delivers three kinds of local notifications: an immediate one about a visited
 * leaf, a next-day one and a next-week one. setAlarm and the setNotification overloads register
 * ELAPSED_REALTIME_WAKEUP alarms whose PendingIntent targets this same receiver, using the
 * notification type both as request code and as extra. setAlarm also stores the scheduling date
 * through LocalizedNotificationManager, which the date checks later compare against. When an alarm
 * fires, onReceive maps the type to a launch intent and posts a notification whose dismissal goes
 * to DismissNotificationReceiver.
 */
package com.calteren.wamiAPP.notifications.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.calteren.wamiAPP.OfflineFinalPageActivity;
import com.calteren.wamiAPP.R;
import com.calteren.wamiAPP.json.category.ItemChildren;
import com.calteren.wamiAPP.location.LocationFinder;
import com.calteren.wamiAPP.log.Log;
import com.calteren.wamiAPP.notifications.LocalizedNotificationManager;
import com.calteren.wamiAPP.utils.DistancePreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Quando scatta l'alarm manager crea una notifica che riporta l'utente
 * nell'applicazione o sulla pagina della foglia vista precedentemente
 *
 */
public class NotificationReceiver extends WakefulBroadcastReceiver {
	
	private static final String TAG = "NotificationReceiver";
	// id utilizzato per lanciare le notifiche
	private static final int ID = 90328407;
	
	/**
	 * 120000 ms, the delay before the immediate leaf notification fires.
	 */
	private static final int TWO_MINUTES = 1000*60*2;
	/**
	 * 604800000 ms, still below Integer.MAX_VALUE, so the int product does not overflow; used to
	 * build last week's date string.
	 */
	private static final int ONE_WEEK = 1000*60*60*24*7;
	/**
	 * 86400000 ms: the delay of the next-day alarm set by setAlarm and the offset used for
	 * yesterday's date string.
	 */
	private static final int H24 = 1000*60*60*24;
	
	/**
	 * Extra keys of the alarm intent: ITEMCHILDREN carries the leaf and MESSAGE the text onReceive
	 * shows.
	 */
	private static final String ITEMCHILDREN = "itemchildren";
	private static final String MESSAGE = "m";
	
	/**
	 * Extra holding one of the three type ids below; the same id is used as the PendingIntent
	 * request code, so each type has its own alarm slot.
	 */
	public static final String NOTIFICATION_TYPE = "n_type";
	/*tipo di notifica per le foglie*/
	public static final int IMMEDIATE_NOTIFICATION_DATE_ID = 123;
	/*tipo di notifica della settimana dopo*/
	public static final int NEXT_WEEK_NOTIFICATION_DATE_ID = 789;
	/*tipo di notifica del giorno dopo*/
	public static final int NEXT_DAY_NOTIFICATION_DATE_ID = 456;

	/**
	 * Set by setAlarm and read by the private helpers; onReceive works only with its own
	 * parameter.
	 */
	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = null;
		PendingIntent pendingIntent;
		// -1 is the fallback for a missing type; it reaches the default branch, which posts
		// nothing.
		int type = intent.getIntExtra(NOTIFICATION_TYPE, -1);
		Log.e(TAG, "id della notifica ############# "+intent.getIntExtra(ITEMCHILDREN, -1) + " tipo: "+type);
		switch (type) {
		case IMMEDIATE_NOTIFICATION_DATE_ID:
			//notifica tipo 3 min
			Log.e(TAG, "notifica 3 min");
			i = new Intent(context, OfflineFinalPageActivity.class);
			// Forwards the leaf to OfflineFinalPageActivity under the extra name itemChildren;
			// FROM_NOTIFICATION marks the launch as coming from a notification.
			i.putExtra("itemChildren", (Parcelable) intent.getParcelableExtra(ITEMCHILDREN));
			i.putExtra(LocalizedNotificationManager.FROM_NOTIFICATION, true);
			break;
		case NEXT_DAY_NOTIFICATION_DATE_ID:
			//notifica del giorno dopo
			i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			i.putExtra(LocalizedNotificationManager.FROM_NOTIFICATION, true);
			break;
		// Unlike the next-day branch, this one opens the launch activity without the
		// FROM_NOTIFICATION extra.
		case NEXT_WEEK_NOTIFICATION_DATE_ID:
			//notifica della settimana dopo
			i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			break;
		default:
			return;
		}
		if(i != null){
			// NEW_TASK is required because the activity is started from a receiver context rather
			// than from an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_ONE_SHOT lets this content PendingIntent be sent only once.
			pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT);

			
			//add intent dismiss
		    Intent broadcastIntent = new Intent(context, DismissNotificationReceiver.class);
		    broadcastIntent.setAction(DismissNotificationReceiver.NOTIFICATION_ACTION);
		    // The delete intent tells DismissNotificationReceiver when the user swipes the
		    // notification away.
		    PendingIntent actionIntent = PendingIntent.getBroadcast(context, DismissNotificationReceiver.REQUEST_CODE, broadcastIntent, 0);
			
		    NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon_small)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentIntent(pendingIntent)
				.setDeleteIntent(actionIntent)
				.setContentText(intent.getStringExtra(MESSAGE));

			Notification notification = mBuilder.build();
			// Auto-cancel removes the notification when the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The fixed ID makes a new notification replace one still shown instead of stacking.
			mNotificationManager.notify(ID, notification);
		}
	}
	
	// TIMER ALARM
	public void setAlarm(Context context, String root_type, int id_leaf) {

		// Must come first, because setImmediateNotification, createPreciseMessage and the date
		// checks all read this field.
		this.context = context;
		
		setImmediateNotification(id_leaf);
		
		// If the check passes, today's date is stored before the alarm is set H24 ahead with the
		// generic text for root_type.
		if(isDailyNotificationToSet()){
			Log.e(TAG, "setto notifica del giorno dopo");
			LocalizedNotificationManager.setNotificationDate(context, LocalizedNotificationManager.DAY_NOTIFICATION_DATE);
			int resource = LocalizedNotificationManager.getResourceByRootType(root_type, true);
			setNotification(context, context.getResources().getString(resource), H24, NotificationReceiver.NEXT_DAY_NOTIFICATION_DATE_ID);
		}
	}
	
	public void cancelAlarm(Context context) {
		// PendingIntent matching ignores extras, so this bare intent for the same component
		// matches the scheduled ones as long as the request code agrees.
		Intent intent = new Intent(context, NotificationReceiver.class);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Each alarm's request code is its notification type, so each type is cancelled on its own.
		for (int type : new int[]{IMMEDIATE_NOTIFICATION_DATE_ID, NEXT_DAY_NOTIFICATION_DATE_ID, NEXT_WEEK_NOTIFICATION_DATE_ID})
			alarmManager.cancel(PendingIntent.getBroadcast(context, type, intent, 0));
	}
	
	private void setImmediateNotification(int id_leaf) {
		Log.e(TAG, "è da settare? " + isImmediateNotificationToSet());
		if(isImmediateNotificationToSet()){
			Log.e(TAG, "setto la notifica di 3 min");
			// Storing today's date before scheduling makes later calls on the same day skip this
			// block.
			LocalizedNotificationManager.setNotificationDate(context, LocalizedNotificationManager.THREE_MIN_NOTIFICATION_DATE);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(context, NotificationReceiver.class);
			
			// The leaf and its message are built now, so the text reflects the distance at
			// scheduling time, not at delivery.
			ItemChildren itemChildren = ItemChildren.getItemChildren(context, id_leaf);
			String message = createPreciseMessage(itemChildren);
			
			i.putExtra(ITEMCHILDREN, itemChildren);
			i.putExtra(MESSAGE, message);
			i.putExtra(NOTIFICATION_TYPE, IMMEDIATE_NOTIFICATION_DATE_ID);
	
			// The request code is the notification type, so each type has its own alarm. An existing
			// matching PendingIntent gets the new extras and its alarm time is replaced.
			PendingIntent pi = PendingIntent.getBroadcast(context, NotificationReceiver.IMMEDIATE_NOTIFICATION_DATE_ID, 
					i, PendingIntent.FLAG_UPDATE_CURRENT);
	
			// ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device when the alarm
			// is due.
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() 
					+ TWO_MINUTES,
					pi);
		}
	}
	
	/**
	 * Schedules a one-off alarm carrying message and notification_id, due elapsed_time ms from now
	 * in elapsed realtime; FLAG_UPDATE_CURRENT refreshes the extras of an alarm of the same type.
	 */
	public void setNotification(Context context, String message, long elapsed_time, int root_id, int notification_id){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, NotificationReceiver.class);
		
		i.putExtra(MESSAGE, message);

		i.putExtra(NOTIFICATION_TYPE, notification_id);
		
		PendingIntent pi = PendingIntent.getBroadcast(context, notification_id, 
				i, PendingIntent.FLAG_UPDATE_CURRENT);

		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + elapsed_time,
				pi);
	}
	
	/**
	 * Called by setAlarm with H24 and at boot with DAY_OFFSET; because the request code is
	 * notification_id, a second call for the same type moves the existing alarm instead of adding
	 * one.
	 */
	public void setNotification(Context context, String message, long elapsed_time, int notification_id){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, NotificationReceiver.class);
		
		i.putExtra(MESSAGE, message);

		i.putExtra(NOTIFICATION_TYPE, notification_id);
		
		PendingIntent pi = PendingIntent.getBroadcast(context, notification_id, 
				i, PendingIntent.FLAG_UPDATE_CURRENT);

		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + elapsed_time,
				pi);
	}
	
	private String createPreciseMessage(ItemChildren leaf) {
		//recupero nome root
		ItemChildren root = ItemChildren.getItemChildren(context, leaf.getRootId());
		
		// A leaf without a stored distance gets one measured from the user's position; getLocation
		// returns the city centre when no position is known or it lies outside the app area.
		if(!leaf.hasDistance()){
			LocationFinder locationFinder = new LocationFinder(context);
			Location location = locationFinder.getLocation();
			float distance = location.distanceTo(leaf.getLocation());
			leaf.setDistance(distance);
		}
		
		String sDistance = DistancePreferencesUtils.getPreferredDistanceString(context, leaf.getDistance());
		// A null distance string is turned into an empty one, so the concatenation below does not
		// print null.
		if(sDistance == null)
			sDistance = "";
		// Message = precise text for the root's subtitle (no_desc if it is not a known category) +
		// leaf title + is_at + distance + from_you.
		String message = 
				context.getResources().getString(LocalizedNotificationManager.getResourceByRootType(root.getSubtitle(), false)) + (
				leaf.getTitle() + 
				context.getResources().getString(R.string.is_at)) + sDistance + 
				context.getResources().getString(R.string.from_you);
		return message;
	}
	
	private boolean isImmediateNotificationToSet(){
		//default metto a false
		boolean result = false;
		//se la notifica è già stata settata oggi non la setto
		//se non sono in appArea non la setto
		Log.e(TAG, LocalizedNotificationManager.getFormattedDate() + "==" + LocalizedNotificationManager.getNotificationDate(context, LocalizedNotificationManager.THREE_MIN_NOTIFICATION_DATE));
		LocationFinder locationFinder = new LocationFinder(context);
		// false means only cached positions are read and no single update is requested.
		Location userLocation = locationFinder.getLastBestLocation(false);
		boolean notSetToday = !LocalizedNotificationManager.getFormattedDate().equals(LocalizedNotificationManager.getNotificationDate(context, LocalizedNotificationManager.THREE_MIN_NOTIFICATION_DATE));
		// A null location, when services are off or no fix is cached, leaves the result false.
		if(userLocation == null){
			Log.e(TAG, "userLocation null");
		}else{
			if(LocationFinder.isInAppArea(context, userLocation) && notSetToday){
				result = true;
			}
		}
	    return result;
	}
	
	/**
	 * True unless the stored day-notification date equals yesterday's string; a missing stored
	 * date also gives true.
	 */
	private boolean isDailyNotificationToSet(){
		return !getYesterdayFormattedDate().equals(LocalizedNotificationManager.getNotificationDate(context, LocalizedNotificationManager.DAY_NOTIFICATION_DATE));
	}
	
	/**
	 * Same pattern as the daily check, using the date one week back and the week key.
	 */
	private boolean isWeeklyNotificationToSet(){
		return !getLastWeekFormattedDate().equals(LocalizedNotificationManager.getNotificationDate(context, LocalizedNotificationManager.WEEK_NOTIFICATION_DATE));
	}
    
    public static String getYesterdayFormattedDate(){
        // Subtracts H24 from now and formats with the same yyyy-MM-dd pattern used to store dates,
        // so plain string equality can compare them.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()-H24));
    }
    
    public static String getLastWeekFormattedDate(){
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()-ONE_WEEK));
    }
	
}
