/*
 * Handles C2DM broadcasts: onReceive first acquires a shared partial wake lock, then sends
 * REGISTRATION intents to handleRegistration and RECEIVE intents to handleData, and releases the
 * lock once the handler returns. A registration id is reported to the web service through a
 * Communicator, and the TOKEN copied from MainTabAct at that moment is appended to later
 * notification targets. A data packet becomes a status-bar notification whose tap opens
 * NewsContentActivity, AdsActivity or ResultsAct, depending on its "type" extra. Both the wake
 * lock and TOKEN are static, so every receiver instance in the process shares them.
 */
package c5.live.prod;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

public class C2DMRegistrationReceiver extends BroadcastReceiver {

	/**
	 * Base address for reporting the device key; handleRegistration appends "&androidKey=", the id
	 * and TOKEN.
	 */
	private final static String	WEB_ROOT							= "http://www.scoresite.example/webS/webService.php?secur=1&pgRqst=mobileKeys";
	/**
	 * Article address prefix; handleData appends the "tag" extra and TOKEN to build the urlContent
	 * extra.
	 */
	private final static String	URLStrArticolo2	   			    = "http://www.scoresite.example/webS/notizia.php?id=";
  	private final static String	WAKELOCK_KEY		= "C2DM_LIB";
  	/**
  	 * Suffix added to outgoing URLs and passed to ResultsAct; it stays empty in this process until
  	 * a registration id has been handled.
  	 */
  	private static String		TOKEN				= "";
  	
  	Communicator comm;
  	
  	
   	/**
   	 * Created lazily by runIntentInService and reused for every later broadcast.
   	 */
   	private static PowerManager.WakeLock mWakeLock;
   	
