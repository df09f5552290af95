/*
 * Drives a results screen for one category. It builds request URLs from WEB_ROOT, the category,
 * the selected season and TOKEN, sends them through Communicator, and parses each XML reply in
 * updateObjects with XMLParser. The int field functionSelected is the state of a request chain:
 * each request method sets it before sending, and updateObjects picks its parser by the value in
 * force, often setting a new code and sending the next request. At startup the replies run through
 * codes 100, 20, 10 and 21 and end with the latest day in a flat ListView. The radio buttons
 * switch between a day-by-day calendar in an ExpandableListView and flat lists, and kept team,
 * player and match collections let row taps find details and open a dialog or MatchCardActivity.
 */
package c5.live.prod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("HandlerLeak")
public class ResultsAct extends Activity{
	
	static final String KEY_GROUP = "key";
	/**
	 * Tag passed to every Log.d call in this class.
	 */
	static final String KEY_PARENT = "C5Live";
	static final String KEY_NAME = "name";
	static final String KEY_ARRAY = "array";
	static final String KEY_STRING = "string";
	static final String KEY_GO = "andata";
	static final String KEY_BACK = "ritorno";
	static final String KEY_SESSION = "session";
	
	
	/**
	 * Base of every request URL. Each request appends id=category, most add idAnno=seasonSelected,
	 * then a cmd value and TOKEN.
	 */
	private static final String WEB_ROOT = "http://www.scores.example/webS/webService.php?secur=1&pgRqst=girSel&";
	/**
	 * Static, so it is shared by every instance of the activity. onCreate overwrites it from the
	 * intent extras, it is appended unchanged to each request URL, and openMatchCard forwards it
	 * to MatchCardActivity.
	 */
	private static String TOKEN="";
	
	/**
	 * Filled by parseTeamData. Every team lookup by id or by name walks this set, so those lookups
	 * need the squadre reply to have been parsed first.
	 */
	Collection<MyTeam> teamCollection;
	Collection<MyPlayer> playerCollection;
	Collection<MyMatch> matchCollectionA;
	Collection<MyMatch> matchCollectionR;
	/**
	 * getMatchFromPosition chooses by functionSelected. Calendar matches (codes 0, 11, 50) live
	 * here, the latest day (2, 12) in latestMatchCollection, and the current day (5, 13) in
	 * currentMatchCollection.
	 */
	Collection<MyMatch> matchCollection;
	Collection<MyMatch> currentMatchCollection;
	Collection<MyMatch> latestMatchCollection;
	
	String mainTitle = "";
	String category = "";

	/**
	 * Row strings for the flat list, with fields separated by "||". teams rows are imgURL||name,
	 * chart rows are punti||nomeSquadra, and players rows are goalSegnati||nome. events holds the
	 * "Home ||x" and "Visitors ||x" scorer rows of the last fetched match.
	 */
	String[] teams;
	String[] chart;
	String[] players;
	String[] events;
	
	/**
	 * First stagione value of the functAvailable reply. Every later request except functAvailable
	 * sends it as idAnno.
	 */
	String seasonSelected = "";
	/**
	 * State code that updateObjects dispatches on: 0 calendar, 1 chart, 2 latest day, 4 scorers, 5
	 * current day, 11 to 13 match details, 10 and 20 to 23 chain steps, 50 one calendar day, 100
	 * the startup menu. Code 3 only steers list clicks. The value in force when a reply arrives
	 * decides how it is parsed, so every request sets it first.
	 */
	int functionSelected = 0;
	/**
	 * Chooses childDataGO (0) or childDataRET in prepareLatestDay and multiplies andata in the day
	 * id. It is never changed from 0 in this class.
	 */
	int waySelected = 0;
	/**
	 * Index of the last expanded calendar group. While it is -1, prepareExpandableList scrolls
	 * toward the current day instead of selecting a group.
	 */
	int daySelected = -1;
	/**
	 * Per-leg offset added to the calendar day id as andata * waySelected. Both stay 0 here, so a
	 * day id is the group index + 1.
	 */
	int andata=0;

	/**
	 * Raw text of the last reply passed to updateObjects.
	 */
	String dataRec;
	/**
	 * latestDayData is built by reply code 2 or prepareLatestDay, currentDayData by code 5. Both
	 * are row strings for match_row lists.
	 */
	String[] latestDayData;
	String[] currentDayData;
	
    /**
     * One map per calendar day with key MacroCat holding "GIORNATA n". childData has the same
     * length and holds null for a day until its partita list arrives, then a list of maps keyed
     * matchID.
     */
    List<Map<String, String>> groupData;
    List<List<Map<String, String>>> childData;
    
    /**
     * prepareLatestDay reads its source from these pairs, choosing one by waySelected.
     */
    List<Map<String, String>> groupDataGO;
    List<List<Map<String, String>>> childDataGO;
    
    List<Map<String, String>> groupDataRET;
    List<List<Map<String, String>>> childDataRET;
	
	/**
	 * Created in onCreate. Every reply is turned into a DOM Document through getDomElement.
	 */
	XMLParser parser;
	/**
	 * Rebuilt by each prepareList call over the array it is given.
	 */
	GeneralAdapter adapter = null;
	private ListView lv;
	View selectedMatchView = null;
	Communicator comm;
	/**
	 * Set to this in onCreate. It is passed to every Communicator that sends a request.
	 */
	Context mainContext; 
	/**
	 * One flag per calendar day, set on expand and cleared on collapse. Case 50 uses it to reopen
	 * the same days after rebuilding the list.
	 */
	boolean[] isSectionExpanded;
	
	/**
	 * Match whose partita details were last requested. onChildClick compares a tapped row with it
	 * to decide whether events already belong to that row.
	 */
	String currMatchID;
	/**
	 * Maps flat-list row positions to match ids for the latest or current day. Cases 2 and 5
	 * rebuild it, so a tap at position p reads matchChildren.get(p).
	 */
	List<Map<String, String>> matchChildren;
	
	/**
	 * Replaced by every showProgressDialog call, so dismiss reaches only the newest dialog.
	 */
	private ProgressDialog pd;
	private RadioGroup groupFunctions;
	
	ExpandableListView resExpList;
	Button refButton;
	Button legendButton;
	
	/**
	 * Read from the infoPos reply under code 20. posCurrentMatch counts days from 1: group
	 * posCurrentMatch - 1 is drawn in yellow.
	 */
	int posMatchToPlay = 0;
	int posCurrentMatch = 0;
	
	TextView textTeamToSleep;
	/**
	 * Team id text from a sleep reply. The value "-1" hides textTeamToSleep.
	 */
	String teamToSleep = "";

    @Override
    public void onDestroy(){
       // Releases views, parsed data and helpers and resets the state fields once the activity
       // ends. TOKEN is static and keeps its value.
       super.onDestroy();

       comm = null;
       parser = null;
       pd = null;
       selectedMatchView = null;
       groupFunctions = null;
       seasonSelected = "";
       functionSelected = 0;
       waySelected = 0;
       dataRec = "";
       lv = null;
       resExpList = null;
       groupData = null;
       childData = null;
       groupDataGO = null;
       childDataGO = null;
       groupDataRET = null;
       childDataRET = null;
       latestDayData = null;
       chart = null;
       
       teamCollection = null;
       playerCollection = null;
       matchCollectionA = null;
       matchCollectionR = null;
       matchCollection = null;
       currentMatchCollection = null;
       teams = null;
       players = null;
       events = null;
       adapter = null;
    }
    
