/*
 * Handles push broadcasts from Parse: it reads the JSON payload and, when its action is
 * com.coin.UPDATE_STATUS, passes it to NOTIFICATION_BUILDER. That method splits the "alert" text
 * at its first colon into a section and a message, saves the message in the Avisos or Calender
 * preferences, and shows a notification that opens Main_activity. The section decides the
 * preferences file and the small icon. The instance fields carry the alert and its parts from the
 * parsing step to the notification step within one call.
 */
package com.zalnevan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.coin.Main_activity;
import com.coin.R;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentReceiver extends ParsePushBroadcastReceiver {

	
	
		private static final String TAG = "IntentReceiver";
	    private static final String logTag = "PushSample";
	    public static String APID_UPDATED_ACTION_SUFFIX = ".apid.updated";
	    
	    // Action of the last received intent
		String action;
		
		
		//Notification state and the alert text split on ':'
		SharedPreferences pref;
		String data;
		 String[] separated;
		 /**
		  * Name of the preferences file written by the last alert, "Avisos" or "Calender".
		  */
		 String check;
		 
		//Shared Preference Editor Object
		 SharedPreferences.Editor edit;
		 
	
	

	    @Override
	    public void onReceive(final Context context, Intent intent) {
	        Log.e(logTag, "Received intent: " + intent.toString());
	
	        try
	        {
	        	//Receiving the broadcasting
	        	
	        	 action = intent.getAction();
	            final String channel = intent.getExtras().getString("com.parse.Channel");
	            // The extra must be a JSON object string. Malformed JSON, or a payload with no
	            // "action" key, ends in the JSONException handler below, and nothing is shown.
	            final JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
	            
	            System.out.println("from the Intent");
	            
	            Log.d(TAG, "got action " + action + " on channel " + channel + " with:");
	            
	            // The match ignores case, so "com.coin.update_status" is accepted too. Any other
	            // action is ignored.
	            if (json.getString("action").equalsIgnoreCase("com.coin.UPDATE_STATUS")) 
	        	{
	            	//BUILDING NOTIFICATION
	            	NOTIFICATION_BUILDER(context,"Coín",json,context);
	            }
	            
	        }
	        catch (JSONException e)
	        {
	            Log.d(TAG, "JSONException: " + e.getMessage());
	        }
	       
	    }
	
	
	//Building the Notification
	public  void NOTIFICATION_BUILDER(Context context,String chnls,JSONObject j,Context app)
	{
		 try
		 {
			 
			 // A payload with no "alert" key throws here. The handler below then returns before
			 // any notification is built.
			 data=j.getString("alert");
			 // Only the first colon ends the section, so the text may hold colons of its own.
			 separated =data.split(":", 2);
			 // An alert with no section is not "Section:text": nothing is saved or notified.
			 if(separated.length<2) return;
			// The match is exact and case-sensitive. For example, "Avisos:Pleno a las 10:00" gives
			// "Avisos" and "Pleno a las 10:00" and is stored under Avisos. "avisos:..." or
			// "Agenda:..." falls to the Calender branch.
			if(separated[0].equals("Avisos"))
			{
			
				pref=context.getSharedPreferences("Avisos",Context.MODE_PRIVATE);
			       edit =pref.edit();
			       // Only the latest text is kept, because each push overwrites key_name.
			       edit.putString("key_name", separated[1]);
			      edit.commit();
			      check="Avisos";
		     
			}
			else
			{
				// Every section other than exactly "Avisos" shares this one file, so a later
				// section replaces an earlier one here.
				pref=context.getSharedPreferences("Calender",Context.MODE_PRIVATE);
			       edit =pref.edit();
			       edit.putString("key_name", separated[1]);
			       edit.commit();
			       check="Calender";
				
			}
			
		}catch(JSONException e){e.printStackTrace(); return;}
		System.out.println(data);
	
		

	    // The section is passed as the intent action. PendingIntents compare actions, so with
	    // request code 0 and FLAG_UPDATE_CURRENT, each section reuses and updates its own
	    // PendingIntent.
	    Intent notificationIntent = new Intent(context,Main_activity.class);
	    //Setting the action to intent
	    notificationIntent.setAction(separated[0]);

	    // Create the PendingIntent

	    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	    NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	    // Both branches build the same notification with Notification.Builder. Only the small icon
	    // depends on the section: avisos_notify for Avisos, agenda_notify for the rest.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    	
	    		Resources res = context.getResources();

		        Notification.Builder notificationbuilder = new Notification.Builder(context);
		     
		        if(separated[0].equals("Avisos"))
			    {
		        	notificationbuilder.setContentIntent(pendingIntent)
		        	.setSmallIcon(R.mipmap.avisos_notify)
		        	 .setLargeIcon(BitmapFactory.decodeResource(res,R.mipmap.notification_large))
		        	.setTicker("Coín")
		        	.setWhen(System.currentTimeMillis())
		        	.setAutoCancel(true)
		        	.setContentTitle("Ayto. de Coín "+separated[0])
		        	.setContentText(separated[1]);
		    	}
		    	else
		    	{
		        	notificationbuilder.setContentIntent(pendingIntent)
		        	.setSmallIcon(R.mipmap.agenda_notify)
		        	 .setLargeIcon(BitmapFactory.decodeResource(res,R.mipmap.notification_large))
		        	.setTicker("Coín")
		        	.setWhen(System.currentTimeMillis())
		        	.setAutoCancel(true)
		        	.setContentTitle("Ayto. de Coín "+separated[0])
		        	.setContentText(separated[1]);
		        	}
	    	
	    	 Notification nf=notificationbuilder.build();

	    	 //Kicking on Sound,Light and Vibration also
	    	 nf.defaults=Notification.DEFAULT_ALL;

	        // Notification id 0 is fixed, so each new push replaces the notification already
	        // showing instead of adding another. DEFAULT_ALL, set on the built notification, turns
	        // on the default sound, vibration and lights.
	        mNotifyMgr.notify(0, nf);
		} else {

	        Resources res = context.getResources();

	        Notification.Builder builder = new Notification.Builder(context);
	        
	        if(separated[0].equals("Avisos"))
		    {
	        	builder.setContentIntent(pendingIntent)
	        	.setSmallIcon(R.mipmap.avisos_notify)
	        	 .setLargeIcon(BitmapFactory.decodeResource(res,R.mipmap.notification_large))
	        	.setTicker("Coín")
	        	.setWhen(System.currentTimeMillis())
	        	.setAutoCancel(true)
	        	.setContentTitle("Ayto. de Coín "+separated[0])
	        	.setContentText(separated[1]);
	        	
	        }
	        else
	        {
		        builder.setContentIntent(pendingIntent)
		        .setSmallIcon(R.mipmap.agenda_notify)
		        .setLargeIcon(BitmapFactory.decodeResource(res,R.mipmap.notification_large))
		        .setTicker("Coín")
			    .setWhen(System.currentTimeMillis())
			    .setAutoCancel(true)
			    .setContentTitle("Ayto. de Coín "+separated[0])
		        .setContentText(separated[1]);	
		      
	        }
	        
	        Notification n = builder.build();
	        
	        //Kicking on Sound,Light and Vibration also
	    	 
	    	 n.defaults = Notification.DEFAULT_ALL;
	        
	        // Same fixed id 0 as above, so this branch also replaces any earlier notification.
	        mNotifyMgr.notify(0, n);

	    }
	}

}