   @Override
   public void onReceive(Context context, Intent intent) {
	
	   String action = intent.getAction();
	  
	   Log.w("C5Live", "Registration Receiver called CONTEXT: "+context + " INTENT "+intent);
	
	    
	   // Acquired before any handling so the device stays awake while the intent is processed; the
	   // release at the end of this method balances it.
	   runIntentInService(context,intent);
	   
	   Log.w("C5Live", "ACTION: "+action);
	   
	   if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) 
	   {
		  Log.d("C2DM","Received C2DM Registration Packet");
		  handleRegistration(context, intent);
	   }
	   else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) 
	   {
		  Log.d("C2DM","Received C2DM Data Packet");
		  handleData(context,intent);
	   }
	   // Wake locks are reference-counted by default, so this single release balances the one
	   // acquire made for this broadcast; an action that matches neither branch is released here
	   // too.
	   mWakeLock.release();
   }
  
   
 @SuppressWarnings("deprecation")
	private void handleData(Context context, Intent intent) 
   {
	   Log.d("C5Live","handleData 1");
	   String app_name = (String) context.getText(R.string.app_name);
	   Log.d("C5Live","handleData 2");
	   Notification notif = null;
	   NotificationManager notificationManager = null;
	   PendingIntent contentIntent = null;

	   String reg_id = intent.getStringExtra("registration_id");
	   String msg = intent.getStringExtra("message");
	   String tag = intent.getStringExtra("tag");
	   String data = intent.getStringExtra("type");
	   String category = intent.getStringExtra("category");
	   String tournament = intent.getStringExtra("tournament");

	   String bannerUrl = intent.getStringExtra("bannerUrl");
	   String bannerLink = intent.getStringExtra("bannerLink");
	   
	   	Log.d("C5Live","tag : "+tag);
	   
	   // Fallback text used both in the ticker and as the notification body when the packet
	   // carries no message.
	   if(msg == null) msg = "NESSUN AGGIORNAMENTO";
	   
	   String ns = Context.NOTIFICATION_SERVICE;
	   notificationManager = (NotificationManager) context.getSystemService(ns);
	   Log.d("C5Live","handleData 4");
	   notif = new Notification(R.drawable.icon,app_name+": "+msg,
	   0);
	   Log.d("C5Live","handleData 5");
	   // Type "0" opens an article, "2" opens a banner, and any other value falls through to the
	   // results screen.
	   if(data.compareTo("0")==0){
		   
		   Log.d("C5Live","NOTIFICA ARTICOLO CON ID : "+tag);
		   
		   Intent notificationIntent = new Intent(context, NewsContentActivity.class);
		   notificationIntent.putExtra("urlContent", URLStrArticolo2+tag+TOKEN);
		   notificationIntent.putExtra("refBanner", new String[] { bannerUrl, bannerLink });
		   // Request code 0 with FLAG_UPDATE_CURRENT means an existing pending intent for the same
		   // activity has its extras replaced by this packet's.
		   contentIntent = PendingIntent.getActivity(context, 0, 
				   notificationIntent, 
				   PendingIntent.FLAG_UPDATE_CURRENT); 

	   	   
	   	   }
	   else if(data.compareTo("2")==0){
		   
		   Log.d("C5Live","NOTIFICA BANNER CON ID : "+tag);
		   
		   Intent notificationIntent = new Intent(context, AdsActivity.class);
		   notificationIntent.putExtra("bannerUrl", bannerUrl);
		   notificationIntent.putExtra("bannerLink", bannerLink);
		   
		   contentIntent = PendingIntent.getActivity(context, 0, 
				    notificationIntent, 
				   PendingIntent.FLAG_UPDATE_CURRENT); 
		   
	   }
	   else{
	   
	   		Log.d("C5Live","NOTIFICA RISULTATO CON ID : "+tag);
	   
	   		Intent notificationIntent = new Intent(context, ResultsAct.class);	   		
	   		notificationIntent.putExtra("Categoria", tag);
	   		notificationIntent.putExtra("Titolo", category+" - "+tournament);
	   		notificationIntent.putExtra("TOKEN", TOKEN);
	   		// FLAG_ONE_SHOT lets this pending intent be sent only once.
	   		contentIntent = PendingIntent.getActivity(context, 0, 
		            notificationIntent, 
		           PendingIntent.FLAG_ONE_SHOT); 
	   
	   }

	   // A fixed id means each new notification replaces the previous one instead of stacking.
	   final int notif_id = 0;
	   notif.when = System.currentTimeMillis();
	   notif.flags |= Notification.FLAG_AUTO_CANCEL;
	   notif.setLatestEventInfo(context,
	   app_name,
	   msg,
	   contentIntent);
	  
	   Log.d("C5Live","handleData 6");		
	   notificationManager.notify(notif_id, notif);
	   Log.d("C5Live","handleData 7");		
   }
  
   /**
    * Checks error first, then unregistered, then registration_id, so a packet with an error is
    * never treated as a successful registration even if it also carries an id.
    */
   private void handleRegistration(Context context, Intent intent) 
   {
	  String registration = intent.getStringExtra("registration_id");
	   
	  String error = intent.getStringExtra("error");
	  String unregistered = intent.getStringExtra("unregistered");

	  if(error != null)
	  {
		 Log.e("HANDLE", String.format("Received error: %s\n", error));
		 if (error.equals("ACCOUNT_MISSING")) {
				Toast.makeText(context,"Please add a google account to your device.",
			             Toast.LENGTH_LONG).show();
			}
		 else
			 Toast.makeText(context,"Registration Error: "+error,
		             Toast.LENGTH_LONG).show();

	  }
	  else if (unregistered != null)
	  {
		 Log.d("HANDLE", String.format("Unregistered: %s\n", unregistered));
		 Toast.makeText(context,"Unregistered: "+unregistered,
	             Toast.LENGTH_LONG).show();
	  }
	  else if (registration != null)
	  {
		 Log.d("HANDLE", String.format("Got regId: %s", registration));
		 // The Communicator is built lazily from NewSettingsActivity's static context, which also
		 // becomes the target of its onPostExecute callback.
		 if(comm==null) {
			 comm = new Communicator(NewSettingsActivity.mainContext);
		 }
		 // TOKEN is refreshed from MainTabAct here, so notifications handled afterwards use this
		 // value.
		 TOKEN = MainTabAct.TOKEN;
		 String CMD_SEND_REG_PARAMS = WEB_ROOT+"&androidKey="+registration+TOKEN;
		 comm.execute(CMD_SEND_REG_PARAMS);
		 
	  }

}

   static void runIntentInService(Context context, Intent intent)
   {
      Log.d("HANDLE", "runIntentInService: " + context + " mWakeLock : "+mWakeLock);

      if (mWakeLock == null) 
      {
         // Partial wake lock shared by all received intents
         PowerManager pm = (PowerManager)
                             context.getSystemService(Context.POWER_SERVICE);
         mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
      }

      mWakeLock.acquire();
   }

}
