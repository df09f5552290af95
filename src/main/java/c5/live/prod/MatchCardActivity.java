/*
 * Shows one match's card and lets a logged-in user send a result update to the match web service.
 * onCreate reads the teams, logos, group ids, score, events and token from the intent extras, then
 * builds the card screen. From there the user moves to the result screen and then to the scorer
 * picker, and back again, because each prepare method calls setContentView and rebuilds its own
 * views. Both network requests go through Communicator. updateObjects handles the reply, and
 * selFunction tells it which request it answers: 0 for the player list and 1 for the result. The
 * scorer lists and their per-player goal maps are shared between the picker and the send step.
 */
package c5.live.prod;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("ParserError")
public class MatchCardActivity extends Activity {

	
	/**
	 * Base URL for every service request. Each request appends its pgRqst parameters and then the
	 * session token.
	 */
	private final static String WEB_ROOT = "http://www.matchcenter.example/webS/webService.php?secur=1&";
	
	/**
	 * The dialog opened by showProgressDialog, dismissed by updateObjects once a reply has been
	 * handled.
	 */
	private ProgressDialog pd;
	
	
	/**
	 * Tells updateObjects how to read the next reply: 0 means a player-list reply, 1 means a
	 * result-send reply.
	 */
	int selFunction = 0;
	/**
	 * The score texts typed on the result screen, kept so they can be restored after a visit to
	 * the scorer picker.
	 */
	String scoreA = "";
	String scoreB = "";
	/**
	 * Score text shown on the screens. onCreate replaces it with "0A0" or with the extras value.
	 */
	String score = "0-0";
	String note = "";
	XMLParser parser;
	InputStream input;
	
	String[] events; 
	
	
	String[] playersH = null;
	String[] playersV = null;
	/**
	 * These lists run parallel to playersH and playersV, one entry per player at the same index.
	 * Each entry is a single-entry map from player id to goal count as a string.
	 */
	List<Map<String, String>> playerAToSet; 
	List<Map<String, String>> playerBToSet; 
	
	String[] teams = null;
	String[] logos = null;
	/**
	 * Ids read by index: [0] and [1] are the two squads in the player-list request, and [2] is the
	 * match in the result request.
	 */
	String[] ID_Group = null;
	
	TextView tvHome = null;
	TextView tv = null;
	TextView tvVisit = null; 
	ImageView logoHome = null;
	ImageView logoVisit = null;
	
	/**
	 * The goal map of the player picked last. The number picker's change listener writes into this
	 * map.
	 */
	Map<String, String> selectedMap;
	
	int TeamSection;
	String ID_Player;
	
	EditText homeEditText;
	EditText visitorsEditText;
	
	String TOKEN = "";
	