    /**
     * Handles the functAvailable reply. It takes the first stagione value as the season for all
     * later requests, sets the title, and installs the listener that maps each radio button to a
     * view. The reply must contain at least one stagione element, because temp[0] is read without
     * a check.
     */
    void prepareMenuObj(String functionsEnabled){
    	Document doc = null;
		NodeList nl = null;
		String[] temp;
		Log.d(KEY_PARENT,"functionsEnabled : " + functionsEnabled);
		doc = parser.getDomElement(functionsEnabled);
		nl = doc.getElementsByTagName("stagione");	    
		temp = new String[nl.getLength()];
		for(int i = 0; i < nl.getLength(); i++)
			temp[i] = nl.item(i).getChildNodes().item(0).getNodeValue();
		
		seasonSelected = temp[0];
		
		TextView formtitle = (TextView) findViewById(R.id.resultTitle);
		formtitle.setText(mainTitle);
			
		groupFunctions = (RadioGroup) findViewById(R.id.segment_text);
		groupFunctions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
					
				// First every button gets the unselected look (settings_gradient_on, white text).
				// After the switch, the checked one gets setting_gradient_off with black text, so
				// only the checked button stands out.
				int l = group.getChildCount();
				for (int i = 0; i < l; i++) {
					RadioButton xRadio = (RadioButton) group.getChildAt(i);
					xRadio.setBackgroundResource(R.drawable.settings_gradient_on);
					xRadio.setTextColor(Color.WHITE);
					xRadio.setShadowLayer(1.0F, 1.0F, 1.0F, Color.BLACK);
				}
				// The refresh button belongs to the current-day view. Case 5 in updateObjects
				// shows it again after a successful reply.
				refButton.setVisibility(View.GONE);
				switch(checkedId){
					// Calendar: calendario is sent only while groupData is null. Later taps just
					// show the ExpandableListView again with its loaded days.
					case R.id.button_one: 
						
						textTeamToSleep.setVisibility(View.GONE);
						lv.setVisibility(View.GONE);
						if(groupData == null ){
							prepareCalendar(category);
						}
						else {
							resExpList.setVisibility(View.VISIBLE);								
						}
						functionSelected = 0;
						
						break;
				    // Chart: prepareChart fetches under code 1 or shows the cached rows.
				    case R.id.button_two: 
				    	
				    	textTeamToSleep.setVisibility(View.GONE);
				    	
				    	if (resExpList!=null)
				    		resExpList.setVisibility(View.GONE);
				    	
				    	functionSelected = 1;
				    	prepareChart();
				    	break;
				    // Code 21 makes the sleep reply refresh the label and then request the latest
				    // day, the same path startup ends on.
				    case R.id.button_three:
				    	
				    	if (resExpList!=null)
				    		resExpList.setVisibility(View.GONE);
				    	functionSelected = 21;
				    	showProgressDialog();
				    	reqTeamToSleep();
				    	break;
				    // Teams normally exist after startup, so prepareTeams(false) sends nothing and
				    // the list is shown at once. The progress dialog is shown and dismissed within
				    // this call.
				    case R.id.button_four:
				    	
				    	textTeamToSleep.setVisibility(View.GONE);
				    	
				    	showProgressDialog();
					    functionSelected = 3;
					    prepareTeams(false);
					    
					    prepareList(teams, 0);
				        lv.setVisibility(View.VISIBLE);
				    
				        if (resExpList!=null)
				    		resExpList.setVisibility(View.GONE);
				        
				        pd.dismiss();
				    	
				    	break;
				    // Scorers are fetched only while players is null. Later taps reuse the parsed
				    // rows.
				    case R.id.button_five:
				    	
				    	textTeamToSleep.setVisibility(View.GONE);
				    	
				    	if(players == null)
				    	{
				    		functionSelected = 4;
				    		preparePlayers();
				    	}
				    	else
				    	{
				    		prepareList(players, 0);
					        lv.setVisibility(View.VISIBLE);
					        
					        if (resExpList!=null)
					    		resExpList.setVisibility(View.GONE);
				    	}
				    	break;
					// Code 22: the sleep reply is followed by a current-day request under code 5.
					case R.id.button_six:
						if (resExpList!=null)
				    		resExpList.setVisibility(View.GONE);
						showProgressDialog();
				    	functionSelected = 22;
				    	reqTeamToSleep();
				    	break;
					
					default:
					   break;
				}	
				RadioButton radio = (RadioButton) findViewById(checkedId);
				if (radio!=null){
					radio.setBackgroundResource(R.drawable.setting_gradient_off);
					radio.setTextColor(Color.BLACK);
					radio.setShadowLayer(1.0F, 1.0F, 1.0F, Color.WHITE);
				}
			}
		});
		// Gives button_three the selected look at startup, matching the latest-day list the
		// startup chain ends on. Only its look is set here, and the listener is not called.
		RadioButton defFunctRadio = (RadioButton) findViewById(R.id.button_three);
		if (defFunctRadio!=null){
			defFunctRadio.setBackgroundResource(R.drawable.setting_gradient_off);
			defFunctRadio.setTextColor(Color.BLACK);
			defFunctRadio.setShadowLayer(1.0F, 1.0F, 1.0F, Color.WHITE);
		}
    }
    
    /**
     * Starts the startup chain. Code 100 routes the functAvailable reply to prepareMenuObj, which
     * then asks for infoPos under code 20. The URL carries no idAnno because the season comes from
     * this reply.
     */
    void rqstMenuObj(){
    	showProgressDialog();
    	functionSelected = 100;
		String CMD_FUNCT_AVAILABLE = WEB_ROOT + "id="+category+"&cmd=functAvailable";
		Log.d(KEY_PARENT,"CMD_FUNCT_AVAILABLE : " + CMD_FUNCT_AVAILABLE);
		new Communicator(mainContext).execute(new String[]{CMD_FUNCT_AVAILABLE + TOKEN});
    }
        
    /**
     * Sends calendario only while groupData is null. The reply under code 0 builds one empty group
     * per day, and days are loaded when first expanded.
     */
    void prepareCalendar(String cat){
    	if(this.groupData == null )
    	{
    		functionSelected = 0;
	    	String CMD_CALENDAR = WEB_ROOT + 
			  				 	  "id="+category+
			  				 	  "&idAnno="+seasonSelected+
			  				 	  "&cmd=calendario" + TOKEN;
	    	
	    	new Communicator(mainContext).execute(new String[]{CMD_CALENDAR});
    	}
    }
    
    /**
     * Code 2 makes the latestDay reply build latestDayData and matchChildren and show them as
     * match_row rows.
     */
    void reqLatestDay(){
    	functionSelected = 2;
		Log.d(KEY_PARENT,"reqLatestDay");
    	String CMD_LATEST_DAY = WEB_ROOT + 
				 	  "id="+category+
				 	  "&idAnno="+seasonSelected+
				 	  "&cmd=latestDay";
    	
    	Log.d(KEY_PARENT,"CMD_CHART : " + CMD_LATEST_DAY);
		new Communicator(mainContext).execute(new String[]{CMD_LATEST_DAY + TOKEN});
    }
    
    /**
     * Code 5 makes the inCorso reply fill currentDayData and show the refresh button. It is called
     * from the refresh button and after a code-22 sleep reply.
     */
    void reqCurrentDay(){
    	functionSelected = 5;
		Log.d(KEY_PARENT,"reqCurrentDay");
    	String CMD_CURRENT_DAY = WEB_ROOT + 
				 	  "id="+category+
				 	  "&idAnno="+seasonSelected+
				 	  "&cmd=inCorso" + TOKEN;
    	
		new Communicator(mainContext).execute(new String[]{CMD_CURRENT_DAY});
    }
    
    /**
     * Builds latestDayData from the last day list of childDataGO or childDataRET. It does so only
     * while latestDayData is null and that source holds at least one day. Each row is
     * home||result||visitors||homeImg||visitorsImg||date - hour: six fields, without the colour
     * field that case 2 adds. getMatchFromPosition picks its collection by the current
     * functionSelected, so the code at call time decides where the ids are looked up.
     */
    void prepareLatestDay(){

    	if(latestDayData == null )
    	{
    		// Latest data is not loaded
	    	int childLastInd = 0;
	    	// First leg selected
	    	if (waySelected == 0)
	    		childData = childDataGO;
	    	// Return leg selected
	    	else
	    		childData = childDataRET;
	    	
	    	// If data is available
	    	if(childData != null){
	    		if(childData.size() != 0){
	    			// Latest day index
	    			childLastInd = childData.size() - 1; 
	    			List<Map<String, String>> children = childData.get(childLastInd);
	        		latestDayData = new String[children.size()];
	        		for( int i=0; i < children.size(); i++){
	        			MyMatch match = getMatchFromPosition(children.get(i).get("matchID"));
	        			MyTeam hTeam = getInfoForTeamID(match.idHome);
	        			MyTeam vTeam = getInfoForTeamID(match.idVisitors); 
	        			latestDayData[i] = hTeam.name + "||"  + match.result + "||" + vTeam.name + "||" + hTeam.imgURL + "||" + vTeam.imgURL + "||" +  match.date + " - " + match.hour;
	        		}
	    		}
	    	}
    	}
    }
    
    /**
     * Returns the text of each name element in document order. A reply with no name elements gives
     * an empty array.
     */
    String[] prepareDataForSimpleList(String data){
    	Document doc = parser.getDomElement(data);
		NodeList nl = doc.getElementsByTagName("name");
		String[] ret = new String[nl.getLength()];
		for(int i=0 ; i < nl.getLength(); i++ )
			ret[i] = nl.item(i).getChildNodes().item(0).getNodeValue();
		
		return ret;
    }
    
    /**
     * Turns the comma-separated scorer texts under marcatoriA and marcatoriB into rows tagged Home
     * or Visitors, home rows first. For text a,b under marcatoriA and c under marcatoriB the
     * result is "Home ||a", "Home ||b", "Visitors ||c". When several marcatoriA elements carry
     * text, only the last one's entries remain, because retValA is replaced each time. With no
     * text anywhere the result is null.
     */
    String[] prepareMatchDataForSimpleList(String data){

    	String[] retVal = null;
    	String[] retValA = null;
    	String[] retValB = null;
    	String[] homeVal = null;
    	String[] visitorsVal = null;
    	NodeList nl_A;
    	NodeList nl_B;
    	
    	Document doc = parser.getDomElement(data);
		nl_A = doc.getElementsByTagName("marcatoriA");
		nl_B = doc.getElementsByTagName("marcatoriB");
		if(nl_A != null)
		{
			for(int i=0; i < nl_A.getLength(); i++ )
			{	
				if(nl_A.item(i).hasChildNodes())
				{
					homeVal = nl_A.item(i).getChildNodes().item(0).getNodeValue().split(",");
					retValA = new String[homeVal.length];
					for(int j=0 ; j<homeVal.length ; j++)
						retValA[j] = "Home" + " ||" + homeVal[j];
				}
			}
		}
		if(nl_B != null)
		{
			for(int i=0; i < nl_B.getLength(); i++ )
			{	
				if(nl_B.item(i).hasChildNodes())
				{
					visitorsVal = nl_B.item(i).getChildNodes().item(0).getNodeValue().split(",");
					retValB = new String[visitorsVal.length];
					for(int j=0 ; j<visitorsVal.length ; j++)
						retValB[j] = "Visitors" + " ||" + visitorsVal[j];
				}
			}
		}
		
		if((retValA == null) && (retValB == null))
			retVal = null;
		else if ((retValA == null) && (retValB != null))
			retVal = retValB;
		else if ((retValA != null) && (retValB == null))
			retVal = retValA;
		else if ((retValA != null) && (retValB != null))
			retVal = mergeArrays(retValA, retValB);
    	
		return retVal;
    }
    
    /**
     * Concatenates first then second into a new array of both lengths. Neither argument may be
     * null.
     */
    String[] mergeArrays(String[] first, String[] second) {
        List<String> both = new ArrayList<String>(first.length + second.length);
        Collections.addAll(both, first);
        Collections.addAll(both, second);
        return both.toArray(new String[both.size()]);
    }
    
    /**
     * Requests classifica under code 1 only while chart is null, otherwise shows the cached rows
     * directly. An empty classifica reply leaves chart null, so the next tap asks again.
     */
    void prepareChart(){
    	if(chart == null)
    	{
    		showProgressDialog();
    		String CMD_CHART =  WEB_ROOT + 
				 	  		"id="+category+
				 	  		"&idAnno="+seasonSelected+
				 	  		"&cmd=classifica" + TOKEN;
		
    		new Communicator(mainContext).execute(new String[]{CMD_CHART});
    	}
    	else
    	{
    		prepareList(chart, 0);
    		lv.setVisibility(View.VISIBLE);
    		if (resExpList!=null)
	    		resExpList.setVisibility(View.GONE);
	    	
    	}
    }
    
    /**
     * Callers set code 21 or 22 beforehand, and that code decides which request follows the reply.
     */
    void reqTeamToSleep() {
    	String CMD_TEAM_TO_SLEEP = WEB_ROOT + 
				"id="+category+
				"&idAnno="+seasonSelected+
				"&cmd=sleep" + TOKEN;
  	
  		new Communicator(mainContext).execute(new String[]{CMD_TEAM_TO_SLEEP});
	}
    
    /**
     * The reply is read under code 20 for the daGiocare and inCorso day positions.
     */
    void reqPositionCal() {
    	String CMD_C_POSITION = WEB_ROOT + 
				"id="+category+
				"&idAnno="+seasonSelected+
				"&cmd=infoPos" + TOKEN;
  	
  		new Communicator(mainContext).execute(new String[]{CMD_C_POSITION});
	}
    
    /**
     * Sends squadre when teams is null or when isSeason forces a reload; otherwise nothing is sent
     * and the caller uses teams as it is. updateObjects parses the squadra reply only under code
     * 10.
     */
    void prepareTeams(boolean isSeason){
    	if(teams == null || isSeason)
    	{
    		String CMD_TEAMS = WEB_ROOT + 
	 	  		"id="+category+
	 	  		"&idAnno="+seasonSelected+
	 	  		"&cmd=squadre" + TOKEN;
		
			new Communicator(mainContext).execute(new String[]{CMD_TEAMS});
    	}
    }
    
    /**
     * Replaces teamCollection and teams from the squadra elements. teams keeps document order,
     * while the HashSet keeps none. Each element is read for nomeSocieta, img, info and id with
     * text.
     */
    void parseTeamData(String docToParse){
    	Document doc = parser.getDomElement(docToParse);
	    NodeList nl = doc.getElementsByTagName("squadra");
	    
	    teamCollection = new HashSet<MyTeam>();
	    teams = new String[nl.getLength()];
        for(int i=0 ; i < nl.getLength(); i++ ){
        	
        	Element el = (Element)nl.item(i);
        	MyTeam auxTeam = new MyTeam();
        	NodeList ls = el.getElementsByTagName("nomeSocieta");
        	
        	if(ls != null)
        		auxTeam.name = ls.item(0).getChildNodes().item(0).getNodeValue();
        	
        	ls = el.getElementsByTagName("img");
        	if(ls != null)
        	{
        		auxTeam.imgURL = ls.item(0).getChildNodes().item(0).getNodeValue();	        		
        		// The logo is downloaded only when getImageSize reports at most 20000 bytes. A
        		// larger logo leaves imgBmp without a downloaded bitmap, so calendar rows show no
        		// image for that team.
        		if(getImageSize(auxTeam.imgURL) <= 20000)
        			auxTeam.imgBmp = getBitmapFromURL(auxTeam.imgURL);
        	}
        	
        	if(ls != null)
        	{
        		ls = el.getElementsByTagName("info");		
        		auxTeam.info = ls.item(0).getChildNodes().item(0).getNodeValue();
        	}
        	
        	if(ls != null)
        	{
        		auxTeam.id = el.getElementsByTagName("id").item(0).getChildNodes().item(0).getNodeValue();
        	}
        	
        	// Row string imgURL||name for the teams list.
        	teams[i] = auxTeam.imgURL + "||" + auxTeam.name;
        	teamCollection.add(auxTeam);
        }
    }
    
    /**
     * Fills chart with one punti||nomeSquadra row per posizione element, both values trimmed. An
     * empty reply dismisses the dialog here and leaves chart as it was. Case 1 then calls
     * prepareList, which ignores a null array.
     */
    void parseChartData(String docToParse){
    	Document doc = parser.getDomElement(docToParse);
	    NodeList nl = doc.getElementsByTagName("posizione");
	    if(nl.getLength() == 0){
	    	pd.dismiss();
	    }
	    else{
	        chart = new String[nl.getLength()];
	        for(int i=0 ; i < nl.getLength(); i++ ){
	        	
	        	Element el = (Element)nl.item(i);
	        	String nome = "";
	        	String punti = "";
	        	
	        	NodeList ls = el.getElementsByTagName("nomeSquadra");
	        	if(ls != null)
	        		nome = ls.item(0).getChildNodes().item(0).getNodeValue().trim();
	        	
	        	ls = el.getElementsByTagName("punti");
	        	if(ls != null)
	        		punti = ls.item(0).getChildNodes().item(0).getNodeValue().trim();
	        	
	        	chart[i] = punti+ "||" + nome;
	
	        }	
	    }
    }

    /**
     * Requests marcatori once, while players is null. updateObjects parses the reply under code 4,
     * which button_five sets before calling.
     */
    void preparePlayers(){
    	if(players == null)
    	{
    		showProgressDialog();
    		String CMD_PLAYERS = WEB_ROOT + 
 	  				 	  "id="+category+
 	  				 	  "&idAnno="+seasonSelected+
 	  				 	  "&cmd=marcatori" + TOKEN;
    	
    		new Communicator(mainContext).execute(new String[]{CMD_PLAYERS});
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Reads category, title and TOKEN from the intent extras before super.onCreate, creates
    	// the parser, wires the views and starts the startup chain. Without extras the category
    	// stays empty.
    	Log.d(KEY_PARENT,"ResultsAct.java OnCreate");
    	Bundle extras = getIntent().getExtras();
    	if(extras !=null){
    		Log.d(KEY_PARENT,"RESULTS FOUND EXTRAS");
    		category = extras.getString("Categoria");
    		mainTitle = extras.getString("Titolo");
    		TOKEN = extras.getString("TOKEN");
        }
    	Log.d(KEY_PARENT,"TOKEN set : " + (TOKEN != null));
    	
    	Log.d(KEY_PARENT,"instance of communicator");
        comm = new Communicator(this);
        Log.d(KEY_PARENT,"instance of parser");
        parser = new XMLParser();
        Log.d(KEY_PARENT,"Parser Inizializzato");
        
        
           
        Log.d(KEY_PARENT,"-----------------------------------");
        Log.d(KEY_PARENT,"Salvo settaggio iniziale");   
        super.onCreate(savedInstanceState);
        Log.d(KEY_PARENT,"Settaggio salvato");      
        Log.d(KEY_PARENT,"Carico vista");
        setContentView(R.layout.results_view);
        Log.d(KEY_PARENT,"Vista caricata"); 
        Log.d(KEY_PARENT,"Assegno mainContext");
        // mainContext must be set before rqstMenuObj, which hands it to Communicator.
        mainContext = this;
        Log.d(KEY_PARENT,"Fine assegnazione mainContext"); 
        lv = (ListView) findViewById(R.id.res_list);
        // Hidden until a reply fills a flat list.
        lv.setVisibility(View.GONE);
        Log.d(KEY_PARENT,"prepare refresh button");
        
        prepareRefreshButton();
        
        textTeamToSleep = (TextView) findViewById(R.id.textTeamToSleep);
        
        legendButton = (Button)findViewById(R.id.legendButton);
        legendButton.setBackgroundResource(android.R.drawable.ic_dialog_info);
        legendButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		// The LEGENDA title makes openInfoDialog use the local drawable, so the image
        		// argument is not read.
        		openInfoDialog("LEGENDA", "",  "partita_in_corso.png");
			}
        });
        
        Log.d(KEY_PARENT,"request menu object");
        
        // Runs after lv, refButton and textTeamToSleep are found, because replies in the chain
        // read them.
        rqstMenuObj();
        
        AdView adview = (AdView)findViewById(R.id.adViewResult);
        
        AdRequest adRequest = new AdRequest();
    	// Marks the emulator as a test device for this ad request.
    	adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
    	adview.loadAd(adRequest);
	}
    
    void prepareRefreshButton(){
        refButton = (Button)findViewById(R.id.btnRefresh);
        // Reloads the current day under code 5 behind a new progress dialog.
        refButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		showProgressDialog();
        		reqCurrentDay();
			}
        });
    }
    
	/**
	 * An empty or missing array leaves the current adapter and click listener untouched. Type 1 uses
	 * match_row rows, and any other value uses results_row.
	 */
	void prepareList(String[] listData, int type){
		Log.d(KEY_PARENT,"prepareList 1");
		
		if(listData == null || listData.length == 0 )
		{	
		}
		else
		{
			// The old adapter is dropped and a new one is built over listData each time, so the
			// list shows exactly the array passed in.
			if(adapter != null)
				adapter = null;
			
			switch(type){
				case 1 :
					adapter = new GeneralAdapter(this,R.layout.match_row, listData);
					break;
				default :
				{
					adapter = new GeneralAdapter(this,R.layout.results_row, listData);
					break;
				}
			}
			Log.d(KEY_PARENT,"prepareList 2");
			adapter.notifyDataSetChanged();
			lv.setAdapter(adapter);			
			// The listener reads functionSelected at click time, not when the list was built, so
			// the code left by the last reply decides the action.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener()  { 
				  public void onItemClick(AdapterView<?> parent, View view,   
				      int position, long id) { 
				
				    System.gc();
				    switch(functionSelected){
				    	// Chart and team rows: the row's txtTitle text is matched against team
				    	// names, and the dialog shows the team's name, info and logo URL image.
				    	case 1: 
				    	{
					    	TextView teamSelected = (TextView) view.findViewById(R.id.txtTitle);
					    	MyTeam selectedTeam = getInfoForTeam(teamSelected.getText().toString());
					    	openInfoDialog(selectedTeam.name,selectedTeam.info,selectedTeam.imgURL);
				    		break;
				    	}
				    	// Latest-day rows: position p indexes matchChildren built in case 2. Code
				    	// 12 routes the partita reply to the match card and then back to code 2.
				    	case 2: 
				    	{
				    		Log.d(KEY_PARENT,"OPENING FROM LATEST DAY 1");
				    		
				    		Log.d(KEY_PARENT,"OPENING FROM LATEST DAY 2");
				    		currMatchID = matchChildren.get(position).get("matchID");
				    		Log.d(KEY_PARENT,"OPENING FROM LATEST DAY 3");
				    		selectedMatchView = view;
				    		Log.d(KEY_PARENT,"OPENING FROM LATEST DAY 4");
				    		
				    		showProgressDialog();				    		
				    		functionSelected = 12;
				    		String CMD_MATCH = WEB_ROOT + 
			    	  			 	  "id="+category+
			    	  			 	  "&idAnno="+seasonSelected+
			    	  			 	  "&cmd=partita"+
			    	  			 	  "&idPartita="+currMatchID + TOKEN;
			    			
			    			new Communicator(mainContext).execute(new String[]{CMD_MATCH});
				    		break;
				    	}
				    	case 3: 
				    	{
				    		TextView teamSel = (TextView) view.findViewById(R.id.txtTitle);
					    	MyTeam selTeam = getInfoForTeam(teamSel.getText().toString());
					    	openInfoDialog(selTeam.name,selTeam.info,selTeam.imgURL);
				    		break;
				    	}
				    	// Scorer rows: the dialog text shows the goalSegnati value kept in
				    	// MyPlayer.info.
				    	case 4: 
				    	{
				    		TextView playerSel = (TextView) view.findViewById(R.id.txtTitle);
					    	MyPlayer selPlayer = getInfoForPlayer(playerSel.getText().toString());
					    	openInfoDialog(selPlayer.name,"Goal : " + selPlayer.info, selPlayer.imgURL);
				    		break;
				    	}
				    	// Current-day rows: same as the latest-day case, but under code 13, which
				    	// returns to 5 after the card opens.
				    	case 5: 
				    		selectedMatchView = view;
				    		currMatchID = matchChildren.get(position).get("matchID");
				    		
				    		showProgressDialog();
				    		functionSelected = 13;
				    		String CMD_MATCH = WEB_ROOT + 
			    	  			 	  "id="+category+
			    	  			 	  "&idAnno="+seasonSelected+
			    	  			 	  "&cmd=partita"+
			    	  			 	  "&idPartita="+currMatchID + TOKEN;
			    			
			    			new Communicator(mainContext).execute(new String[]{CMD_MATCH});
				    		
				    		break;
				    	
				    	// Any other code shows a fixed dialog with no image, since
				    	// getBitmapFromURL(null) returns null.
				    	default:
				    		openInfoDialog("Titolo", "Informazioni selezionate", null);
				    		break;
				    }
				  
				}});
			
			Log.d(KEY_PARENT,"prepareList 3");
		}

	}

    /**
     * Shows the view for the current code again, fetching only what is missing. The chart, teams
     * or scorers are requested when their arrays are null. Code 2 shows latestDayData only if it
     * exists, and other codes do nothing.
     */
    void callFunction(){
		Log.d(KEY_PARENT,"callFunction : " +  functionSelected);
    	switch(functionSelected){
    		case 0: prepareExpandableList(groupData, childData);
    				break;
    		case 1: functionSelected = 1;
    				prepareChart();
    				break;
    		case 2: if(latestDayData != null)
    				prepareList(latestDayData, 1);
    				break;
    		case 3: prepareTeams(false);
					prepareList(teams, 0);
					break;
    		case 4: preparePlayers();
					if(players != null)
						prepareList(players, 0);
    				break;
    		default : break;
    	}
	}
	
	/**
	 * Linear search over teamCollection by exact id string. Returns the first match, or null when
	 * none matches.
	 */
	MyTeam getInfoForTeamID(String id){
		Iterator<MyTeam> iterator = teamCollection.iterator();
		MyTeam team;
		while(iterator.hasNext()){
		    team = iterator.next();
		    if(id.compareTo(team.id) == 0)
		    	return team;
		}
		return null;
	}
	
	/**
	 * Same search by exact team name, as shown in row titles.
	 */
	MyTeam getInfoForTeam(String teamName){
		Iterator<MyTeam> iterator = teamCollection.iterator();
		MyTeam team;
		while(iterator.hasNext()){
		    team = iterator.next();
		    if(teamName.compareTo(team.name) == 0)
		    	return team;
		}
		return null;
	}
	
	/**
	 * Linear search over playerCollection, filled by case 4, by exact name. Returns null when none
	 * matches.
	 */
	MyPlayer getInfoForPlayer(String playerName){
		Iterator<MyPlayer> iterator = playerCollection.iterator();
		MyPlayer player;
		while(iterator.hasNext()){
			player = iterator.next();
		    if(playerName.compareTo(player.name) == 0)
		    	return player;
		}
		return null;
	}
	
	/**
	 * Searches by match id in the collection chosen by functionSelected: 0, 11 and 50 use
	 * matchCollection, 2 and 12 latestMatchCollection, 5 and 13 currentMatchCollection. Returns
	 * null when the id is absent, and other codes choose no collection.
	 */
	MyMatch getMatchFromPosition(String id){
		Collection<MyMatch> auxCollection = null;
		Log.d(KEY_PARENT," getMatchFromPosition functionSelected : " + functionSelected);
		switch(functionSelected){
			case 0:
			case 11:
			case 50: auxCollection = matchCollection;
					break;
			case 2:
			case 12: auxCollection = latestMatchCollection;
					break;
			case 5:
			case 13: auxCollection = currentMatchCollection;
					break;
		}
		Iterator<MyMatch> iterator = auxCollection.iterator();
		MyMatch match;
		while(iterator.hasNext()){
			match = iterator.next();
		    if(match.id.compareTo(id) == 0)
		    	return match;
		}
		return null;
	}
	
	/**
	 * Marks every day collapsed. It is called after isSectionExpanded is sized to childData.
	 */
	void prepareExpandedSections(){
		for(int i=0; i<isSectionExpanded.length ; i++)
			isSectionExpanded[i] = false;
	}
	
	/**
	 * Builds a new SimpleExpandableListAdapter over the given day maps on every call, with group
	 * rows from results_row and child rows from match_row. Child rows are filled from the
	 * childData field and the match and team collections, not from the maps' own keys. The
	 * listeners set here load lazily: expanding a day whose children are null requests that day
	 * under code 50.
	 */
	void prepareExpandableList(List<Map<String, String>> groupDataMap, List<List<Map<String, String>>> childDataMap){
		
		resExpList = (ExpandableListView) findViewById(R.id.res_expand_listView);
		resExpList.setGroupIndicator(null);
		Log.d(KEY_PARENT,"prepareExpandableList 2 : " + groupDataMap.get(0) + "    " + childDataMap.get(1));
		final LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE); 
		final ExpandableListAdapter mAdapter = new SimpleExpandableListAdapter(
		        
		        // Context of the resExpList control 
		        resExpList.getContext(), 
		
		        // ArrayList (groupData) that holds the Parent items (GroupName)
		        groupDataMap, 
		        
		        // Resource file that contains the TextView for parents
	            R.layout.results_row, 
	          
	           // Key to the HashMap, id associated with the parent TextView
	           new String[] { "MacroCat" }, 
	           // Actual ID of the parent Textview 
	           new int[] { R.id.txtTitle },
	          
	           // Similar to groupData 
	           childDataMap,
	
	           // No child layout, child rows are created by newChildView
	           0,
	           // Key to the HashMap 
	           null,
	
	           // Being passed empty
	           new int[] {}) {
	
	
	     // This method is invoked whenever any row (parent) is created
	     @Override
	     public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		      View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		      // With posCurrentMatch 10, the group at index 9, labelled GIORNATA 10, is yellow. A
		      // value of 0 left by a failed infoPos reply highlights no group.
		      if(groupPosition == posCurrentMatch - 1)
		      	((TextView) v.findViewById(R.id.txtTitle)).setTextColor(Color.YELLOW); 
		      else
		    	((TextView) v.findViewById(R.id.txtTitle)).setTextColor(Color.WHITE);
		      return v;
	     }
	
	    
	     // This method is invoked whenever any child row is created
	     @Override
	     public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	         Log.d(KEY_PARENT,"getChildView");
	    	 View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	      
	         // Code 23 skips filling. Otherwise the row's matchID is resolved through
	         // getMatchFromPosition, which needs a calendar code (0, 11 or 50) at that moment.
	         if(childData.get( groupPosition ) != null && functionSelected != 23 )
	         {
	        	 String idMatch;
	             
	        	 Log.d(KEY_PARENT,"getChildView 2");
	        	 idMatch = ((Map<String,String>) getChild(groupPosition, childPosition)).get("matchID");
	        	 Log.d(KEY_PARENT,"idMatch : " + idMatch);
	        	 Log.d(KEY_PARENT,"getChildView 3");
	        	 MyMatch match = getMatchFromPosition(idMatch);
	        	 
	        	 boolean inCorso = match.inCorso;
	        	 boolean sospesa = match.sospesa;
	        	 boolean rinviata = match.rinviata;
	        	 boolean chiusa = match.chiusa;
	        	               	        	
	        	 ((TextView) v.findViewById(R.id.matchDateText)).setText(match.date);	   
	        	 Log.d(KEY_PARENT,"getChildView 4");
	        	 // Team lookups by id need teamCollection from the startup chain. The logos come
	        	 // from the bitmaps downloaded in parseTeamData.
	        	 MyTeam homeTeam = getInfoForTeamID(match.idHome);
	        	 MyTeam visitorsTeam = getInfoForTeamID(match.idVisitors);  
	        	 		
	        	 ((TextView) v.findViewById(R.id.matchTitleHome)).setText(homeTeam.name);
	        	 ( (ImageView) v.findViewById(R.id.homeLogo)).setImageBitmap(homeTeam.imgBmp);
	        	 
	        	 ((TextView) v.findViewById(R.id.matchTitleVisitors)).setText(visitorsTeam.name);
	        	 ( (ImageView) v.findViewById(R.id.visitorsLogo)).setImageBitmap(visitorsTeam.imgBmp);
	        	 ((TextView) v.findViewById(R.id.matchScore)).setText(match.result);
	        	 
	         }
	             
	         return v;
	     }
	
	    
	     // Returns 0 for a day whose matches have not been loaded yet
	     @Override
	     public int getChildrenCount( int groupPosition ) {
	         return( (childData == null || childData.get( groupPosition ) == null) ? 0 : childData.get( groupPosition ).size() );        
	     }
	                 
	            
	     // Similar to the method above, this one is invoked whenever a new view has to be rendered in the resExpList,
	     // such as though expansion of the parent, or during initialization of the resExpList
	     @Override
	     public View newChildView(boolean isLastChild, ViewGroup parent) {
	         return layoutInflater.inflate(R.layout.match_row, null,false);
	     }
	};
	
	
	resExpList.setAdapter(mAdapter);
	// Shows the dialog before a collapsed day opens. Returning false lets the list expand it, and
	// onGroupExpand then either requests the day or dismisses the dialog at once.
	resExpList.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {				
				if (!isSectionExpanded[groupPosition]){	
					showProgressDialog();
				}
				return false;
			}
		});
	
	 
	// Keeps track of collapsed days
	resExpList.setOnGroupCollapseListener(new OnGroupCollapseListener() {
		@Override
		public void onGroupCollapse(int groupPosition) {
			isSectionExpanded[groupPosition]=false;
		}
	});
	
	resExpList.setOnGroupExpandListener(new OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
		
			// Code 50 routes the giornata reply into childData at daySelected.
			functionSelected = 50;
			daySelected = groupPosition;
			isSectionExpanded[groupPosition]=true;
			
			if(childData.get( groupPosition ) == null)
	    	{
				Log.d(KEY_PARENT,"CALL CHILD WEB SERV ");
				// With andata 0, expanding group 3 asks for idGiornata 4.
				String CMD_CHART =  WEB_ROOT + 
				 	  		"id="+category+
				 	  		"&idAnno="+seasonSelected+
				 	  		"&cmd=giornata" + 
				 	  		"&idGiornata="+(groupPosition+1 + (andata * waySelected)) + TOKEN;
				
	    		new Communicator(mainContext).execute(new String[]{CMD_CHART});
	    	}
			else{
				// The day is already loaded, so only the dialog opened by the group click is
				// closed.
				pd.dismiss();
			}
		}
	});
	
	resExpList.setOnChildClickListener(new OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			
			boolean handled;
			
			// The first tap on a match fetches it under code 11 and returns false. Once events holds
			// that match's scorers, a tap on it opens the card from the texts shown in the row and
			// resets the code to 0.
			if(events == null || !childData.get( groupPosition ).get(childPosition).get("matchID").equals(currMatchID)){
		        functionSelected = 11;
		        currMatchID = childData.get( groupPosition ).get(childPosition).get("matchID");
	    		selectedMatchView = v;
	    		    		
	    		showProgressDialog();
	    		String CMD_MATCH = WEB_ROOT + 
	    	  			 	  "id="+category+
	    	  			 	  "&idAnno="+seasonSelected+
	    	  			 	  "&cmd=partita"+
	    	  			 	  "&idPartita="+currMatchID + TOKEN;
	    			
				new Communicator(mainContext).execute(new String[]{CMD_MATCH});
				handled = false;
		    }
			else
			{
				
				// The card's team data comes from the row texts, matched by name through
				// getInfoForTeam. The score is taken exactly as shown in the row.
				TextView tvHome = (TextView) v.findViewById(R.id.matchTitleHome);
			    TextView tv = (TextView) v.findViewById(R.id.matchScore);
			    TextView tvVisitors = (TextView) v.findViewById(R.id.matchTitleVisitors);
			    String score = tv.getText().toString();
				
				MyTeam HomeTeam = getInfoForTeam(tvHome.getText().toString());	        	
	        	MyTeam VisitorsTeam = getInfoForTeam(tvVisitors.getText().toString());
	        	
	        	String[] imgLogos = new String[]{HomeTeam.imgURL,VisitorsTeam.imgURL};
	        	String[] teamsName = new String[]{HomeTeam.name,VisitorsTeam.name};
	        	String[] ID_Group = new String[]{HomeTeam.id,VisitorsTeam.id,currMatchID};
				openMatchCard(teamsName, imgLogos, score, events, mainContext, ID_Group);
				functionSelected = 0;
				handled = true;
			}											
							  
			return handled;
		}
	});
	
	Log.d(KEY_PARENT,"INIT SCROLL");
	Log.d(KEY_PARENT,"daySelected : " + daySelected);
	Log.d(KEY_PARENT,"posCurrentMatch : " + posCurrentMatch);
	// Scroll to the current day, or to the last selected one
	if(daySelected == -1){
		// With posCurrentMatch 10 this scrolls to position 8, just above the highlighted group at
		// index 9. It runs only before any day has been expanded.
		resExpList.smoothScrollToPosition(posCurrentMatch - 2);
	}
	else
		resExpList.setSelectedGroup(daySelected - 1);

}
	
	void openMatchCard(final String[] teamsSel, 
					   final String[] logos, 
					   final String score, 
					   final String[] eventsData, 
					   final Context context,
					   final String[] ID_Group){
		
		// Starts MatchCardActivity with request code 0 and adds each extra only when it has
		// content. teams and logos are added when non-empty, score when not the empty string, and
		// matchData, ID_Group and TOKEN when not null. ID_Group holds home id, visitors id and
		// match id, in that order. pd is dismissed afterwards, so a progress dialog must have been
		// shown first.
		Intent myIntent = new Intent(context, MatchCardActivity.class);
		if(teamsSel.length != 0)
			myIntent.putExtra("teams", teamsSel);
		if(logos.length != 0)
			myIntent.putExtra("logos", logos);
		if(score.compareTo("") != 0)
			myIntent.putExtra("score", score);
		if(eventsData != null)
			myIntent.putExtra("matchData", eventsData);
		if(ID_Group != null)
			myIntent.putExtra("ID_Group", ID_Group);
		if(TOKEN!=null)
			myIntent.putExtra("TOKEN", TOKEN);
		
		startActivityForResult(myIntent, 0);
		pd.dismiss();
	}
	
	/**
	 * Opens the URL twice. The bounds-only decode consumes the first stream, so a second
	 * connection supplies the bytes for the real decode. Returns null when the URL cannot be read,
	 * also where the main thread may not use the network.
	 */
	static Bitmap getBitmapFromURL(String src) { 	
		Bitmap bitmap;
		System.gc();
	    try { 	    	
	        URL url = new URL(src); 
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection(); 
	        connection.setDoInput(true); 
	        connection.connect(); 
	        InputStream is = connection.getInputStream();   
	        
	        
	        BitmapFactory.Options options=new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(is, null, options);
	        // Scales along whichever side is farther from 80 pixels. For a 400x300 image, |300-80|
	        // = 220 is less than |400-80| = 320, so the width is used.
	        Boolean scaleByHeight = Math.abs(options.outHeight - 80) >= Math.abs(options.outWidth - 80);
	        // Only images whose width times height times 2 reaches 80000, that is 40000 pixels,
	        // are sampled down.
	        if(options.outHeight * options.outWidth * 2 >= 80000)
	        {	        	
	            int sampleSize = scaleByHeight ? options.outHeight / 80 : options.outWidth / 80;
	            // inSampleSize becomes the largest power of two not above sampleSize. For 400x300,
	            // sampleSize is 400/80 = 5, log2 5 is about 2.32, the floor is 2, so inSampleSize
	            // is 4 and the bitmap is 100x75.
	            options.inSampleSize = (int)Math.pow(2d, Math.floor(Math.log(sampleSize)/Math.log(2d)));
	        }
	        options.inJustDecodeBounds = false;
	        
	        is.close();
	        connection.disconnect();
	        
	        HttpURLConnection connection1 = (HttpURLConnection) url.openConnection(); 
	        connection1.setDoInput(true); 
	        connection1.connect(); 
	        is = connection1.getInputStream();   
	        
	        bitmap = BitmapFactory.decodeStream(is, null, options);
	        
	        is.close();
	        connection1.disconnect();
	    } catch (Exception e) { 
	          bitmap = null;
	    } 
	    return bitmap; 
	}
	
	/**
	 * Shows custom_dialog with content as its text and one image. The title only chooses between
	 * the local drawable on white (for LEGENDA) and a download of img on black, and it is not set
	 * on the dialog itself.
	 */
	void openInfoDialog(String title, String content, String img){
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.custom_dialog,(ViewGroup) findViewById(R.id.layout_root));

	    TextView text = (TextView) layout.findViewById(R.id.text);
	    text.setText(content);
	   
	    ImageView image = (ImageView) layout.findViewById(R.id.infoImage);
	    if(title.compareTo("LEGENDA")==0){
	    	layout.setBackgroundColor(Color.WHITE);
	    	image.setImageResource(R.drawable.partita_in_corso);
	    }
	    else{
	    	layout.setBackgroundColor(Color.BLACK);
	    	// The download runs on the calling thread. A null or unreadable img leaves the image
	    	// empty, because getBitmapFromURL returns null.
	    	image.setImageBitmap(getBitmapFromURL(img));
	    }
	    	
	    	
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setView(layout);
	    AlertDialog alertDialog = builder.create();
	    alertDialog.show();
	}

    @Override
    public void onResume() {
    	
        super.onResume();
      
    }
    
    @SuppressLint("ParserError")
	protected void updateRadioGroup(){

    	int checkedId = 0;
    	RadioButton radio = (RadioButton) findViewById(checkedId);
    	radio.setChecked(true);
	}
    
    /**
     * Receives one reply string and parses it by functionSelected. Several branches set a new code
     * and send the next request, forming the chains listed at functionSelected. Branches that end
     * a chain dismiss pd, and most parse failures hide the lists and dismiss pd instead of
     * throwing.
     */
    public void updateObjects(String data){
    	
    	Log.d(KEY_PARENT, "updateObjects : " + functionSelected);
    	dataRec = data;
    	
    	Document doc;
		NodeList nl;
		NodeList ls;
		Document docAux;
		NodeList nlAux;
		String curMatchToPlay;
		String curCurrentMatch;
    	
    	// Labelled so the scorer loop in case 4 can leave the whole switch, not just the loop.
    	update:
    	switch(functionSelected){
		case 0:
		{
	    	// Calendar reply: totCalendario gives the day count. matchCollection starts empty here
	    	// and is filled day by day under code 50.
	    	groupData = new ArrayList<Map<String, String>>();
	        childData = new ArrayList<List<Map<String, String>>>();
	        
	        
	        // Create collection for matches 
	        matchCollection = new HashSet<MyMatch>();
			
			try{
			    doc = parser.getDomElement(data);
				nl = doc.getElementsByTagName("totCalendario");
			}catch(Exception e){
				pd.dismiss();
				break;
			}
			
			if(nl != null ){
				if(nl.getLength() == 0)
				{
					pd.dismiss();
					break;
				}
			}
			else{
				pd.dismiss();
				break;
			}
			Element keyEl = (Element)nl.item(0);
	        // A totCalendario of 3 gives groups GIORNATA 1 to GIORNATA 3 and three null children.
	        int calendarioCompleto = Integer.parseInt(keyEl.getChildNodes().item(0).getNodeValue());
	        
	        
	        Map<String, String> curGroupMap;
	        
		    for(int i=0 ; i < calendarioCompleto ; i++ ){
		        curGroupMap = new HashMap<String, String>();
		        groupData.add(curGroupMap);
		        curGroupMap.put("MacroCat", "GIORNATA " + (i + 1));	                
		        childData.add(null);	    
		    }
		    
		    // isSectionExpanded is created after the list because its listeners read it only on
		    // later taps.
		    prepareExpandableList(groupData, childData);
		    isSectionExpanded = new boolean[childData.size()];
		    prepareExpandedSections();
			pd.dismiss();
			
			break;
		}
			
		case 1:
			Log.d(KEY_PARENT,"PARSE CHART DATA");
			// An empty or failed chart parse leaves chart as it was, and prepareList ignores a
			// null array.
			parseChartData(data);
			Log.d(KEY_PARENT,"PREPARE LIST");
			prepareList(chart, 0);
			Log.d(KEY_PARENT,"SWITCH LIST");
			lv.setVisibility(View.VISIBLE);
			
			if (resExpList!=null)
	    		resExpList.setVisibility(View.GONE);
			
			pd.dismiss();
			break;
		case 2:
			try{
				doc = parser.getDomElement(data);
			    nl = doc.getElementsByTagName("partita");
			    // An empty partita list is treated like a parse failure: the catch clears
			    // latestDayData and latestMatchCollection and hides both lists.
			    if(nl.getLength() == 0)
					throw new Exception();
			    latestMatchCollection = new HashSet<MyMatch>();
			    latestDayData = new String[nl.getLength()];
			    
			    matchChildren = new ArrayList<Map<String, String>>();
			    for(int i = 0; i < nl.getLength(); i++){
			    	
			    	Map<String, String> curMatchMap = new HashMap<String, String>();
			    	
			    	Element el = (Element)nl.item(i);
			    	Log.d(KEY_PARENT,"Element :" + el.getElementsByTagName("idPartita").item(0).getChildNodes().item(0).getNodeValue());
			        MyMatch currMatch = new MyMatch();
			        
			        currMatch.id = el.getElementsByTagName("idPartita").item(0).getChildNodes().item(0).getNodeValue();
			    	currMatch.idHome = el.getElementsByTagName("idSquadraA").item(0).getChildNodes().item(0).getNodeValue();
			    	currMatch.idVisitors = el.getElementsByTagName("idSquadraB").item(0).getChildNodes().item(0).getNodeValue();
			    	currMatch.result = el.getElementsByTagName("risultato").item(0).getChildNodes().item(0).getNodeValue();
			        currMatch.date = el.getElementsByTagName("data").item(0).getChildNodes().item(0).getNodeValue();
			        currMatch.hour = el.getElementsByTagName("ora").item(0).getChildNodes().item(0).getNodeValue();
			        
			        if(el.getElementsByTagName("inCorso") != null)
			        	currMatch.inCorso = (el.getElementsByTagName("inCorso").item(0).getChildNodes().item(0).getNodeValue().compareTo("1") == 0); 
			        if(el.getElementsByTagName("sospesa") != null)
			        	currMatch.sospesa = (el.getElementsByTagName("sospesa").item(0).getChildNodes().item(0).getNodeValue().compareTo("1") == 0);
			        if(el.getElementsByTagName("chiusa") != null)
			        	currMatch.chiusa = (el.getElementsByTagName("chiusa").item(0).getChildNodes().item(0).getNodeValue().compareTo("1") == 0);  
				 	if(el.getElementsByTagName("rinviata") != null)
				 		currMatch.rinviata = (el.getElementsByTagName("rinviata").item(0).getChildNodes().item(0).getNodeValue().compareTo("1") == 0);  
				 	
				 	Log.d(KEY_PARENT,"GET HOME TEAM");
			        // Ids are trimmed before lookup because getInfoForTeamID compares exact
			        // strings.
			        MyTeam hTeam = getInfoForTeamID(el.getElementsByTagName("idSquadraA").item(0).getChildNodes().item(0).getNodeValue().trim());
			        Log.d(KEY_PARENT,"GET VISITORS TEAM");
			    	MyTeam vTeam = getInfoForTeamID(el.getElementsByTagName("idSquadraB").item(0).getChildNodes().item(0).getNodeValue().trim());
			    	
			    	Log.d(KEY_PARENT,"SET CURRENT MATCH STRING : " + currMatch.date);
			    	// The checks run in order, so the last true flag wins: chiusa over rinviata
			    	// over sospesa over inCorso, and yellow when none is set. A match with inCorso
			    	// and chiusa both 1 gets gray.
			    	int dateColor = Color.YELLOW;
			    	if(currMatch.inCorso)
			    		dateColor = Color.GREEN;
			    	if(currMatch.sospesa)
			    		dateColor = Color.RED;
			    	if(currMatch.rinviata)
			    		dateColor = Color.BLUE;
			    	if(currMatch.chiusa)
			    		dateColor = Color.GRAY;
			        // Row of seven ||-separated fields ending with the colour int in decimal, for
			        // example -256 for yellow. Here date and hour are joined by a bare hyphen.
			        latestDayData[i] = hTeam.name + "||"  
			        				   + currMatch.result + 
			        				   "||" + vTeam.name + 
			        				   "||" + hTeam.imgURL + 
			        				   "||" + vTeam.imgURL + 
			        				   "||" +  currMatch.date + "-" + currMatch.hour+
			        				   "||" +  dateColor;
			        
			        Log.d(KEY_PARENT,"MATCH STRING ADDED");
			        // matchChildren grows in step with the rows, so row i and entry i name the
			        // same match.
			        curMatchMap.put("matchID", currMatch.id);
				    matchChildren.add( curMatchMap );
				    latestMatchCollection.add(currMatch);
				    Log.d(KEY_PARENT,"MATCH STRING ADDED");
			    }
			    Log.d(KEY_PARENT,"MATCH DATA DONE");
			    prepareList(latestDayData, 1);
			    Log.d(KEY_PARENT,"LIST COMPLETED");
			    
			    lv.setVisibility(View.VISIBLE);
			    
			    if (resExpList!=null)
		    		resExpList.setVisibility(View.GONE);
			    
				Log.d(KEY_PARENT,"OBJ DONE");
			    pd.dismiss();
			}
			catch(Exception exc){
				latestDayData = null;
				latestMatchCollection=null;
				
				lv.setVisibility(View.GONE);
				
				if (resExpList!=null)
		    		resExpList.setVisibility(View.GONE);
				pd.dismiss();
				
			}
			
			break;
		// An empty marcatore list or a parse error hides the lists. This break leaves the switch,
		// since no loop encloses it here.
		case 4: try{
			doc = parser.getDomElement(data);
	        nl = doc.getElementsByTagName("marcatore");
	        if(nl.getLength() == 0)
				throw new Exception();
			}
			catch(Exception exc){
				lv.setVisibility(View.GONE);
				
				if (resExpList!=null)
		    		resExpList.setVisibility(View.GONE);
				pd.dismiss();
				break;
			}
		playerCollection = new HashSet<MyPlayer>();
        players = new String[nl.getLength()];
        for(int i=0 ; i < nl.getLength(); i++ ){
        	
            Element el = (Element)nl.item(i);
            String completeName = "";
            MyPlayer auxPlayer = new MyPlayer();
            
            try{
            	ls = el.getElementsByTagName("nome");
	            if(ls != null)
	            	completeName = ls.item(0).getChildNodes().item(0).getNodeValue();
	            
	            if(ls != null)
	            {
	            	ls = el.getElementsByTagName("goalSegnati");		
	            	auxPlayer.info = ls.item(0).getChildNodes().item(0).getNodeValue();
	            }
	            if(ls != null)
	            {
	            	ls = el.getElementsByTagName("id");		
	            	auxPlayer.id = ls.item(0).getChildNodes().item(0).getNodeValue();
	            }
		        
		        auxPlayer.name = completeName;
		        // Row goalSegnati||nome; for example, info 5 and name x give 5||x. auxPlayer.name
		        // keeps the bare name that getInfoForPlayer matches.
		        players[i] = auxPlayer.info + "||" + completeName;
		        playerCollection.add(auxPlayer);
            }catch(Exception e){
            	// One malformed marcatore discards all rows, so the next button_five tap requests
            	// the scorers again.
            	players = null;
				lv.setVisibility(View.GONE);
				
				if (resExpList!=null)
		    		resExpList.setVisibility(View.GONE);
				pd.dismiss();
				// A plain break would leave only the for loop and go on to show a null list.
				break update;
            }
            
        }
        
        prepareList(players, 0);
        lv.setVisibility(View.VISIBLE);
        
        if (resExpList!=null)
    		resExpList.setVisibility(View.GONE);
        pd.dismiss();
        break;
		// Current-day reply, parsed like case 2 but into currentDayData and
		// currentMatchCollection, with " - " between date and hour.
		case 5:			
			Log.d(KEY_PARENT, "Partite di oggi");
			try{
				doc = parser.getDomElement(data);
			    nl = doc.getElementsByTagName("partita");
			    if(nl.getLength() == 0)
					throw new Exception();
			    currentMatchCollection = new HashSet<MyMatch>();
			    currentDayData = new String[nl.getLength()];
			    matchChildren = new ArrayList<Map<String, String>>();
			    for(int i = 0; i < nl.getLength(); i++){
			    	Map<String, String> curMatchMap = new HashMap<String, String>();
			    	
			    	Element el = (Element)nl.item(i);
			        MyMatch currMatch = new MyMatch(); 
			        currMatch.id = el.getElementsByTagName("idPartita").item(0).getChildNodes().item(0).getNodeValue();
			    	currMatch.idHome = el.getElementsByTagName("idSquadraA").item(0).getChildNodes().item(0).getNodeValue();
			    	currMatch.idVisitors = el.getElementsByTagName("idSquadraB").item(0).getChildNodes().item(0).getNodeValue();
			    	currMatch.result = el.getElementsByTagName("risultato").item(0).getChildNodes().item(0).getNodeValue();
			        currMatch.date = el.getElementsByTagName("data").item(0).getChildNodes().item(0).getNodeValue();
			        currMatch.hour = el.getElementsByTagName("ora").item(0).getChildNodes().item(0).getNodeValue();
			        
			        if(el.getElementsByTagName("inCorso") != null)
			        	currMatch.inCorso = (el.getElementsByTagName("inCorso").item(0).getChildNodes().item(0).getNodeValue().compareTo("1") == 0); 
			        if(el.getElementsByTagName("sospesa") != null)
			        	currMatch.sospesa = (el.getElementsByTagName("sospesa").item(0).getChildNodes().item(0).getNodeValue().compareTo("1") == 0);
			        if(el.getElementsByTagName("chiusa") != null)
			        	currMatch.chiusa = (el.getElementsByTagName("chiusa").item(0).getChildNodes().item(0).getNodeValue().compareTo("1") == 0);  
				 	if(el.getElementsByTagName("rinviata") != null)
				 		currMatch.rinviata = (el.getElementsByTagName("rinviata").item(0).getChildNodes().item(0).getNodeValue().compareTo("1") == 0);
				 	
			        MyTeam hTeam = getInfoForTeamID(el.getElementsByTagName("idSquadraA").item(0).getChildNodes().item(0).getNodeValue().trim());
			    	MyTeam vTeam = getInfoForTeamID(el.getElementsByTagName("idSquadraB").item(0).getChildNodes().item(0).getNodeValue().trim());
			    	
			    	int dateColor = Color.YELLOW;
			    	if(currMatch.inCorso)
			    		dateColor = Color.GREEN;
			    	if(currMatch.sospesa)
			    		dateColor = Color.RED;
			    	if(currMatch.rinviata)
			    		dateColor = Color.BLUE;
			    	if(currMatch.chiusa)
			    		dateColor = Color.GRAY;
			    	
			        currentDayData[i] = hTeam.name + "||" + currMatch.result + 
			        					"||" + vTeam.name + 
			        					"||" + hTeam.imgURL + 
			        					"||" + vTeam.imgURL + 
			        					"||" + currMatch.date + " - " + currMatch.hour+
			        					"||" + dateColor;
			        
			        curMatchMap.put("matchID", currMatch.id);
			        matchChildren.add( curMatchMap );
			        currentMatchCollection.add(currMatch);
			    }
				prepareList(currentDayData, 1);
				lv.setVisibility(View.VISIBLE);
				pd.dismiss();
				// Only a successful current-day reply brings the refresh button back.
				refButton.setVisibility(View.VISIBLE);
			    
			}catch(Exception exc){
				currentDayData = null;
				currentMatchCollection = null;
				
				lv.setVisibility(View.GONE);
				
				if (resExpList!=null)
		    		resExpList.setVisibility(View.GONE);
				pd.dismiss();
			}
			break;
			
		case 10 :
			// Teams are loaded, then ask for the team resting this day
			parseTeamData(data);
			functionSelected = 21;
			reqTeamToSleep();
			
			break;
		// Match details for a calendar row (11), a latest-day row (12) or a current-day row (13).
		// getMatchFromPosition runs while the code is still 11 to 13, so it searches the right
		// collection. The code then returns to the list's own value (0, 2 or 5), so later taps
		// behave as before.
		case 11:
		case 12:
		case 13:
			Log.d(KEY_PARENT,"prepareDataForSimpleList : " + currMatchID);
			events = prepareMatchDataForSimpleList(data);
			Log.d(KEY_PARENT,"currMatchID : " + currMatchID);
			MyMatch match = getMatchFromPosition(currMatchID);
			Log.d(KEY_PARENT,"currentMatchCollection : " + match.idHome);
	    	String score = match.result;
	    	MyTeam HomeTeam = getInfoForTeamID(match.idHome);
        	MyTeam VisitorsTeam = getInfoForTeamID(match.idVisitors);
        	String[] imgLogos = new String[]{HomeTeam.imgURL,VisitorsTeam.imgURL};
        	String[] teamsName = new String[]{HomeTeam.name,VisitorsTeam.name};
        	String[] ID_Group = new String[]{HomeTeam.id,VisitorsTeam.id,currMatchID};
			openMatchCard(teamsName, imgLogos, score, events, this,ID_Group);
			
			if(functionSelected == 13)
			{
				functionSelected = 5;
			}
			else if(functionSelected == 12)
			{
				functionSelected = 2;
			}
			else if(functionSelected == 11)
			{
				functionSelected = 0;
			}
			break;
			
		// Positions are reset to 0 first, so a failed parse leaves no day highlighted. The finally
		// block moves the chain to the teams step either way.
		case 20:
			Log.d(KEY_PARENT,"Received position : " + data);
			posMatchToPlay = 0;
			posCurrentMatch = 0;
			try{
				doc = parser.getDomElement(data);
				nl = doc.getElementsByTagName("daGiocare");
				Element keyEl = (Element)nl.item(0);
		        curMatchToPlay = keyEl.getChildNodes().item(0).getNodeValue();
		        Log.d(KEY_PARENT,"Gara da giocare : " + curMatchToPlay);
		        posMatchToPlay = Integer.parseInt(curMatchToPlay);
		        
		        nl = doc.getElementsByTagName("inCorso");
				keyEl = (Element)nl.item(0);
				curCurrentMatch = keyEl.getChildNodes().item(0).getNodeValue();
				posCurrentMatch = Integer.parseInt(curCurrentMatch);
				Log.d(KEY_PARENT,"Gara in corso : " + curCurrentMatch);
			}catch(Exception exc){
				exc.printStackTrace();
			}
			finally{
				functionSelected = 10;
				prepareTeams(false);
			}
			break;
			
		// The C5Live element's text is a team id, or -1 for none, which hides the label. The
		// latest day is requested only when the parse succeeds.
		case 21 :
			
			Log.d(KEY_PARENT,"PARSE DATA : " + data);
			try{
			    docAux = parser.getDomElement(data);
			    nlAux = docAux.getElementsByTagName("C5Live");
			    Element keyEl = (Element)nlAux.item(0);
			    teamToSleep = keyEl.getChildNodes().item(0).getNodeValue();
			}catch(Exception e){
				Log.d(KEY_PARENT,"PARSE EXCEPTION");
				pd.dismiss();
				break;
			}
			Log.d(KEY_PARENT,"teamToSleep : " + teamToSleep);
			if(teamToSleep.compareTo("-1") != 0)
			{
				textTeamToSleep.setVisibility(View.VISIBLE);
				MyTeam team = getInfoForTeamID(teamToSleep);
				textTeamToSleep.setText(team.name);
			}
			else{
				textTeamToSleep.setVisibility(View.GONE);
			}
			
			reqLatestDay();
			
			break;
		
		// Same label update as case 21, then the current day is requested under code 5.
		case 22 :
			Log.d(KEY_PARENT,"CALL CURRENT DAY");
			
			try{
			    doc = parser.getDomElement(data);
			    nl = doc.getElementsByTagName("C5Live");
			    Element keyEl = (Element)nl.item(0);
			    teamToSleep = keyEl.getChildNodes().item(0).getNodeValue();
			}catch(Exception e){
				Log.d(KEY_PARENT,"PARSE EXCEPTION");
				pd.dismiss();
				break;
			}
			if(teamToSleep.compareTo("-1") != 0)
			{
				textTeamToSleep.setVisibility(View.VISIBLE);
				MyTeam team = getInfoForTeamID(teamToSleep);
				textTeamToSleep.setText(team.name);
			}
			else{
				textTeamToSleep.setVisibility(View.GONE);
			}
			
			functionSelected = 5;
			reqCurrentDay();
			
			break;
			
		// Same label update, then giornata for daySelected + 1 under code 50. For example,
		// daySelected 4 asks for day 5.
		case 23 :
			Log.d(KEY_PARENT,"CALL SPECIFIC DAY");
			
			try{
			    doc = parser.getDomElement(data);
			    nl = doc.getElementsByTagName("C5Live");
			    Element keyEl = (Element)nl.item(0);
			    teamToSleep = keyEl.getChildNodes().item(0).getNodeValue();
			}catch(Exception e){
				Log.d(KEY_PARENT,"PARSE EXCEPTION");
				pd.dismiss();
				break;
			}
			if(teamToSleep.compareTo("-1") != 0)
			{
				textTeamToSleep.setVisibility(View.VISIBLE);
				MyTeam team = getInfoForTeamID(teamToSleep);
				textTeamToSleep.setText(team.name);
			}
			else{
				textTeamToSleep.setVisibility(View.GONE);
			}
	    	
			functionSelected = 50;
			String CMD_DAY = WEB_ROOT + 
	 	  		"id="+category+
	 	  		"&idAnno="+seasonSelected+
	 	  		"&cmd=giornata&idGiornata="+ (daySelected + 1) + TOKEN;
			
			new Communicator(mainContext).execute(new String[]{CMD_DAY});
			
			break;
			
		// Parses the partita list for day index daySelected into matchID maps, adds the matches to
		// matchCollection and rebuilds the list. An empty reply stores an empty child list, so
		// that day is not requested again.
		case 50 :
			
			Log.d(KEY_PARENT,"PARSE DATA : " + data);
			Element el;
			
			try{
				doc = parser.getDomElement(data);
			    nl = doc.getElementsByTagName("partita");
			}catch(Exception e){
				Log.d(KEY_PARENT,"PARSE EXCEPTION");
				pd.dismiss();
				break;
			}
	    	
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
     
		    for(int i = 0 ; i < nl.getLength() ; i++){
		 	    
		    	el = (Element)nl.item(i);
		    	
		    	Map<String, String> curChildMap = new HashMap<String, String>();
		    		
		    	MyMatch currentMatch = new MyMatch(); 
		    	
			    currentMatch.id = el.getElementsByTagName("idPartita").item(0).getChildNodes().item(0).getNodeValue();	
			    currentMatch.idHome = el.getElementsByTagName("idSquadraA").item(0).getChildNodes().item(0).getNodeValue();
			    currentMatch.idVisitors = el.getElementsByTagName("idSquadraB").item(0).getChildNodes().item(0).getNodeValue();
			    currentMatch.result = el.getElementsByTagName("risultato").item(0).getChildNodes().item(0).getNodeValue();
			    currentMatch.date = el.getElementsByTagName("data").item(0).getChildNodes().item(0).getNodeValue();
			    currentMatch.hour = el.getElementsByTagName("ora").item(0).getChildNodes().item(0).getNodeValue();
			    if(el.getElementsByTagName("inCorso") != null)
			        currentMatch.inCorso = (el.getElementsByTagName("inCorso").item(0).getChildNodes().item(0).getNodeValue().compareTo("1") == 0);
			    if(el.getElementsByTagName("sospesa") != null)
				    currentMatch.sospesa = (el.getElementsByTagName("sospesa").item(0).getChildNodes().item(0).getNodeValue().compareTo("1") == 0);
			    if(el.getElementsByTagName("chiusa") != null)
				    currentMatch.chiusa = (el.getElementsByTagName("chiusa").item(0).getChildNodes().item(0).getNodeValue().compareTo("1") == 0);
			    if(el.getElementsByTagName("rinviata") != null)
				    currentMatch.rinviata = (el.getElementsByTagName("rinviata").item(0).getChildNodes().item(0).getNodeValue().compareTo("1") == 0);
	                       
		    	curChildMap.put("matchID", currentMatch.id);
			    children.add( curChildMap );
			    
			    //Store match info in collection
			    matchCollection.add(currentMatch);
			    
		    }
		    
		    // Replaces the null placeholder at daySelected. The list size stays the totCalendario
		    // count.
		    childData.set(daySelected, children);
		    
		    Log.d(KEY_PARENT,"waySelected test : " + waySelected);
		    // The rebuilt adapter starts with every group collapsed, so each day flagged in
		    // isSectionExpanded is expanded again.
		    prepareExpandableList(groupData, childData);
		    Log.d(KEY_PARENT,"test1" );
		    for(int i=0 ; i < isSectionExpanded.length ; i++){
				if(isSectionExpanded[i])
					resExpList.expandGroup(i);
			}
		    Log.d(KEY_PARENT,"test2" );
		    pd.dismiss();
		    
			break;
			
    	// First reply of the startup chain: the menu is set up from it, then the positions are
    	// requested under code 20.
    	case 100:
    		prepareMenuObj(data);
			functionSelected = 20;
			reqPositionCal();
			break;
    	default:
    		break;
    	}
    	
    }
    
    /**
     * Returns the byte count of the whole download, read 18 bytes at a time, or 0 when the URL
     * cannot be read (also where the main thread may not use the network). A 0 still passes the
     * 20000-byte check in parseTeamData.
     */
    int getImageSize(String myUrl){
    	int fileSize = 0;
		try {
			URL url = new URL(myUrl);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputStream is = url.openStream();
			int n;
			byte[] byteChunk = new byte[18]; 
			while ( (n = is.read(byteChunk)) > -1 ) {
			  baos.write(byteChunk, 0, n);
			}
			is.close();
			fileSize = baos.toByteArray().length;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return fileSize;
	}
    
    private void showProgressDialog(){
        // Indeterminate and not cancelable, so only a dismiss call removes it.
        pd = ProgressDialog.show(ResultsAct.this, "Attendere...", 
        		"Caricamento in corso", true, false);
        
    }
}
