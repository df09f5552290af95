/*
 * Runs a settings screen where the user logs in to a web service, loads notification levels for
 * categories and tournaments, edits them with radio buttons in an expandable list, saves them back
 * and registers the device for push messages. Each request is a new Communicator started with a
 * URL, and functionSelected is set just before it so that updateObjects, which receives the
 * response text, knows which step that text answers. A successful login chains the status request
 * (11), the category request (1) and then push registration (10), so categoryList is built from
 * the status response before the category response merges names into it. The list rows read and
 * write the settingsValue of the CategoryClass and TournamentClass objects in categoryList, and
 * the save request is built from those same values. TOKEN, made at login, carries the credentials
 * on every later request.
 */
package c5.live.prod;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NewSettingsActivity extends Activity implements AbsListView.OnScrollListener
{
	/**
	 * Keys for the login fields in the MY_PREFERENCES file; savePreferencesData writes them and
	 * updatePreferencesData reads them back when the screen is created.
	 */
	private static final String ACCOUNT_EMAIL="email";
	private static final String ACCOUNT_PASSWORD="password";
	Communicator comm;
	XMLParser parser;
	/**
	 * Categories known to the screen, each holding its tournaments in subCategory.
	 * getNotificationDataFromWS replaces it with a new HashSet and prepareMainList adds to it, so
	 * it is null until a status response has been handled, and every lookup helper needs it
	 * non-null.
	 */
	Collection<CategoryClass> categoryList;
	boolean isDataLoaded=false;
	boolean isCatCalled=false;
	boolean isTournamentCalled=false;
	LinearLayout controlPaneLayout;
	LinearLayout loginPaneLayout;
	/**
	 * Context passed to each Communicator built in the click handlers; it is assigned in onCreate
	 * before any handler can run.
	 */
	public static Context mainContext;
	private static final String URL_Login="http://www.livescores.example/webS/webService.php?secur=1&pgRqst=login";
	private static final String URL_Logout="http://www.livescores.example/webS/webService.php?secur=1&pgRqst=logout";
	private static final String URLStrCat="http://www.livescores.example/webS/webService.php?secur=1&pgRqst=categorie";
	private static final String URLStrStatus="http://www.livescores.example/webS/webService.php?secur=1&pgRqst=status";
	private ExpandableListView catList;
    private ExpandableListAdapter mAdapter;
    
    EditText emailText;
    EditText passwordText;
    /**
     * Query suffix "&email=...&password=..." built at login and appended to every later request
     * URL; logout clears it.
     */
    public String TOKEN="";
    /**
     * Selects how updateObjects treats the next response: 0 login, 2 logout, 3 nothing, 10 push
     * registration, 11 stored settings, 100 save result, and 1 or any other value the category
     * list. It must be set before the request it describes is executed.
     */
    int functionSelected=0;
    String postCommand="";
    /**
     * Set once a login response is accepted; checkKeyBoard reads it to choose between hiding and
     * showing the keyboard.
     */
    public boolean isLoggato=false;
	private ProgressDialog pd;
	static final String KEY_GROUP = "cat";
	static final String KEY_NAME = "nomeCategoria";
	static final String KEY_CHILD_NAME = "nomeGirone";
	static final String  KEY_PARENT = "C5Live";
	static final String  KEY_ARRAY = "array";
	static final String  KEY_STRING = "string";
	/**
	 * Map keys binding category and tournament names into groupData and childData for the adapter;
	 * the same names are later used to find the model objects again.
	 */
	private static final String CATEGORY="CATEGORY";
	private static final String TOURNAMENT="TOURNAMENT";
	private static final String MY_PREFERENCES = "SETTINGS_PREF";
	/**
	 * One map per settings element of the status response, holding "TID_<idGir>" and, for the
	 * first element of a category run, "CID_<idCategoria>", each mapped to that element's stato.
	 */
	List<Map<String, String>> auxNotificationData;
	String senderID="";
	String senderID2="";
	/**
	 * groupData and childData are parallel lists: entry i of childData holds the tournament rows
	 * of the category at entry i of groupData, and the adapter indexes both with the same group
	 * position.
	 */
	List<Map<String, String>> groupData;
	List<List<Map<String, String>>> childData;
	List<Map<String, String>> groupSettings;
	List<List<Map<String, String>>> childSettngs;
	/**
	 * Guard for the radio listeners. It is false while a row's stored value is checked in code, so
	 * the listener does not write it back, and a group header click also sets it false, which
	 * silences the listeners until a row rebind sets it true again.
	 */
	boolean isInitInterface=false;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) 
    {
    	super.onCreate(icicle);
    	    	
        comm=new Communicator(this);
        
        parser=new XMLParser();
        
        // Must be assigned before any button can be pressed, since the handlers hand it to new
        // Communicator instances.
        mainContext=this;
        setContentView(R.layout.new_settings);
        controlPaneLayout=(LinearLayout)findViewById(R.id.setPaneLayout);
        loginPaneLayout=(LinearLayout)findViewById(R.id.loginLayout);
        emailText=(EditText)findViewById(R.id.editTextEmail);
        passwordText=(EditText)findViewById(R.id.editTextPassword);
    
        //handle login button
        Button buttonOne = (Button) findViewById(R.id.button_login);
        buttonOne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	// Shows the progress dialog that updateObjects dismisses once the reply arrives,
            	// and stores the typed email and password before they are sent.
            	showProgressDialog();
            	functionSelected=0;
            	savePreferencesData();
              String email=emailText.getText().toString();
              TOKEN="&email="+Uri.encode(email, "@")+"&password="+md5_beta(passwordText.getText().toString());
              new Communicator(mainContext).execute(URL_Login+TOKEN);
             }
        });
        
        
        Button buttonSave = (Button) findViewById(R.id.buttonSaveSettings);
        buttonSave.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v)
            {
            	// Builds the settings string from categoryList, so a status response must have
            	// been handled first. The reply is handled by case 100, which dismisses pd, so pd
            	// must already hold a dialog from an earlier showProgressDialog call.
            	functionSelected=100;
            	postCommand=(preparePostCommand());
            	Log.d("C5Live","postCommand = "+postCommand);
            	new Communicator(mainContext).execute("http://www.livescores.example/webS/webService.php?secur=1&pgRqst=saveSettings&servizi="+postCommand+TOKEN);
             }
        });
        
        //handle logout
        
        Button buttonLogOut = (Button) findViewById(R.id.buttonLogOut);
        buttonLogOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	showProgressDialog();
            	// The reply is handled by case 2, which clears TOKEN whatever the server returned
            	// and hides the settings panes.
            	functionSelected=2;
            	new Communicator(mainContext).execute(URL_Logout+TOKEN);
            	
             }
        });
        
        // isLoggato is still false here, so the keyboard is shown for the email field; the fields
        // are then filled from the saved preferences.
        checkKeyBoard();
        updatePreferencesData();
    }
    
    void setNotification()
    {
    	// Asks the push registration service in the named package to register this app; the "app"
    	// extra is a PendingIntent that identifies the calling package, and "sender" names the
    	// sender to register with.
    	Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
    	registrationIntent.setPackage("com.google.android.gsf");
		Log.d("C5Live","REGISTRATION START WITH APP ID : "+PendingIntent.getBroadcast(this, 0 /*requestCode*/, new Intent() /*intent*/, 0 /*flags*/));
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0 /*requestCode*/, new Intent() /*intent*/, 0 /*flags*/));
		senderID2="YOUR_GCM_SENDER_ID";
		registrationIntent.putExtra("sender", senderID2);
		startService(registrationIntent);
		// With 3 selected, the next response reaching updateObjects only dismisses the progress
		// dialog.
		functionSelected=3;
    }
    
	    
	/**
	 * Schedules the push RECEIVE broadcast about ten seconds from now with an RTC_WAKEUP alarm;
	 * FLAG_CANCEL_CURRENT replaces any pending intent already made with request code 0 for that
	 * action.
	 */
	public void setupAlarm () 
	{
		AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);           
	    Intent intent1 = new Intent("com.google.android.c2dm.intent.RECEIVE");// Let your app listens to this action
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
	    Calendar time = Calendar.getInstance();
	    time.setTimeInMillis(System.currentTimeMillis());
	    time.add(Calendar.SECOND, 10);
	    
	    alarmMgr.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
	}
    
    /**
     * Same ten-second schedule, computed as 10 * 1000 ms, but FLAG_UPDATE_CURRENT keeps an
     * existing pending intent and only updates its extras; a toast reports the delay.
     */
    public void startAlert()
    {
    	Log.d("C5Live","startAlert");
        int i = 10;
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+i*1000, pendingIntent);
        Toast.makeText(this, "Alarm set in " + i + " seconds",Toast.LENGTH_LONG).show();
    }
    
    /**
     * Joins every tournament's level as "<id>_<value>G", skipping tournaments with a null id;
     * tournament 12 at 1 and tournament 15 at -1 give "12_1G15_-1G". The order follows HashSet
     * iteration, so it is not fixed from one run to the next.
     */
    String preparePostCommand()
    {
    	postCommand="";
    	for(CategoryClass aCat:categoryList)
    	{
    		for(TournamentClass aTournament:aCat.subCategory)
    		{
    			String tournamentID=aTournament.id;
    			if (tournamentID!=null)
    			{
    				postCommand+=tournamentID+"_"+aTournament.settingsValue+"G";
    			}
    		}
    	}
        return postCommand;
    }
    
    /**
     * Applies a radio choice to the model. A tournament change sets that tournament and marks its
     * category "-1", which the category row shows as button_no; a category change (childObj null)
     * copies the value to the category and to all its tournaments. invalidateViews then rebuilds
     * the rows so the adapter rebinds every radio from the new values.
     */
    void updateNewsNotificationCenter(int position,CategoryClass category,TournamentClass childObj,String value)
    {
    	if(childObj!=null)
    	{
    		Log.d("updateNewsNotificationCenter","Category : "+category.name+" child : "+childObj.name+" value : "+value);
	    	category.settingsValue="-1";
	    	childObj.settingsValue=value;
    	}
    	else
    	{
	    	Log.d("updateNewsNotificationCenter","Category : "+category.name+" value : "+value);
	    	category.settingsValue=value;
		    for(TournamentClass aTournament:category.subCategory)
			{
				aTournament.settingsValue=value;
			}
    	}
    	catList.invalidateViews();
    	catList.requestLayout();
    }
    
    private void updateView(int index)
    {
        // Converts an adapter position into a child index of the list by subtracting the first
        // visible position, so it only works for rows that are currently on screen.
        View v = catList.getChildAt(index - catList.getFirstVisiblePosition());

        v.requestLayout();
    }
    
    private void prepareSettingsData()
    {
    	// The reply is handled by case 11, which parses the stored levels and then asks for the
    	// category list.
    	Log.d("C5Live","REQUESTING SETTINGS DATA");
    	functionSelected=11;
        new Communicator(mainContext).execute(URLStrStatus+TOKEN);
    }
    
    private void prepareSettingsList()
    {
	   	 // No case matches 1, so the reply falls to the default branch, which builds the list.
	   	 functionSelected=1;
	     new Communicator(mainContext).execute(URLStrCat+TOKEN);
    }
    
    public void onResume()
	{
        super.onResume();
        // Only redraws the login pane; no data is reloaded on resume.
        loginPaneLayout.invalidate();
	  
	}

	private void checkKeyBoard() 
	{
		// After login the keyboard is hidden using the window token; before login it is requested
		// for the email field and also toggled.
		if (isLoggato)
	    {
			InputMethodManager im = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    	im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	    else
	    {
	    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.showSoftInput(emailText, InputMethodManager.SHOW_IMPLICIT);
	    	imm.toggleSoftInput(0, 0);
	    }
	}




    
    public void onDestroy()
	{
        super.onDestroy();
       // Drops the references held by the activity once it is destroyed.
       comm=null;
       parser=null;
       pd=null;
    }
    
    /**
     * Linear search by exact id, returning null when nothing matches; every category id must be
     * non-null, since compareTo is called on it.
     */
    CategoryClass  getCategoryFromID(String catID)
    {
    	for (CategoryClass category : categoryList)
    	{
        	if (category.id.compareTo(catID)==0)
        	{
        		return category;
        	}
        }
    	return null;
    }
    
    /**
     * Both names are trimmed, so " Serie A " matches "Serie A"; categories with a null name are
     * skipped, and catName must not be null.
     */
    CategoryClass  getCategoryFromName(String catName)
    {
    	for (CategoryClass category : categoryList)
    	{
        	if (category.name!=null && category.name.trim().compareTo(catName.trim())==0)
        	{
        		return category;
        	}
        }
    	return null;
    }
    
    /**
     * Looks only inside the category whose id equals catID and returns the first tournament with
     * the given id, or null; tournament ids must be non-null.
     */
    TournamentClass getTournamentFromID(String catID,String tournamentID)
    {
    	for (CategoryClass aCategory : categoryList)
    	{
    		if (aCategory.id.compareTo(catID)!=0) continue;
        	Collection<TournamentClass> auxColl=aCategory.subCategory;
        	for (TournamentClass tournament : auxColl)
        	{
            	if (tournament.id.compareTo(tournamentID)==0)
            	{
            		return tournament;
            	}
            }
        }
    	return null;
    }
    
    /**
     * Exact match with no trimming, unlike getCategoryFromName; categories and tournaments with a
     * null name are skipped.
     */
    TournamentClass getTournamentFromName(String catName,String tournamentName)
    {
    	for (CategoryClass aCategory : categoryList)
    	{
    		if (aCategory.name==null || aCategory.name.compareTo(catName)!=0) continue;
        	Collection<TournamentClass> auxColl=aCategory.subCategory;
        	for (TournamentClass tournament : auxColl)
        	{
            	if (tournament.name!=null && tournament.name.compareTo(tournamentName)==0)
            	{
            		return tournament;
            	}
            }
        }
    	return null;
    }
   
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 3 dips give 3 *
     * 1.5 + 0.5 = 5.0, which is 5 pixels.
     */
    public int getPixelsFromDips(float dips)
    {
	   // Get the screen's density scale
	   final float scale = getResources().getDisplayMetrics().density;
	   // Scale by the screen density, rounding to the nearest integer
	   return (int) (dips * scale + 0.5f);
	 }
   

   
   
	public void updateObjects(String data) 
	{
    	// The branch is the one chosen by the last request sent, and pd is dismissed after every
    	// branch, so pd must be non-null whenever a reply arrives.
    	switch (functionSelected) {
		case 0: //LOGIN
			// Any reply containing the character '1' counts as success, so "1" logs in and "0"
			// fails. On success the token is shared with MainTabAct and the status request starts,
			// which switches functionSelected to 11 for the next reply.
			if (data.contains("1"))
	     	{
				MainTabAct.TOKEN=TOKEN;
				isLoggato=true;
				checkKeyBoard();
				prepareSettingsData();
	     	}
	     	else
	     	{
	     		isLoggato=false;
	     		showInfoDialog("Login fallito. Username o Password errata.");
	     	}
			break;
		case 2:
			{ //LOGOUT
				TOKEN="";
				MainTabAct.TOKEN="";
				loginPaneLayout.setVisibility(View.VISIBLE);
				controlPaneLayout.setVisibility(View.GONE);
				catList.setVisibility(View.GONE);
			}
			break;
			
			case 3:
	    		break;
		// Reached by the first reply after the category list has been built, because the default
		// branch sets 10.
		case 10: //CHIAMO GENERA NOTIFICHE
	    	setNotification();
		    break;
		case 11:
			Log.d("C5Live","GET SETTINGS DATA FROM WS: "+data);
			// Order matters: categoryList must be built from the status reply before
			// prepareSettingsList asks for categories, because prepareMainList searches that set
			// and adds to it.
			getNotificationDataFromWS(data);
			prepareSettingsList();
			break;
		case 100:
			// A reply with '0' anywhere in it counts as failure, so "0" shows the error dialog and
			// "1" shows the confirmation.
			if (data.contains("0"))
			{
				showInfoDialog("errore di comunicazione...impostazioni non salvate");
			}
			else
			{
				showOkDialog("Impostazioni salvate correttamente");
			}
			break;
		// Reached by the category reply. After the list is built the next step is set to 10 and
		// push registration starts.
		default: //LOAD CATEGORIES
			prepareMainList(data);
			loginPaneLayout.setVisibility(View.GONE);
			controlPaneLayout.setVisibility(View.VISIBLE);
			catList.setVisibility(View.VISIBLE);
			functionSelected=10;
			prepareAccountForNotificationService();
			break;
		}
		pd.dismiss();	
		
	}
   
   /**
    * Dialog with a single Cancel button that closes it.
    */
   void showInfoDialog(String message)
   {
	 AlertDialog.Builder alert = new AlertDialog.Builder(this);

	 alert.setTitle("CalcioA5Live");
	 alert.setMessage(message);

	 alert.setNegativeButton("Cancel",
	  new DialogInterface.OnClickListener()
	  {
		  public void onClick(DialogInterface dialog, int whichButton)
		  {
		    dialog.cancel();
		  }
	  });

	 alert.show();
   }
   
   void showOkDialog(String message)
   {
	 AlertDialog.Builder alert = new AlertDialog.Builder(this);

	 alert.setTitle("CalcioA5Live");
	 alert.setMessage(message);

	 // A null listener is enough, since the dialog closes itself when Ok is pressed.
	 alert.setPositiveButton("Ok", null);

	 alert.show();
   }
   
   /**
    * Needs at least one account on the device, otherwise it only shows a dialog.
    * GCMRegistrar.checkDevice and checkManifest throw when the device or the manifest cannot use
    * GCM; getRegistrationId returns "" until the device is registered, and only then is register
    * called, which finishes asynchronously.
    */
   void prepareAccountForNotificationService()
   {
	   AccountManager manager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
	   Account[] list = manager.getAccounts();
	   if (list.length!=0)
		   {
		   	for (Account account : list)
		   	{
		   		Log.d("C5Live","ACCOUNT 0 : "+account.name);
		   		Log.d("C5Live","ACCOUNT 0 : "+account.hashCode());
		   		Log.d("C5Live","ACCOUNT 0 : "+account.type);
		   	}
		   
			   senderID="YOUR_GCM_SENDER_ID";
			 
			   	GCMRegistrar.checkDevice(this);
				GCMRegistrar.checkManifest(this);
				final String regId = GCMRegistrar.getRegistrationId(this);
				if (regId.equals(""))
				{
				  GCMRegistrar.register(this, senderID);
				  Log.d("C5Live","Not registered");
				}
				else
				{
				  Log.d("C5Live","Already registered");
				}   
		   }
    	   else
    	   {
    		   showInfoDialog("Per utilizzare il servizio di notifica occorre configurare un account google sul dispositivo");
    	   }
   }
   
   /**
    * Rebuilds categoryList and auxNotificationData from the settings elements. Consecutive
    * elements with the same idCategoria form one category, which is added when the id changes or
    * after the loop: for cat 3 with girs 7 and 8 followed by cat 5 with gir 9, category 3 is added
    * when 5 starts and 5 is added at the end. Empty data leaves both collections empty.
    */
   void getNotificationDataFromWS(String data)
   {
	 	categoryList=new HashSet<CategoryClass>();
		auxNotificationData=new ArrayList<Map<String,String>>();
		
		
		if (data.compareTo("")!=0 && data!=null)
		{
		NodeList nl = parser.getDomElement(data).getElementsByTagName("settings");
		Log.d("C5Live","GIRONI TROVATI : "+nl.getLength());
		String currentCat="";
		CategoryClass myCat=null;
		for (int i = 0; i < nl.getLength(); i++)
		{
			
			Map<String, String> curNewsMap=new HashMap<String, String>();
			Element el = (Element)nl.item(i);
			
			String idGir=parser.getValue(el, "idGir");
			String idCat=parser.getValue(el, "idCategoria");
			String status=parser.getValue(el, "stato");
			
			if (idCat.compareTo(currentCat)!=0)
			{
				// Skipped on the first element, where myCat is still null and no category has been
				// finished yet.
				if (i!=0)
				{
					Log.d("C5Live","ADDING CATEGORY "+myCat.id+" WITH TOURNAMENTS : "+myCat.subCategory.size());
					categoryList.add(myCat);
				}
					
					// categoryList was just replaced, so this only finds categories already added
					// during this call. A category's level is the stato of the first element in
					// its run.
					myCat=getCategoryFromID(idCat);
					if (myCat==null)
					{
						myCat=new CategoryClass();
						myCat.subCategory=new HashSet<TournamentClass>();
					}
					myCat.settingsValue=status;
					myCat.id=idCat;
					curNewsMap.put("CID_"+idCat, status);
					currentCat=idCat;
				}
				// This also searches only categoryList, which does not yet contain the category
				// being built, so a category seen for the first time gets a new tournament here; a
				// tournament that is found keeps its old value.
				TournamentClass myTournament=getTournamentFromID(currentCat, idGir);
				if (myTournament==null)
				{
					TournamentClass myTournament1=new TournamentClass();
					myTournament1.settingsValue=status;
					myTournament1.id=idGir;
					myCat.subCategory.add(myTournament1);
				}
				Log.d("C5Live","-----------------------");
				Log.d("C5Live","GIRONE : "+idGir);
				Log.d("C5Live","CATEGORIA : "+idCat);
				Log.d("C5Live","STATO : "+status);
				Log.d("C5Live","-----------------------");
				// For cat 3 with gir 7 at stato 1 and gir 8 at stato 2, the maps are {CID_3=1,
				// TID_7=1} and {TID_8=2}.
				curNewsMap.put("TID_"+idGir, status);
				auxNotificationData.add(curNewsMap);
		}
			
		// no settings received: there is no category to add
		if (myCat!=null) categoryList.add(myCat);
		Log.d("C5Live","SETTINGS RICEVUTI");
		}
		for (CategoryClass catReceived : categoryList)
        {
			Log.d("C5Live","Cat received : "+catReceived.id);
			for (TournamentClass tReceived : catReceived.subCategory)
			{
				Log.d("C5Live","Tour received : "+tReceived.id);
			}
        }
   }
   
   /**
    * Returns the category's stored level when all CID entries agree, and "-1" when they differ or
    * none exist. For values "1" and "1" the result is "1". For "1" then "2", the first sets
    * latestValue to "1" and counter to 1, and the second differs while counter > 0, so "-1" is
    * returned.
    */
   String getValueFromCategory(String idCategory)
   {
	   String retVal="";
	   String latestValue="";
	   int counter=0;
	   Log.d("C5Live","START CAT : "+idCategory);
	   for (Map<String, String> curMap:auxNotificationData)
	   {
		  if (curMap.get("CID_"+idCategory)==null) continue;
		   retVal=curMap.get("CID_"+idCategory);
		   Log.d("C5Live","CID_"+idCategory);
		   Log.d("C5Live","retVal : "+retVal);
		   Log.d("C5Live","latestValue : "+latestValue);
		   if (retVal.compareTo(latestValue)!=0)
		   {
			   if (counter>0)
			   {
				   return "-1";
			   }
		   }
		   latestValue=retVal;
		   counter++;
	   }
	   Log.d("C5Live","END LATEST CAT : "+idCategory);
	return (retVal.compareTo("")==0) ? "-1" : retVal;
	   
}
   
   /**
    * Returns the value of the first map holding this tournament's TID key, or "-1" when none does.
    */
   String getValueFromTournament(String idTournament)
   {
	   for (Map<String, String> curMap:auxNotificationData)
	   {
		  if (curMap.get("TID_"+idTournament)==null) continue;
		  
		   return curMap.get("TID_"+idTournament);
	   }
	   
	return "-1";
	   
}
   
   /**
    * Binds a category row to its model. settingsValue "-1" selects button_no, "0" button_News, "1"
    * button_Notif and "2" button_All; null counts as "-1", any other number selects nothing, and
    * non-numeric text makes parseInt throw NumberFormatException. A category with this name must
    * exist, since its settingsValue is read at once.
    */
   void prepareCategoryItem(final int groupPosition,String categoryName,final View v,boolean withListener)
   {
	   final CategoryClass myCat=getCategoryFromName(categoryName);
	   final RadioGroup groupNN=(RadioGroup)v.findViewById(R.id.radioGroupNN);
       String defaultbtnValue = myCat.settingsValue;
       RadioButton defNNRadio=null;
       if (defaultbtnValue==null) defaultbtnValue="-1";
       switch(Integer.parseInt(defaultbtnValue))
       {
       	case -1:defNNRadio= (RadioButton) v.findViewById(R.id.button_no);
		       	break;
       case 0:defNNRadio= (RadioButton) v.findViewById(R.id.button_News);
       		break;
       case 1:defNNRadio= (RadioButton) v.findViewById(R.id.button_Notif);
       		break;
       case 2:defNNRadio= (RadioButton) v.findViewById(R.id.button_All);
		   	break;
		default:
			break;
       }
       RadioButton xRadio=null;
       // Every child of the group must be a RadioButton because of the cast; resetting all of them
       // to the off style clears the highlight a recycled view may still show.
       int l=groupNN.getChildCount();
       for (int i=0;i<l;i++)
       {
    	   xRadio=(RadioButton)groupNN.getChildAt(i);
    	   xRadio.setBackgroundResource(R.drawable.setting_gradient_off);
    	   xRadio.setTextColor(getResources().getColor(R.color.SettingsTextOffColor));
       }
       if (withListener)
       {
    	   // A new listener replaces the previous one on each bind, so a recycled view writes to
    	   // the category at its current position.
    	   groupNN.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

   		@Override
   		public void onCheckedChanged(RadioGroup group,int checkedId) 
   		{
   			if (isInitInterface==false) return;
   			// The checked id is mapped back to the same value codes the row was bound from, so
   			// button_All becomes "2".
   			String notifValue="0";
   			switch(checkedId)
   		       {
   		       case R.id.button_News:notifValue="0";
   		       	break;
   		       case R.id.button_Notif:notifValue="1";
   		       	break;
   		       case R.id.button_All:notifValue="2";
   			   	break;
   		       case R.id.button_no:notifValue="-1";
		   		break;
   			   default:
   				break;
   		       }
   			RadioButton xRadio=null;
   	       int l=group.getChildCount();
   	       for (int i=0;i<l;i++)
   	       {
   	    	   xRadio=(RadioButton)group.getChildAt(i);
   	    	   xRadio.setBackgroundResource(R.drawable.setting_gradient_off);
   	    	 xRadio.setTextColor(getResources().getColor(R.color.SettingsTextOffColor));
   	       }
   	       
   	    RadioButton radio = (RadioButton)v.findViewById(checkedId);
   	    if(radio!=null)
   	    {
   	    	radio.setBackgroundResource(R.drawable.settings_gradient_on);
   	    	radio.setTextColor(Color.LTGRAY);
   	    }
   			// With a null tournament the choice is copied to every tournament of the category.
   			updateNewsNotificationCenter(groupPosition,myCat,null,notifValue);
   		}
   	});
       }
       if (defNNRadio!=null)
		{
    	   // The listener is already attached, so without clearing isInitInterface this setChecked
    	   // would fire it, write the same value back and trigger invalidateViews while the row is
    	   // being bound.
    	   isInitInterface=false;
    	   defNNRadio.setChecked(true);
    	   defNNRadio.setBackgroundResource(R.drawable.settings_gradient_on);
    	   defNNRadio.setTextColor(Color.LTGRAY);
    	   isInitInterface=true;
		}
   }
   
   /**
    * Same binding as prepareCategoryItem, but for one tournament, which must be non-null; its
    * listener passes the tournament, so a change touches only that tournament and marks its
    * category "-1".
    */
   void prepareTournamentItem(final int groupPosition,String categoryName,final TournamentClass tournament,final View v,boolean withListener)
   {
	   final RadioGroup groupNN=(RadioGroup)v.findViewById(R.id.radioGroupNN_child);
	   final CategoryClass myCat=getCategoryFromName(categoryName);
	   
       String defaultbtnValue = tournament.settingsValue;
       RadioButton defNNRadio=null;
       if (defaultbtnValue==null) defaultbtnValue="-1";
       switch(Integer.parseInt(defaultbtnValue))
       {
       case -1:defNNRadio= (RadioButton) v.findViewById(R.id.button_no);
	       	break;
       case 0:defNNRadio= (RadioButton) v.findViewById(R.id.button_News);
       		break;
       case 1:defNNRadio= (RadioButton) v.findViewById(R.id.button_Notif);
       		break;
       case 2:defNNRadio= (RadioButton) v.findViewById(R.id.button_All);
		   	break;
       default:
    	break;
       }
       
       RadioButton xRadio=null;
       int l=groupNN.getChildCount();
       for (int i=0;i<l;i++)
       {
    	   xRadio=(RadioButton)groupNN.getChildAt(i);
    	   xRadio.setBackgroundResource(R.drawable.setting_gradient_off);
    	   xRadio.setTextColor(getResources().getColor(R.color.SettingsTextOffColor));
       }
       
       if (withListener)
       {
    	   groupNN.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

   		@Override
   		public void onCheckedChanged(RadioGroup group,int checkedId) 
   		{
   			if (isInitInterface==false) return;
   			RadioButton xRadio=null;
   	       int l=group.getChildCount();
   	       for (int i=0;i<l;i++)
   	       {
   	    	   xRadio=(RadioButton)group.getChildAt(i);
   	    	   xRadio.setBackgroundResource(R.drawable.setting_gradient_off);
   	    	 xRadio.setTextColor(getResources().getColor(R.color.SettingsTextOffColor));
   	       }
   	       
   			
   			String notifValue="0";
   			switch(checkedId)
   		       {
   		       case R.id.button_News:notifValue="0";
   		       	break;
   		       case R.id.button_Notif:notifValue="1";
   		       	break;
   		       case R.id.button_All:notifValue="2";
   			   	break;
   		       case R.id.button_no:notifValue="-1";
   		       	break;
   			   default:
   				break;
   		       }
   			
   	    RadioButton radio = (RadioButton)v.findViewById(checkedId);
   	    if (null != radio)   	      
   	    {
   	    	radio.setBackgroundResource(R.drawable.settings_gradient_on);
   	    	radio.setTextColor(Color.LTGRAY);
   	    	// The model is updated only when the checked button is found in this row.
   	    	updateNewsNotificationCenter(groupPosition,myCat,tournament,notifValue);
   	    }
   		}
   	});
       }
       if (defNNRadio!=null)
		{
    	   isInitInterface=false;
    	   defNNRadio.setChecked(true);
    	   defNNRadio.setBackgroundResource(R.drawable.settings_gradient_on);
    	   defNNRadio.setTextColor(Color.LTGRAY);
    	   isInitInterface=true;
		}
   }
   
	/**
	 * Parses the "cat" elements and merges them into categoryList: known categories and
	 * tournaments only get their names, and new ones start at "-1". The names set here are what
	 * the row lookups by name depend on. With empty data no adapter is built and catList stays
	 * null.
	 */
	void prepareMainList(String data)
	{
		Log.d("C5Live","Received data: "+data);
	    groupData= new ArrayList<Map<String, String>>();
		childData= new ArrayList<List<Map<String, String>>>();
		if (data.compareTo("")!=0 && data!=null)
		{
	    NodeList nl = parser.getDomElement(data).getElementsByTagName("cat");
		
		for (int i = 0; i < nl.getLength(); i++)
		{
			Log.d("C5Live","LOOP CATEGORY - A");
			Map<String, String> curGroupMap=new HashMap<String, String>();
			CategoryClass myCat;
			Element el = (Element)nl.item(i);
			Log.d("C5Live","LOOP CATEGORY - B");
			String auxID=parser.getValue(el, "id");
			String auxNome=parser.getValue(el, "nomeCategoria");
			myCat=getCategoryFromID(auxID);
			if (myCat==null)
			{
				myCat=new CategoryClass();
				myCat.id=auxID;
				myCat.settingsValue="-1";
				myCat.name=auxNome;
				myCat.subCategory=new HashSet<TournamentClass>();
				categoryList.add(myCat);
			}
			else
			{
				myCat.name=auxNome;
			}
			Log.d("C5Live","LOOP CATEGORY - C");
			curGroupMap.put(CATEGORY, auxNome);
			Log.d("C5Live","category id added: "+myCat.id);
			groupData.add(curGroupMap);
			Log.d("C5Live","LOOP CATEGORY - D");
	        NodeList ls = el.getElementsByTagName("girone");
	        List<Map<String, String>> children= new ArrayList<Map<String, String>>();
	        Log.d("C5Live","LOOP CATEGORY - E");
	        for (int j = 0; j <ls.getLength(); j++)
	        {
	        	TournamentClass myTournament;
	        	Element elc = (Element)ls.item(j);
	        	Map<String, String> curChildMap=new HashMap<String, String>();
	        	Log.d("C5Live","LOOP TOURNAMENT A : "+myCat.id+" - "+elc.getAttribute("id"));
	        	// Tournament ids come from the id attribute of each "girone" element, while names
	        	// come from its nomeGirone child element.
	        	myTournament=getTournamentFromID(myCat.id, elc.getAttribute("id"));
	        	if (myTournament==null)
	        	{
	        		myTournament=new TournamentClass();
	        		myTournament.id=elc.getAttribute("id");
	        		myTournament.settingsValue="-1";
	        		myTournament.name=parser.getValue(elc, "nomeGirone");
	        		
	        		myCat.subCategory.add(myTournament);
	        	}
	        	else
	        	{
	        		myTournament.name=parser.getValue(elc, "nomeGirone");
	        	}
	        	Log.d("C5Live","LOOP TOURNAMENT - B");
	        	curChildMap.put(TOURNAMENT, parser.getValue(elc, "nomeGirone"));
	        	children.add(curChildMap);
	        	Log.d("C5Live","LOOP TOURNAMENT - C");
	        }
	        Log.d("C5Live","ADDING CHILDREN : "+children.size()+" WITH CHILD DATA : "+children);
	        
	        childData.add(children);
		}
	    Log.d("C5Live","INIT DATA COMPLETED");
	    Log.d("C5Live","INIT ADAPTER");
	    prepareAdapter();
	}
		// Set true even when no data arrived, so the radio listeners react once rows are bound.
		isInitInterface=true;
	    
	}
	
	void prepareAdapter()
	{
	    // catList is first assigned here, so updateNewsNotificationCenter and the logout branch
	    // depend on this having run.
	    catList = (ExpandableListView)findViewById(R.id.expandableSettings);

	    catList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
	    {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id)
			{
				Log.d("C5Live","GROUP PRESSED");
				isInitInterface=false;
				// Returning false lets the list expand or collapse as usual; clearing
				// isInitInterface above keeps the radio listeners quiet until a row is bound
				// again.
				return false;
			}
		});
        // Group rows bind CATEGORY into settingsCatTitle and child rows bind TOURNAMENT into
        // settingsSubTitle, reading from groupData and childData.
        mAdapter = new SimpleExpandableListAdapter(
	        this,
	        groupData,
	        R.layout.settings_header,
	        new String[] {CATEGORY,TOURNAMENT},
	        new int[] {R.id.settingsCatTitle, android.R.id.text2},
	        childData,
	        R.layout.settings_child,
	        new String[] {CATEGORY,TOURNAMENT},
	        new int[] {android.R.id.text1, R.id.settingsSubTitle}
        		)
        {

			@Override
			public View getGroupView(final int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// super inflates or reuses the row; the radios are then set from the model on
				// every call, since a reused view may still show another category's state.
				final View v = super.getGroupView(groupPosition, isExpanded, convertView,
						parent);
				String groupName=groupData.get(groupPosition).get(CATEGORY);
				prepareCategoryItem(groupPosition,groupName, v,true);
		
				TextView tv = (TextView) v.findViewById(R.id.settingsCatTitle);
				tv.setText(groupName);
				return v;
			}
        
			@Override
			public View getChildView(final int groupPosition, final int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) 
			{
				final View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView,parent);
				String groupName=groupData.get(groupPosition).get(CATEGORY);
				Map<String, String> childName=childData.get(groupPosition).get(childPosition);
				Log.d("C5Live","LOAD TOURNAMENT : "+childName);
				// The tournament is found by category name and row name, and it must be found,
				// since the result is read at once here and in prepareTournamentItem.
				TournamentClass myTournament=getTournamentFromName(groupName, childName.get(TOURNAMENT));
				prepareTournamentItem(groupPosition, groupName, myTournament, v, true);
				
				TextView tv = (TextView) v.findViewById(R.id.settingsSubTitle);
				tv.setText(myTournament.name);
				return v;
				
			}
			
			@Override
			public void onGroupExpanded(int groupPosition)
			{
				Log.d("C5Live","onGroupExpanded");
			}
			
			@Override
			public void onGroupCollapsed(int groupPosition)
			{
				Log.d("C5Live","onGroupCollapsed");
			}
        };
        
        catList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
            	Log.d("C5Live","onChildClick");
              // Returning false leaves the click to the list's default handling.
              return false;
            }
        });
       
        catList.setAdapter(mAdapter);
	}
	
	private void showProgressDialog()
    {
        Log.d("C5Live","showProgressDialog");
    	// The dialog is indeterminate and cannot be cancelled, so it stays until updateObjects
    	// dismisses it.
    	pd=ProgressDialog.show(this, "Attendere...", "Caricamento in corso",true,false);
    }
	
	public String md5(String s)
    {
    	
        try {
        	final String MD5 = "MD5";
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            // Hashes the bytes of s in the platform's default charset, where md5_beta uses UTF-8.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
	
	/**
	 * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, padding with a
	 * leading zero, so byte 0x0A becomes "0a" and the result is always 32 characters. Both checked
	 * exceptions are rethrown as RuntimeException.
	 */
	public static String md5_beta(final String string) {
		String mdString = "";
		        
				try {
		            // Create MD5 Hash
		            byte [] hash=MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		            
		            StringBuilder hex = new StringBuilder(hash.length * 2); 
		            
		            for (byte b : hash)
		            { 
		                if ((b & 0xFF) < 0x10) hex.append("0"); 
		                hex.append(Integer.toHexString(b & 0xFF)); 
		            }   
		            mdString = hex.toString();
		            
		    } 
		    catch (NoSuchAlgorithmException e) 
		    {
		    	 throw new RuntimeException("Huh, MD5 should be supported?", e);
		    } 
		    catch (UnsupportedEncodingException e) 
		    {
		    	throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		    }
		         return mdString;
		    }

	/**
	 * Required by AbsListView.OnScrollListener; nothing is done while scrolling.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Also required by the listener interface and left empty.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	public void savePreferencesData()
	{
		// Runs on each login press before the request is sent, so the stored values are whatever
		// was typed, whether or not the login succeeds; commit writes them synchronously.
		SharedPreferences prefs = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(ACCOUNT_EMAIL,emailText.getText().toString());
	    editor.putString(ACCOUNT_PASSWORD, passwordText.getText().toString());
	    editor.commit(); 
	}
	
	private void updatePreferencesData() 
    {
       	SharedPreferences prefs = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
       	Log.d("C5Live","updatePreferencesData - 1");
        // Both fields fall back to "" when nothing has been stored yet.
        String email=prefs.getString(ACCOUNT_EMAIL, "");
    	String password=prefs.getString(ACCOUNT_PASSWORD, "");
    	Log.d("C5Live","updatePreferencesData - ACCOUNT PARAMS : "+email);
      	emailText.setText(email);
      	passwordText.setText(password);
    }
}