	@Override
    public void onDestroy(){
    	super.onDestroy();
    	logoHome = null;
    	logoVisit = null;
    	parser = null;
    	logos = null;
    	tvHome = null;
    	tv = null;
    	tvVisit = null; 
    	
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Without extras, the score stays "0A0" and teams stays null, yet prepareMainScreen reads
		// teams[0].
		Bundle extras = getIntent().getExtras();
		score = "0A0";
		note = "";
		if (extras != null)
		{
			score = extras.getString("score");		
			events = extras.getStringArray("matchData");
			teams = extras.getStringArray("teams");
			logos = extras.getStringArray("logos");
			ID_Group = extras.getStringArray("ID_Group");
			TOKEN = extras.getString("TOKEN");	
		}
		
		// The no-title feature must be requested before any content view is set, so it comes
		// before prepareMainScreen calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		if (parser == null) parser = new XMLParser();
		prepareMainScreen();
	}

	
	/**
	 * Opens the progress dialog and sets selFunction to 0 before the request goes out, so the
	 * reply is read as player lists.
	 */
	void requestPlayersList() {
		
		showProgressDialog();
		
		selFunction = 0;
		String CMD_PLAYERS_LIST = WEB_ROOT +  "pgRqst=playerList&idSquadraA=" + ID_Group[0] + "&idSquadraB="+ ID_Group[1];
		// the session token is appended after logging so it never reaches the log
		Log.d("C5Live", "CMD_PLAYERS_LIST : " + CMD_PLAYERS_LIST);
		CMD_PLAYERS_LIST += TOKEN;
		Communicator com = new Communicator(this);
		com.execute(CMD_PLAYERS_LIST);
		
		
	}
	
	
	/**
	 * Builds the result screen. It restores scoreA and scoreB into the edit fields, and its
	 * buttons send the result, go back to the card, or save the typed scores and fetch the
	 * players.
	 */
	void prepareToUpdateResults() 
	{
				
		setContentView(R.layout.send_result_layout);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int w = metrics.widthPixels;
		
		ImageView imgUpdH = (ImageView)findViewById(R.id.updImgH);
		ImageView imgUpdV = (ImageView)findViewById(R.id.updImgV);
		TextView titleUpdH = (TextView)findViewById(R.id.updNameH);
		TextView titleUpdV = (TextView)findViewById(R.id.updNameV);
		TextView resultUpdMatch = (TextView)findViewById(R.id.updResMatch);
		
		titleUpdH.setText(teams[0]);
		titleUpdV.setText(teams[1]);
		resultUpdMatch.setText(score);
		
		if (logos != null)
		{
			new ImageLoader(this).DisplayImage(logos[0], imgUpdH);
			new ImageLoader(this).DisplayImage(logos[1], imgUpdV);
		}
		
		homeEditText = (EditText)findViewById(R.id.editTextHome);
		visitorsEditText = (EditText)findViewById(R.id.editTextVisitors);
		
		homeEditText.setText(scoreA);
		visitorsEditText.setText(scoreB);
		
		Button sendResultBtn = (Button) findViewById(R.id.btnSendResults);
        sendResultBtn.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View b) {
		    	 // Set before sending, so updateObjects treats the reply as a result confirmation.
		    	 selFunction = 1;
				 prepareAndSendCommandString();	
		        }
		 });
        
        Button backToCardBtn = (Button) findViewById(R.id.btnbackToCard);
        backToCardBtn.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View b) {
		    	 prepareMainScreen();	
		        }
		 });
        
        Button addPlayersBtn = (Button) findViewById(R.id.btnAddPlayers);
        addPlayersBtn.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View b) {
		    	 // The typed scores are saved here because the picker screen replaces these edit
		    	 // fields, and prepareToUpdateResults puts them back later.
		    	 scoreA = homeEditText.getText().toString();
		    	 scoreB = visitorsEditText.getText().toString();
		    	 requestPlayersList();	
		        }
		 });
        
		int newW = 80;
		int newH = 56;
		// Gives the buttons an 80:56 aspect ratio at one third of the screen width. For example,
		// with w=720 the width is 240 and the height is (240*56)/80 = 168.
		int myHalfH = (w/3 * newH) / newW;		
		
		backToCardBtn.setLayoutParams(new LinearLayout.LayoutParams(w/3, myHalfH));
	    addPlayersBtn.setLayoutParams(new LinearLayout.LayoutParams(w/3, myHalfH));
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(homeEditText, InputMethodManager.SHOW_IMPLICIT);
	}
		
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void preparePlayersPicker() {
		
		setContentView(R.layout.update_match_layout);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int h = metrics.heightPixels;
		int w = metrics.widthPixels;
		
		final NumberPicker npH = (NumberPicker)findViewById(R.id.numberPickerH);
		
		ListView homePlayersList = (ListView)findViewById(R.id.listPlayersH);
		ListView visitorsPlayersList = (ListView)findViewById(R.id.listPlayersV);
		
		homePlayersList.setLayoutParams(new LinearLayout.LayoutParams(w/2, h/3));
		visitorsPlayersList.setLayoutParams(new LinearLayout.LayoutParams(w/2, h/3));
		npH.setLayoutParams(new LinearLayout.LayoutParams(w/2, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		ImageView imgUpdH = (ImageView)findViewById(R.id.updImgH);
		ImageView imgUpdV = (ImageView)findViewById(R.id.updImgV);
		TextView titleUpdH = (TextView)findViewById(R.id.updNameH);
		TextView titleUpdV = (TextView)findViewById(R.id.updNameV);
		TextView resultUpdMatch = (TextView)findViewById(R.id.updResMatch);
		
		titleUpdH.setText(teams[0]);
		titleUpdV.setText(teams[1]);
		resultUpdMatch.setText(score);
		
		if (logos != null)
		{
			new ImageLoader(this).DisplayImage(logos[0], imgUpdH);
			new ImageLoader(this).DisplayImage(logos[1], imgUpdV);
		}
		
		final TextView textPlayerName = (TextView)findViewById(R.id.textPlayerName);
		
		if (playersH != null)
		{
			GeneralAdapter playerH_adapter = new GeneralAdapter(this, R.layout.results_row, playersH);
			
			homePlayersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					TextView playerText = (TextView) arg1.findViewById(R.id.txtTitle);
					textPlayerName.setText(playerText.getText());
					
					// arg2 is the tapped row position, which is also the index into playerAToSet,
					// because updateObjects fills playersH and playerAToSet in the same order.
					selectedMap = playerAToSet.get(arg2);
					TeamSection = 0;
					
					// Each map holds exactly one entry, so the first value is that player's goal
					// count.
					int selValue = Integer.parseInt(playerAToSet.get(arg2).values().iterator().next());
					npH.setValue(selValue);
				}		
				
			});
					
			homePlayersList.setAdapter(playerH_adapter);
		}
		
		
		if (playersV != null)
		{
			GeneralAdapter playerV_adapter = new GeneralAdapter(this, R.layout.results_row, playersV);
			
			visitorsPlayersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					TextView playerText = (TextView) arg1.findViewById(R.id.txtTitle);
					textPlayerName.setText(playerText.getText());
					
					selectedMap = playerBToSet.get(arg2);
					TeamSection = 1;
					
					int selValue = Integer.parseInt(playerBToSet.get(arg2).values().iterator().next());
					npH.setValue(selValue);
				}		
				
			});
					
			visitorsPlayersList.setAdapter(playerV_adapter);
		}
		
		
		// The 0–100 range is set before the first player's count is applied below, so setValue
		// works within this range.
		npH.setMaxValue(100);
        npH.setMinValue(0);
        
        int sdk = android.os.Build.VERSION.SDK_INT;
        // The listener is registered only above Gingerbread. On older versions, picker changes are
        // not written back to the maps.
        if (sdk > android.os.Build.VERSION_CODES.GINGERBREAD) {
        npH.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

        	@Override
        	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        		if (selectedMap == null) return;
        		Set keySet = selectedMap.keySet();
                // Overwrites the value of the map's single key, the player id, with the new count
                // as text.
                selectedMap.put(keySet.iterator().next().toString(), "" + newVal);
        	}
        	});
        }
        
        Button sendResultBtn = (Button) findViewById(R.id.btnSendUpdates);
        sendResultBtn.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View b) {
		    	 prepareToUpdateResults();
		        }
		 });
        
        Button openNoteButton = (Button) findViewById(R.id.btnNote);
        openNoteButton.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View b) {
		    	 
		    	 openNoteDialog();
		    	 
		        }
		 });
        
        // Preselects the first home player, so the picker shows that player's count before any
        // tap.
        if (playersH.length > 0)
        {
        textPlayerName.setText(playersH[0]);
        
        selectedMap = playerAToSet.get(0);
		TeamSection = 0;
		
		int selValue = Integer.parseInt(playerAToSet.get(0).values().iterator().next());
		npH.setValue(selValue);
        }

        
		
	}

	/**
	 * Opens a dialog with a text field. On confirm, the trimmed text becomes note, which
	 * prepareAndSendCommandString URL-encodes into the result request.
	 */
	void openNoteDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this); 
		
		final EditText input = new EditText(this);
		alertDialogBuilder.setView(input);

		alertDialogBuilder.setMessage("Inserisci una nota");
		alertDialogBuilder.setCancelable(true);
		
		alertDialogBuilder.setPositiveButton("Conferma", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	String value = input.getText().toString().trim();
		    	note = value;
		    	Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();
		    }
		});
		
		alertDialogBuilder.show();
	}
		
	/**
	 * Builds the card screen with names, score, logos and events. The update button opens the
	 * result screen only when TOKEN is non-empty; otherwise it shows a login prompt.
	 */
	void prepareMainScreen() 
	{
		
		setContentView(R.layout.match_card);
		
		tvHome = (TextView)findViewById(R.id.textHomeName);
		tv = (TextView)findViewById(R.id.scoreMatchCard);
		tvVisit = (TextView)findViewById(R.id.textVisitorsName);
		logoHome = (ImageView)findViewById(R.id.imageLogoHome);
		logoVisit = (ImageView)findViewById(R.id.imageLogoVisitors);
		
		tvHome.setText(teams[0]);
		tv.setText(score);
		tvVisit.setText(teams[1]);
		
		if (logos != null)
		{
			new ImageLoader(this).DisplayImage(logos[0], logoHome);
			new ImageLoader(this).DisplayImage(logos[1], logoVisit);
		}
		
		prepareMatchEventsList(events);
		
		Button openUpdBtn = (Button) findViewById(R.id.btnOpenUpd);
	       openUpdBtn.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View b) {
	    	 if (TOKEN.compareTo("") != 0) prepareToUpdateResults();
	    	 else showInfoDialog("Attenzione! Occorre effettuare il login per modificare il risultato");
	       }
	     });
	}
	
	/**
	 * Shows a message dialog whose single Cancel button closes it.
	 */
	void showInfoDialog(String message) {
    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("CalcioA5Live");
    	alert.setMessage(message);
	
    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
  	  	public void onClick(DialogInterface dialog, int whichButton) {
  	    // Canceled.
  	  		dialog.cancel();
  		  }
    	});
    	alert.show();
    }
	
	/**
	 * Downloads an image twice: the first read learns its size, and the second decodes it at a
	 * power-of-two reduction aimed at about 80 pixels on the side picked.
	 */
	static Bitmap getBitmapFromURL(String src) {
		
		 System.gc();
		
	        try {
	            URL url = new URL(src);
	            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	            connection.setDoInput(true);
	            connection.connect();
	            InputStream is = connection.getInputStream();
	            
	            // first pass only reads the image bounds to pick a sample size
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inJustDecodeBounds = true;

	            BitmapFactory.decodeStream(is, null, options);
	            
	            // Picks the side that lies further from 80 pixels. For 400x300, |300-80|=220 is
	            // less than |400-80|=320, so the width is used.
	            Boolean scaleByHeight = Math.abs(options.outHeight - 80) >= Math.abs(options.outWidth - 80);
	            
	            // Images with height*width*2 below 80000 are decoded at full size. In the 400x300
	            // example, 240000 passes the check, 400/80=5, floor(log2 5)=2, and the sample size
	            // is 4, which gives 100x75.
	            if(options.outHeight * options.outWidth * 2 >= (80000)) {
	            	options.inSampleSize = (int)Math.pow(2d, Math.floor( Math.log(scaleByHeight ? options.outHeight / 80 : options.outWidth / 80) / Math.log(2d)));
	            }
	            
	            options.inJustDecodeBounds = false;
	            is.close();
	            connection.disconnect();
	            
	            // A new connection is opened because the bounds pass has already consumed the
	            // first stream.
	            connection = (HttpURLConnection) url.openConnection();
	            connection.setDoInput(true);
	            connection.connect();
	            is = connection.getInputStream();
	            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
	            is.close();
	            connection.disconnect();
	            
	            return bitmap;

	        } catch (IOException e) {
	        }
	        // Reached after any IOException, so callers get null in place of a bitmap.
	        return null;
	    }
	
	/**
	 * Returns a new array with every element of first followed by every element of second.
	 */
	String[] concatArrays(String[] first, String[] second) {
	   
	    List<String> both = new ArrayList<String>(first.length + second.length);
	    Collections.addAll(both, first);
	    Collections.addAll(both, second);
	    
	    return both.toArray(new String[both.size()]);  
	   
	}
	
	/**
	 * Fills the events list on the card screen with match_event_row rows, and does nothing when
	 * data is null.
	 */
	void prepareMatchEventsList(String[] data) 
	{
		
		if (data != null)
		{
			ListView eventsList = (ListView)findViewById(R.id.listEventMatch);
			GeneralAdapter adapter = new GeneralAdapter(this, R.layout.match_event_row, events);
			eventsList.setAdapter(adapter);
		}
		
	}
	
	
	
    /**
     * Handles a server reply based on selFunction. Case 0 parses the home and away "giocatore"
     * entries into names and zero-goal maps, then shows the picker. Case 1 shows a toast
     * confirming the request was forwarded. Both dismiss the progress dialog.
     */
    public void updateObjects(String data) 
    {
    	Element el;
    	NodeList n;
    	NodeList nlc;
    	Element elc;
    	int i;
    	
    	Document doc;
    	
    	switch (selFunction)
    	{
    		case 0:
				// The lists are replaced before parsing, so a parse failure leaves them empty
				// rather than holding the previous players.
				playerAToSet = new ArrayList<Map<String,String>>();
				playerBToSet = new ArrayList<Map<String,String>>();
    	
				try
				{
					doc = parser.getDomElement(data);
					n = doc.getElementsByTagName("marcatoriA");
				}
				catch(Exception e)
				{
					Log.d("C5Live", "PARSE EXCEPTION");
					pd.dismiss();
					break;
				}
					
				// Only the first marcatoriA element is read.
				el = (Element)n.item(0);
				nlc = el.getElementsByTagName("giocatore");
				
				playersH = new String[nlc.getLength()];
				
				Log.d("C5Live", "PLAYERS FOUND : " + nlc.getLength());
				
				for (i = 0; i < nlc.getLength() ; i++)
				{
					elc = (Element)nlc.item(i);
					
					MyPlayer currentPlayer  = new MyPlayer();
					
					// Reads the text of the first id and nome child elements. Every player starts
					// at "0" goals, whatever was set earlier.
					currentPlayer.id = elc.getElementsByTagName("id").item(0).getChildNodes().item(0).getNodeValue();
					currentPlayer.name = elc.getElementsByTagName("nome").item(0).getChildNodes().item(0).getNodeValue();
				
					playersH[i] = currentPlayer.name;
					
					Map<String, String> curPlayerMap = new HashMap<String, String>();
					curPlayerMap.put(currentPlayer.id, "0");
					playerAToSet.add(curPlayerMap);
				}
				
				try
				{
					n = doc.getElementsByTagName("marcatoriB");
				}
				catch(Exception e)
				{
					Log.d("C5Live", "PARSE EXCEPTION");
					pd.dismiss();
					break;
				}
				
				el = (Element)n.item(0);
				
				nlc = el.getElementsByTagName("giocatore");
				playersV = new String[nlc.getLength()];
				
				Log.d("C5Live", "PLAYERS FOUND : " + nlc.getLength());
				
				for (i = 0; i < nlc.getLength() ; i++)
				{
					elc = (Element)nlc.item(i);
					
					MyPlayer currentPlayer  = new MyPlayer();
					
					currentPlayer.id = elc.getElementsByTagName("id").item(0).getChildNodes().item(0).getNodeValue();
					currentPlayer.name = elc.getElementsByTagName("nome").item(0).getChildNodes().item(0).getNodeValue();
				
					playersV[i] = currentPlayer.name;
					
					Map<String, String> curPlayerMap = new HashMap<String, String>();
					curPlayerMap.put(currentPlayer.id, "0");
					playerBToSet.add(curPlayerMap);
				}

				// The picker is built only after both teams have been parsed, since it reads
				// playersH, playersV and both goal lists.
				preparePlayersPicker();
				pd.dismiss();
				
				break;
			case 1:

				Toast.makeText(getApplicationContext(), "MODIFICA INOLTRATA", Toast.LENGTH_SHORT).show();
				pd.dismiss();
    	}
   }
   
   
    /**
     * Sends the result as home + "A" + visitors, with each team's scorers as id_goalsG pieces. For
     * example, ids 12 with 2 goals and 15 with 0 give "12_2G15_0G", so "3" and "2" are sent as
     * risultato=3A2.
     */
    void prepareAndSendCommandString() 
	{
		showProgressDialog();
		
		String marcatoriA = "";
		String marcatoriB = "";
		
		String risultato = homeEditText.getText().toString() + "A" + visitorsEditText.getText().toString();
		String CMD_RESULT_SET = WEB_ROOT + "pgRqst=invioRisultato&idPartita="+ ID_Group[2] + "&risultato=" + risultato;
		
		// The scorer lists exist only after a player list has been loaded, so without that the
		// marcatori parameters are left out.
		if (playerAToSet != null) {
		
			for (Map<String, String> currMap : playerAToSet) 
			{
				marcatoriA += currMap.keySet().iterator().next().toString()+"_"+currMap.values().iterator().next().toString()+"G"; 
			}
			
			CMD_RESULT_SET += "&marcatoriA=" + marcatoriA;
		}
		
		if (playerBToSet != null) {
			
			for (Map<String, String> currMap : playerBToSet) 
			{
				marcatoriB += currMap.keySet().iterator().next().toString()+"_"+currMap.values().iterator().next().toString()+"G"; 
			}
			
			CMD_RESULT_SET += "&marcatoriB=" + marcatoriB;
		}
		
		CMD_RESULT_SET += "&note=" + Uri.encode(note);		
		
		Log.d("C5Live", CMD_RESULT_SET);
		
		CMD_RESULT_SET += TOKEN;
 
		Communicator com = new Communicator(this);
		com.execute(CMD_RESULT_SET);
	}
   
	
	/**
	 * A modal dialog: indeterminate and not cancelable, so it stays up until updateObjects
	 * dismisses it.
	 */
	private void showProgressDialog()
	{
		pd = ProgressDialog.show(this, "Attendere...",
		  	"Caricamento in corso", true, false);
		
	}
}
