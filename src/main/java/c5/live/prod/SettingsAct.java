/*
 * Shows one settings list with an audio toggle, a single-choice list of news areas, email and
 * password rows and a login row, and keeps these choices in private shared preferences. The
 * checkValues grid is the shared state: updatePreferencesData fills it from storage, click
 * handling edits it, and savePreferencesData writes it back and reloads it. After each change the
 * grid is handed to the adapter before notifyDataSetChanged. onCreate also registers with GCM when
 * no id is stored, while the login row sends a C2DM registration request and schedules a broadcast
 * alarm.
 */
package c5.live.prod;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SettingsAct extends Activity {

	 /**
	  * Email and Password are loaded from and saved to ACCOUNT_KEY as one string joined by a pipe.
	  */
	 String Email="";
	 String Password="";
	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";
	public static final String ITEM_FUNCTION = "switch";
	public static final String ITEM_VALUE = "value";
	private static final String MY_PREFERENCES = "SETTINGS_PREF";
	private static final String AUDIO_KEY = "audioData";
	private static final String AREA_KEY = "areaData";
	private static final String ACCOUNT_KEY = "accountData";
	 String[] areas;
	 
	 /**
	  * Sized areas.length by 2: column 0 holds the audio flag, read and written only at row 0, and
	  * column 1 holds a 0 or 1 for each news area.
	  */
	 int[][] checkValues;
	 
	 SeparatedListAdapter adapter;
	 /**
	  * Backing rows for the Account section; index 0 is the email row and index 1 the masked
	  * password row, rebuilt after each edit.
	  */
	 List<Map<String, ?>> account;
	 ListView list;
	 EditText input_;
	 Communicator comm;
	 
	 NotificationManager nm;
	
	/**
	 * Builds one row for the SimpleAdapter, keyed by ITEM_TITLE and ITEM_CAPTION to match the
	 * from-array given in onCreate.
	 */
	public Map<String, ?> createItem(String title, String caption) {
		Map<String, String> item = new HashMap<String, String>();
		item.put(ITEM_TITLE, title);
		item.put(ITEM_CAPTION, caption);
		return item;
	}

	
	//---------------------
        @Override
        public void onPause() {
       	 Log.d( "C5Live", "ON PAUSE");
       	 
       	 // Reloads the stored values into checkValues and hands the grid to the adapter so the
       	 // list redraws from them.
       	 updatePreferencesData();
       	 adapter.checkValues =  checkValues;
            adapter.notifyDataSetChanged();
       	
            
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            Log.d( "C5Live", "ON RESUME");
            
            
            // Moves the list back to its first row each time the activity returns to the
            // foreground.
            list.setSelected(true);
			list.setSelection(0);
            
            adapter.checkValues =  checkValues;
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onStart() {
            super.onStart();
            Log.d( "C5Live", "ON START");
        }

        // this is the "constructor" for the activity
        @Override
        public void onCreate(Bundle icicle) {
            super.onCreate(icicle);
            areas = this.getResources().getStringArray(R.array.NewsSettingList);
    		input_ = (EditText) findViewById(android.R.id.text2);
    		
            Log.d( "C5Live", "AREAS: " + areas.length);
    		
    		// Allocated before updatePreferencesData, which writes stored flags into it.
    		checkValues  = new int[areas.length][2];
    		
    		updatePreferencesData();
    		
    		// The adapter receives the grid up front; sections are then added in the order Audio,
    		// News, Account and Login, which is the order the click switch numbers 0 to 3.
    		adapter = new SeparatedListAdapter(this,checkValues);
    		
    		String[] audioTitle = new String[] { "Audio ON/OFF" };
    		adapter.addSection("Audio", new ArrayAdapter<String>(this,
    				R.layout.list_item_check, audioTitle));
    		adapter.addSection("News", new ArrayAdapter<String>(this,
    				R.layout.list_item_check, areas));
    		
    		
    		account = new LinkedList<Map<String, ?>>();
			account.add(createItem("Email", Email));
			// The password caption is always masked; the real value stays only in the Password
			// field.
			account.add(createItem("Password", "********"));
			

    		adapter.addSection("Account", new SimpleAdapter(this, account,
    				R.layout.list_complex, new String[] {
    						ITEM_TITLE, ITEM_CAPTION },
    				new int[] { R.id.list_complex_title, R.id.list_complex_caption   }));
    		
    		
    		String[] loginStr = new String[] { "Login" };
    		// Added under an empty header so the login button appears as its own section.
    		adapter.addSection("", new ArrayAdapter<String>(this,
    				R.layout.login_button, loginStr));
    		
    		Log.d( "C5Live", "ON CREATE 1");
    		
    		
    		list = new ListView(this);
    		
    		Log.d( "C5Live", "ON CREATE 2");
    		
    		
    		list.setAdapter(adapter);
    		
    		Log.d( "C5Live", "ON CREATE 3");
    		
    		// A cache color hint of 0 makes the list's scroll cache transparent.
    		list.setCacheColorHint(0);
    		
    		list.setItemsCanFocus(false);
    		
    		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

    		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                	//Calcolo il numero della sezione relativa alla riga premuta
                	//(Vista come la prima sezione :0 ma con effettivamente 1 sezione prima richiesta)
                	Log.d( "C5Live", "GET ITEM VIEW TYPE : " + adapter.getItemViewType(position));
                	// The view type is used as a section number starting at 1, so subtracting 1
                	// gives the 0-based section that the switch below tests.
                	int realSector = adapter.getItemViewType(position) -1;
                	
                	Log.d( "C5Live", "SET SECTOR : " + realSector);
                	
                	Log.d( "C5Live", "SET POSITION : " + (position - adapter.getItemViewType(position) - realSector));
                	
                	// Subtracts the view type and the section index from the position; for example
                	// position 5 with view type 2 gives section 1 and row 5 - 2 - 1 = 2.
                	int realPos = position - adapter.getItemViewType(position) - realSector;

                	
                	switch(realSector){
                	// Flips the audio flag; any stored value other than 1 becomes 1.
                	case 0: //Audio
                		if (checkValues[realPos][realSector] == 1)
                			checkValues[realPos][realSector] = 0;
                		else
                			checkValues[realPos][realSector] = 1;
                		break;
                	case 1: //Notifiche
                		// Clears every area flag first, so only the tapped area stays selected
                		// after the assignment below.
                		resetCheckMarks(parent, view);
                		checkValues[realPos][realSector] = 1;
                		break;
                	case 2: //Account
                		// Passes the raw list position, not realPos, because showAccountDialog
                		// tells email from password by position.
                		showAccountDialog(position);
                		break;
                	case 3: //Invia la richiesta
                		Log.d( "C5Live", "LOGIN PRESSED");
                		setNotification();
                		// Returns before saving, so pressing Login changes no stored setting.
                		return;
                	}
                		
                	
                	// Every other branch, including Account, saves the grid and account fields and
                	// reloads them before the redraw.
                	savePreferencesData(view);
                	
                	adapter.checkValues = checkValues;
                    adapter.notifyDataSetChanged();
                  
                }
            });
        
    		
            setContentView(list);
            Log.d( "C5Live", "LIST LOADED");
            
            SettCont = this;

            String senderID = "sender@mail.example";
            
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            // Registration is requested only when no registration id is stored; the GCM library
            // delivers the result later through a broadcast.
            final String regId = GCMRegistrar.getRegistrationId(this);
            if (regId.equals("")) {
              GCMRegistrar.register(this, senderID);
              Log.d( "C5Live", "Not registered");
            } else {
              Log.d( "C5Live", "Already registered");
            }
        }
        
        
        static Context SettCont;
        final static int uniqueID = 1394885;
        
        void setNotification(){

            // Targets the C2DM registration service of the Google services framework package; the
            // app extra carries a PendingIntent that identifies this application to it.
            Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
            registrationIntent.setPackage("com.google.android.gsf");
            
			Log.d( "C5Live", "REGISTRATION START WITH APP ID : " + PendingIntent.getBroadcast(this, 0, new Intent(), 0));
			
            registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0)); // boilerplate
            String senderID = "YOUR_GCM_SENDER_ID";
            registrationIntent.putExtra("sender", senderID);
            startService(registrationIntent);
            
            // Scheduled right after the request, whether or not registration succeeds.
            startAlert();
        }
	

	/**
	 * position is the tapped list position: 15 edits Email, any other position edits Password.
	 */
	void showAccountDialog(int position) {

		EditText input = new EditText(this);
		String message;
		// The input type sets the keyboard layout and, for the password variation, masks the typed
		// characters.
		if (position == 15){
			message = "Email";
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		else{
			message = "Password";
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
		
		
		 input.clearFocus();
		 input.requestFocus();
		 
		 
		 // Asks for the keyboard for the new field; the dialog window's
		 // SOFT_INPUT_STATE_ALWAYS_VISIBLE mode below keeps it showing once the dialog opens.
		 InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		
		
		 AlertDialog.Builder bld = new AlertDialog.Builder(this);
		 AlertDialog dlg = bld.create();
		 
		 dlg.setTitle("C5Live Account");
		 dlg.setMessage(message);
		 dlg.setView(input);
   	
		 dlg.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		 dlg.setButton("Ok",new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int whichButton) {
				
				 
				 Editable value = input.getText();
				 // the password itself is never written to the log
				 Log.d( "C5Live", "ACCOUNT" + (position == 15 ? input.getText() : "********"));
				 // The dialog's position chooses which field receives the text; both fields are
				 // then persisted together by savePreferencesData, which does not read its view
				 // argument.
				 if (position == 15)
					 Email = value.toString();
				 else
					 Password = value.toString();
				 
				//******** Persistance of the data *********
		        	savePreferencesData(null);
				
                	
                	// Removes index 1 before index 0 so the second removal still finds an element;
                	// the two rows are then re-added with the new email and a masked password.
                	account.remove(1);
                	account.remove(0);
		   			account.add(createItem("Email", Email));
		   			account.add(createItem("Password", "********"));
		   			adapter.notifyDataSetChanged();
			}
		 });
	
		 // Cancel leaves both fields and the preferences untouched.
		 dlg.setButton2("Cancel",new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled. 
			 }
		 });
		
		 dlg.show();

}

	
	//Save data to Shared preferences
	public void savePreferencesData(View v)
    {
   	 
	 SharedPreferences settings = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
	 SharedPreferences.Editor editor = settings.edit();
   	
      
      
   	 // Builds one flag per area, each followed by a dash; three areas flagged 0, 1, 0 give 0-1-0-,
   	 // and trim keeps the trailing dash because it removes only whitespace.
   	 String retVal = "";
   	 
   	 Log.d( "C5Live", "savePreferencesData - AREAS: " + areas.length);
   	 for (int i = 0; i < areas.length; i++)
   	 {
   		 retVal += checkValues[i][1] + "-";
   	 }
   	 
   	 if (checkValues !=null)
   	 {
   		 // Audio is stored from row 0 only; the account is stored as email, a pipe, then password.
   		 editor.putInt(AUDIO_KEY, checkValues[0][0]);
   		 editor.putString(AREA_KEY, retVal.trim());
   		 editor.putString(ACCOUNT_KEY, Email+"|"+Password);
   		
   		Log.d( "C5Live", "savePreferencesData - AREAS: " + retVal );
	   	 // commit writes synchronously, so the reload below reads the values just stored.
	   	 editor.commit();
   	 }
   	 
   	 // Reloading right after the write leaves checkValues, Email and Password equal to what was
   	 // stored.
   	 updatePreferencesData();
    }  
    
	
    //Read data from SharedPreferences
    private void updatePreferencesData()
    {
   	 SharedPreferences settings = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
   	 
      //Audio
   	 checkValues[0][0]=settings.getInt(AUDIO_KEY,0);

   	 //Aree di interesse
   	 String areasVal = settings.getString(AREA_KEY, "1-");
   	 
   	 Log.d( "C5Live", "updatePreferencesData - AREAS : " + areasVal );
   	 // String.split drops trailing empty strings, so 0-1-0- gives three entries and the default 1-
   	 // gives one, which selects the first area.
   	 String[] arr = areasVal.split("-");
   	 
   	System.out.println("Array :" + arr.length);
   	Log.d( "C5Live", "updatePreferencesData - 1");
   	
   	for (int i = 0; i < arr.length; i++)
   	{
   		Log.d( "C5Live", "updatePreferencesData array " + i + " : " + arr[i] );
   		System.out.println("array " + i + " : " + arr[i]);
   		// Entries holding a space or a pipe are skipped and leave that row's flag as it was; any
   		// other entry must parse as an integer.
   		if(arr[i].contains(" ") || arr[i].contains("|"))
   		{
   			System.out.println("NOT VALID CHAR");
   		}
   		else
   		{
   			checkValues[i][1] = Integer.parseInt(arr[i]);
   		}
   	 }
   	// The default single pipe yields an empty email and an empty password.
   	String accountVal = settings.getString(ACCOUNT_KEY, "|");
   	
   	 
   	 Log.d( "C5Live", "updatePreferencesData - AREAS : " + areasVal );
   	// Math.max keeps the logged substring's end at 0 when no pipe is present.
   	Log.d( "C5Live", "updatePreferencesData - ACCOUNT PARAMS : " + accountVal.substring(0, Math.max(accountVal.indexOf("|"), 0)) + "|********" );
   	 
   	 Email = accountVal.substring(0, accountVal.indexOf("|"));
   	 Password = accountVal.substring(accountVal.indexOf("|")+1, accountVal.length());
   	 
   	Log.d( "C5Live", "updatePreferencesData - Email : " + Email );
   	Log.d( "C5Live", "updatePreferencesData - Password : ********" );
    }
    
    
    void resetCheckMarks(AdapterView<?> parent,
			final View v) {

            int sectionnum = 0;
            // Counts sections in the iteration order of adapter.sections; the inner test skips the
            // section counted as 0, so only the section counted as 1 has its rows cleared in
            // column 1.
            for (Adapter section : adapter.sections.values()) {
            	Log.d( "C5Live", "resetCheckMarks : " + section.getCount());
                
            	if (sectionnum < 2){
            		for (int i = 0; i < section.getCount() ; i++){
                    	if (sectionnum != 0)
                    		checkValues[i][sectionnum] = 0;

            		}
            	}
            			
            	sectionnum++;
            }

	}


	/**
	 * Flips the selected state of the CheckedTextView inside the given row; only the selecting
	 * branch swaps in the nocheck drawable, and setting the adapter again rebuilds every row.
	 */
	public void toggle(View v) {
        
		CheckedTextView cView = ((CheckedTextView) v
				.findViewById(R.id.text1));
        
        if (cView.isSelected())
        {
       	 cView.setSelected(false);
        }
        else
        {
       	 cView.setSelected(true);
       	 
       	 cView.setCheckMarkDrawable(R.drawable.nocheck);
        }
        adapter.checkValues =  checkValues;
        list.setAdapter(adapter);
        
		return;
    }


	public void startAlert() {
		// Delay in seconds, multiplied by 1000 below, so 10 schedules the broadcast 10000 ms from
		// now.
		int delay = 10;
		// Create an Intent to broadcast to the C2DMRegistrationReceiver
		
		Intent intent = new Intent(this, C2DMRegistrationReceiver.class);
		
		// A fixed request code with the same intent yields the same PendingIntent, so a later call
		// replaces the pending alarm instead of adding a second one.
		PendingIntent pendingIntent =
		    PendingIntent.getBroadcast(getApplicationContext(), 234324243, intent, 0);
		
		// RTC_WAKEUP counts wall-clock time and wakes the device to deliver the broadcast.
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		
		// Set the alarm
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+delay*1000, pendingIntent);
		
		Toast toast = Toast.makeText(this, "Alarm set in " + delay + " seconds",
		        Toast.LENGTH_LONG);
	    toast.show(); 
	}
}
