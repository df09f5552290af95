/*
 * Shows categories and their tournaments from a web service as a two-level expandable list, and
 * opens a results screen for the tapped tournament. onCreate builds the helpers and reads a TOKEN
 * extra, then onResume refreshes TOKEN from MainTabAct and calls openTab, which shows a progress
 * dialog and starts a Communicator request for the category URL. updateObjects takes the XML text
 * and fills three index-aligned structures: groupData and childData for the adapter, and
 * categoryList for lookups. onChildClick maps a tapped row back to a TournamentClass by its group
 * and child names. The dialog from openTab must exist before updateObjects runs, since
 * updateObjects dismisses it through pd.
 */
package c5.live.prod;

import android.annotation.SuppressLint;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SelectionResults extends ExpandableListActivity{

	/**
	 * One map per category, holding only the NAME key; index i here matches index i of childData.
	 */
	List<Map<String, String>> groupData;
	/**
	 * For each group index, the list of child maps, each holding only the TOURNAMENT key.
	 */
	List<List<Map<String, String>>> childData;
	private ExpandableListAdapter mAdapter;
	private ProgressDialog pd;
	
	Communicator comm;
	XMLParser parser;
	
	private String pi_string;
	String TOKEN = "";
	
	/**
	 * Set at the end of onCreate; until then openTab does nothing.
	 */
	Boolean isActLoaded = false;
	
	private static final String URLStrCat = "http://www.futsal-results.example/webS/webService.php?secur=1&pgRqst=categorie";

	private static final String NAME = "NAME";
	private static final String TOURNAMENT = "TOURNAMENT";
	
	View rowSel;
	
	static final String KEY_PARENT = "C5Live";
	static final String KEY_NAME = "nomeCategoria";
	static final String KEY_CHILD_NAME = "nomeGirone";
	static final String KEY_GROUP="cat";
	static final String KEY_STRING = "string";
    static final String KEY_ARRAY = "array";
    
    /**
     * Parsed categories with their tournaments, searched by name in getTournamentFromName; a
     * HashSet keeps no order.
     */
    Collection<CategoryClass> categoryList;
    
	@Override
	public void onResume(){
		
		super.onResume();

		// On every resume, the token from MainTabAct replaces the one read from the intent extras
		// in onCreate.
		TOKEN = MainTabAct.TOKEN;
		openTab(TOKEN);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);  
		
		comm = new Communicator(this);
		parser = new XMLParser();

		Bundle b = getIntent().getExtras();
		if(b != null){
			TOKEN = b.getString("TOKEN");
		}
		
	
		isActLoaded = true;

	}
	
	public void openTab(String refTOKEN){

		if(isActLoaded){		
			
			// The dialog goes up before the request starts, so pd is set by the time updateObjects
			// dismisses it.
			showProgressDialog();
			prepareResultsList();
			
			
		}
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		comm = null;
		parser = null;
		
		pd=null;
		
	}

	@SuppressLint("NewApi")
	private void prepareResultsList() {
		
		new Communicator(this).execute(new String[] {URLStrCat});
		
	}

	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {			
		return false;
	}

	/**
	 * Resolves the tapped row to a tournament through names that come from the same parse as
	 * categoryList, then starts ResultsAct with its id, a title and the token; returning true
	 * marks the click as handled.
	 */
	@SuppressLint("ParserError")
	@Override
	public boolean onChildClick(ExpandableListView parent, 
								View v, 
								int groupPosition,
								int childPosition, 
								long id) {

		TextView tv = (TextView)v.findViewById(R.id.result_child);
	    @SuppressWarnings("unused")
		String tournamentName = tv.getText().toString(); //debug
	    
	    // The adapter was built straight from groupData and childData, so the list positions index
	    // these lists directly.
	    String groupName = groupData.get(groupPosition).get(NAME);
		
	    List<Map<String, String>> children = childData.get(groupPosition);
	    String childName = children.get(childPosition).get(TOURNAMENT);

	    
	    TournamentClass tournamentSelected = getTournamentFromName(groupName, childName);
	     
		Intent intent = new Intent(this, ResultsAct.class);
		
		intent.putExtra("Categoria",tournamentSelected.id);
		// The title joins the names with " - ", for example group "Serie A" and tournament "Group
		// 1" give "Serie A - Group 1".
		intent.putExtra("Titolo",groupName+" - "+tournamentSelected.name);
		intent.putExtra("TOKEN",TOKEN);
					
		this.startActivity(intent); //start activityResults
		
		return true;
	}

	/**
	 * Rebuilds the list from the XML text: each cat element becomes a group and each girone
	 * element under it becomes a child. Each is recorded both as an adapter map and as a
	 * CategoryClass/TournamentClass object, and the dialog is dismissed on every path.
	 */
	public void updateObjects(String data) {
		
		// The lists are replaced before the input is checked, so null or empty data still produces
		// an adapter with no rows.
		groupData = new ArrayList<Map<String, String>>();
		childData = new ArrayList<List<Map<String, String>>>();
		
		if(data != null && data.compareTo("") != 0){
			
			Document doc = parser.getDomElement(data); // getting DOM element
			NodeList nl = doc.getElementsByTagName(KEY_GROUP);
						
			// With no cat elements the dialog is dismissed and no new adapter is set, so whatever
			// adapter was set earlier stays in place.
			if (nl.getLength() == 0){
	
				pd.dismiss();
				return;
			}

			categoryList = new HashSet<CategoryClass>();
			
			for (int i = 0; i < nl.getLength(); i++) {

				Map<String, String> curGroupMap = new HashMap<String, String>();
				
				Element el = (Element) nl.item(i);
				
				CategoryClass myCat = new CategoryClass();
				myCat.id = el.getAttribute("id");
				myCat.name = parser.getValue(el, KEY_NAME);	
				myCat.subCategory = new HashSet<TournamentClass>();
				
				// Group maps carry only NAME and child maps only TOURNAMENT. Each list row therefore
				// gets data text in just one of the two mapped views.
				curGroupMap.put(NAME, parser.getValue(el, KEY_NAME));
				groupData.add(curGroupMap);
				
				// getElementsByTagName matches girone elements at any depth under this category,
				// not only direct children.
				NodeList ls = el.getElementsByTagName("girone");
				
				List<Map<String, String>> children = new ArrayList<Map<String, String>>();
				
				for (int j = 0; j < ls.getLength(); j++) {
					
					Element elc = (Element) ls.item(j);
										
					Map<String, String> curChildMap = new HashMap<String, String>();
					
					TournamentClass myTournament = new TournamentClass();
					myTournament.id = elc.getAttribute("id");
					myTournament.name = parser.getValue(elc, KEY_CHILD_NAME);
					
					curChildMap.put(TOURNAMENT, parser.getValue(elc, KEY_CHILD_NAME));
					children.add(curChildMap);
					
					myCat.subCategory.add(myTournament);		
					
				}
				
				// Added right after the group's map, so the group and its children share one
				// index.
				childData.add(children);
				
				categoryList.add(myCat);
				
			}
			
		}
		
		getExpandableListView().setClickable(true);
		getExpandableListView().setBackgroundResource(R.drawable.bg);


		// Set up our adapter
		mAdapter = new SimpleExpandableListAdapter(this, groupData,
						R.layout.results_header,new String[] { NAME, TOURNAMENT },
						new int[] { R.id.result_title, android.R.id.text2},
								childData, R.layout.child_row, new String[] {
										NAME, TOURNAMENT },
								new int[] { android.R.id.text1,
										R.id.result_child}){
		
					// Lets the base adapter bind the header row, then colors the imageTag view by
					// an exact, case-sensitive match on the category name. A name that matches
					// none of the branches keeps the default, which is the same string as the
					// "Serie A" branch.
					@SuppressLint("ParserError")
					@Override
					public View getGroupView(int groupPosition, boolean isExpanded,
							View convertView, ViewGroup parent) {
				     View vi = super.getGroupView(groupPosition, isExpanded, convertView, parent);
				     
				     Map<String, String> currentMap = groupData.get(groupPosition);
				     String currentCategory = currentMap.get(NAME);
				     
				    Log.d(KEY_PARENT,currentMap.get(NAME));
				     
				     //colore di un'area dedicata con il colore di una specifica categoria
				     
				     ImageView tagImage = (ImageView)vi.findViewById(R.id.imageTag);

				     String color = "#FFFC00"; //colore di default
				   
				     if(currentCategory.compareTo("Serie A")==0){
				    	 color = "#FFFC00";				    	 
				     }else if(currentCategory.compareTo("Serie A2")==0){
				    	 color = "#0FFB01";				    	 
				     }else if(currentCategory.compareTo("Serie B")==0){
				    	 color = "#2E3194";				    	 
				     }else if(currentCategory.compareTo("Femminile")==0){
				    	 color = "#FF38FD";				    	 
				     }else if(currentCategory.compareTo("Serie C1")==0){
				    	 color = "#10FCFB";				    	 
				     }else if(currentCategory.compareTo("Serie C2")==0){
				    	 color = "#F15B22";				    	 
				     }else if(currentCategory.compareTo("Serie D")==0){
				    	 color = "#92268F";				    	 
				     }else if(currentCategory.compareTo("Giovanili")==0){
				    	 color = "#FF1E00";				    	 
				     }else if(currentCategory.compareTo("Vari")==0){
				    	 color = "#356EC5";				    	 
				     }else if(currentCategory.compareTo("Tornei")==0){
				    	 color = "#F05C27";				    	 
				     }else if(currentCategory.compareTo("Mondiali")==0){
				    	 color = "#912890";				    	 
				     }
				     
				     // Color.parseColor accepts the "#RRGGBB" form used by every value above.
				     tagImage.setBackgroundColor(Color.parseColor(color));
				     
				     return vi;
				     
				    }
					
					@Override
				    public View getChildView(int groupPosition, int childPosition,
				            boolean isLastChild, View convertView, ViewGroup parent)
				    {
				     return super.getChildView(groupPosition, childPosition, isLastChild,
				       convertView, parent);
				    }
	 	
	 	};
	 	
	 	
	    // On each successful load the new adapter replaces any earlier one.
	    setListAdapter(mAdapter);
	    
	    // Needs pd to be set, which holds only when this runs after showProgressDialog from
	    // openTab.
	    pd.dismiss();
	    
		
	}
	
	/**
	 * Linear search. For every category whose name equals catName, it scans the tournaments for
	 * the first one whose name equals tournamentName. It returns null when nothing matches.
	 * categoryList must already be built by updateObjects.
	 */
	TournamentClass getTournamentFromName(String catName, String tournamentName){
	
		
		Iterator<CategoryClass> iterator = categoryList.iterator();
		CategoryClass category;
		Collection<TournamentClass> auxColl;
		TournamentClass found = null;		
		
		while(iterator.hasNext()){
			 
			category = iterator.next();
			
			if(category.name.compareTo(catName)==0){
				
				auxColl = category.subCategory;
				
				for(TournamentClass tournamentClass : auxColl){
				
					if (tournamentClass.name.compareTo(tournamentName)==0){
												
						Log.d("C5Live", "Entrato");
						found = tournamentClass;
						
						break;
					} 
				
				}
				
				// Stops once a match is found; otherwise the search goes on to any other category
				// with the same name.
				if (found!=null){					
					break;
				}
				
			}
			
		}

		return found;
		
	}	
	
	private void showProgressDialog() {

		// Indeterminate and not cancelable, so the user cannot close it; only the dismiss calls in
		// updateObjects do.
		pd = ProgressDialog.show(this, "Attendere...",
				"Caricamento in corso", true, false);

	}

}
