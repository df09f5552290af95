/*
 * Shows a pull-to-refresh list of ads and a gallery that alternates banners with news thumbnails.
 * It fetches XML from a web service and opens a chosen item in NewsContentActivity. Each request
 * sets the static functionSelected code before starting a Communicator, and updateObjects parses
 * the returned string by that code: 0 fills the list, 1 opens an item with its sponsor banner, 2
 * builds the category menu, and 3 and 4 load banners. The adapters and listeners share newsList,
 * bannerList, pd and splashBanner, so functionSelected must still hold the pending request's code
 * when its data is handled. A splash dialog shows a banner for ten seconds while the list loads.
 */
package c5.live.prod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.markupartist.android.widget.PullToRefreshListView;
import com.markupartist.android.widget.PullToRefreshListView.OnRefreshListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("HandlerLeak")
public class AdsActivity extends Activity {
	
	/**
	 * These keys are both the XML tag names read from each news element and the keys of the
	 * per-row maps in newsList.
	 */
	static final String KEY_ARTICLE 		= "articolo";
	static final String KEY_SMALL_ARTICLE 	= "articoloBreve";
	static final String KEY_ID 				= "id";
	static final String KEY_NEWS 			= "news";
	public static final String KEY_TITLE 	= "titolo";
	/**
	 * KEY_AUTHOR holds the same tag as KEY_NAME, so both name the single map entry that
	 * updateObjects fills under KEY_NAME.
	 */
	public static final String KEY_AUTHOR 	= "nomeCategoria";
	static final String KEY_NAME 			= "nomeCategoria";
	public static final String KEY_TEAM 	= "nomeSocieta";
	public static final String KEY_PUB_DATE = "dataPubblicazione";
	public static final String KEY_THUMB_URL= "img1";
	static final String KEY_GROUP 			= "cat";
	
	/**
	 * Each request URL has TOKEN appended at the end. URLStrArticolo ends in the id parameter, so
	 * the article id is concatenated directly after it.
	 */
	private static final String URLStrArticoli  = "http://www.sportnews.example/webS/webService.php?secur=1&pgRqst=adsList";
	private static final String URLStrArticoliTop  = "http://www.sportnews.example/webS/webService.php?secur=1&pgRqst=adsTop";
	private static final String URLStrArticolo 	= "http://www.sportnews.example/webS/webService.php?secur=1&pgRqst=articolo&idArticolo=";
	/**
	 * Combined with an id and TOKEN, this builds the page URL passed to NewsContentActivity as
	 * urlContent.
	 */
	private static final String URLStrArticolo2 = "http://www.sportnews.example/webS/notizia.php?id=";
	private static final String URLStrBanner 	= "http://www.sportnews.example/webS/webService.php?secur=1&pgRqst=bannerList";
	private static final String URLStrCategorie = "http://www.sportnews.example/webS/webService.php?secur=1&pgRqst=categorie";
	
	/**
	 * This is the static request code that updateObjects switches on. Its values are 0 for the
	 * list, 1 for an article, 2 for categories, 3 for the splash and banners, and 4 for banners
	 * after a menu choice.
	 */
	public static int functionSelected = 0;
	ArrayList<HashMap<String, String>> newsList 	 = null;
	/**
	 * This list is kept the same length as newsList, with one null placeholder per row.
	 */
	ArrayList<HashMap<String, Bitmap>> newsBitmap 	 = null;
	/**
	 * This is a static HashSet, so the banner at a gallery position follows the set's iteration
	 * order through toArray, not the XML order.
	 */
	public static Collection<BannerClass> bannerList;
	PullToRefreshListView lv;
	Gallery adGallery;
	LinearLayout rightLayout;
	ArrayList<String> dataStr = null;
	Communicator comm;
	ImageLoader imageLoader;
	/**
	 * This is the newsList index of the last tapped item. Case 1 of updateObjects reads it to find
	 * the item's id, title and image.
	 */
	int selectedNewsPosition 	= 0;
	boolean isFullScreenImage 	= false;
	
	Boolean isReloadRequest = true;
	String dataRec;
	/**
	 * Copied from MainTabAct.TOKEN on each resume and appended to every request URL that includes
	 * it.
	 */
	String TOKEN = "";
	MyAdapter adapter;
	Collection<CategoryClass> categoryList;
	/**
	 * True means the banner list still has to be requested when the activity resumes without
	 * intent extras.
	 */
	Boolean isAdvertiseRequested = true;
	Movie movie = null;
	Menu mainMenu;
	/**
	 * This is the title of the last chosen menu item. Case 4 reads it to pick the list request for
	 * Home or for a category.
	 */
	String menuItemSelected = "";
	
	@Override
	public void onResume(){
		super.onResume();
		Log.d("C5LIVE", "ON RESUME");
		
		// Banner handling runs first. It may show the splash, which also starts the list request.
		manageBannerOnResume();
		isReloadRequest = true;		
		TOKEN = MainTabAct.TOKEN;
		// The progress dialog is shown only while no list has been parsed. The later pd.dismiss
		// calls in updateObjects close it.
		if(newsList == null) openDialog();
	}
	
	/**
	 * With extras, the splash banner comes from bannerUrl and bannerLink, and showSplashScreen
	 * runs at once. Without extras, the banner list is requested once with code 3, and case 3
	 * shows the splash. Later resumes only reset the code to 0.
	 */
	void manageBannerOnResume(){
		Bundle extras = getIntent().getExtras();
		Log.d("C5LIVE", "manageBannerOnResume 1");
		if(extras !=null){
			isAdvertiseRequested = false;
			Log.d("C5LIVE", "manageBannerOnResume 2");
			String bannerUrl  = extras.getString("bannerUrl");
			String bannerLink = extras.getString("bannerLink");
			Log.d("C5LIVE", "manageBannerOnResume 3");
			splashBanner = new BannerClass();
			splashBanner.imgPath   = bannerUrl;
			splashBanner.link 	   = bannerLink;
			Log.d("C5LIVE", "manageBannerOnResume 4");
			try {
				Log.d("C5LIVE", "manageBannerOnResume 5");
				showSplashScreen();
			} catch (MalformedURLException e) {
				Log.d("C5LIVE", "MalformedURLException");
				e.printStackTrace();
			} catch (IOException e) {
				Log.d("C5LIVE", "IOException");
				e.printStackTrace();
			}
			Log.d("C5LIVE", "manageBannerOnResume 6");
		}
		else{
			Log.d("C5LIVE", "no extras");
			if(isAdvertiseRequested){
				Log.d("C5LIVE", "NO EXTRAS BANNER REQUESTED -  COMMAND 3");
				functionSelected = 3;
				isAdvertiseRequested = false;
				// The reply is handled by case 3, which fills splashBanner and bannerList and then
				// calls showSplashScreen.
				new Communicator(this).execute(new String[] { URLStrBanner});	
			}
			else{
				Log.d("C5LIVE", "NO EXTRAS BANNER REQUESTED -  COMMAND 0");
				functionSelected = 0;
			}
		}
		
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        comm   = null;
        parser = null;
        imageLoader = null;
        isAdvertiseRequested = true;
    }
	
	@Override
	public void onPause(){
		super.onPause();
		
	}
	 
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState)
	{
		
		 // A permit-all thread policy stops StrictMode from flagging the synchronous network reads
		 // made on the main thread by getBitmapFromURL and GIFView.
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		
		    
		    //disable strict mode
		    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
		    	StrictModeHelper.disable();
		    }
		    
		    // Android requires window features to be requested before any content is set, so this
		    // line comes before setContentView.
		    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			Log.i("C5LIVE", "SET CONTENT");
			setContentView(R.layout.first_tab);
			Log.i("C5LIVE", "ON CREATE 1");
			isAdvertiseRequested = true;
			comm = new Communicator(this);
			dataStr = new ArrayList<String>();
			// The parser is used by every branch of updateObjects and by updateCatMenu. It is
			// cleared in onDestroy.
			parser = new XMLParser();
			adGallery    = (Gallery)findViewById(R.id.adGallery);
			lv 			 = (PullToRefreshListView)findViewById(R.id.refreshList);
			imageLoader  = new ImageLoader(this);
			// Look up the AdView as a resource and load a request.
		    AdView adview = (AdView)this.findViewById(R.id.adView);
		    
		    AdRequest re = new AdRequest();
		    // On the emulator, this request gets test ads.
		    re.addTestDevice(AdRequest.TEST_EMULATOR);
		    adview.loadAd(re);
			
		}
		
		/**
		 * Mode 0 re-inflates the layout and rebuilds it from the cached dataRec. Any other mode
		 * hides the list and stretches rightLayout to the full display. Lparams is read before the
		 * switch, so rightLayout must be non-null in every mode.
		 */
		public void startAnimation(int MODE) throws MalformedURLException, IOException{
			
			
			ViewGroup.LayoutParams Lparams = rightLayout.getLayoutParams();
			
			switch(MODE){
				case 0:
					setContentView(R.layout.first_tab);
			    	// This rebuilds the list only if functionSelected is 0 at the time of the
			    	// call, because updateObjects branches on that code.
			    	updateObjects(dataRec);
			    	
			    break;	
			    
			    default:
			     
			    AnimationUtils.loadAnimation(this, R.drawable.ani);
			    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			    int displayWidth = display.getWidth();
			    int displayHeight = display.getHeight();
		    	lv.setVisibility(View.GONE);
		    	rightLayout.setBackgroundColor(Color.TRANSPARENT);

		        Lparams.height = displayHeight; 
		        Lparams.width = displayWidth;

		        rightLayout.setGravity(Gravity.TOP); 

			}
			
		}
		
		
		    void openDialog(){	    			    	
		    	if(isReloadRequest){
		    		prepareInterface();
		    	}
		    }
		    
		    
		    private void prepareInterface(){

		    	showProgressDialog();
		    }
		    /**
		     * Rounds half up after scaling. For example, 10 dp at density 1.5 gives 10*1.5+0.5 =
		     * 15.5, truncated to 15 pixels.
		     */
		    public int getPixelsFromDips(float dips) {
		        // Get the screen's density scale
		        final float scale = getResources().getDisplayMetrics().density;
		        // Convert the dps to pixels, based on density scale
		        return (int) (dips * scale + 0.5f);
		    }
		    
		    XMLParser parser;
		    
		 /**
		  * Parses the web service reply according to functionSelected and updates the UI or starts
		  * the next request. Each branch resets the code to 0 once it has used it. The shared
		  * dismiss at the end closes the progress dialog for branches that reach it.
		  */
		 @SuppressLint("NewApi")
		public void updateObjects(String data) throws MalformedURLException, IOException{		    
		     String imageURL;
		     Document doc;
		     Element el;
		     switch(functionSelected){
		     case 0: 
			     // Cached so that startAnimation(0) can rebuild the list after re-inflating the
			     // layout.
			     dataRec = data;
			     
				if(lv!= null) lv = null;
			     Log.d("C5Live", "UPDATE OBJECT SELECTED 1 : " + data);
			     
			     // The view is looked up again because setContentView in startAnimation replaces
			     // the view tree, which would leave an old reference detached.
			     lv= (PullToRefreshListView)findViewById(R.id.refreshList);
			     Log.d("C5Live", "UPDATE OBJECT SELECTED 2");
			     
			     Log.d("C5Live", "UPDATE OBJECT SELECTED 3");
			     Log.d("C5Live", "UPDATE OBJECT SELECTED 4");
			    // A null or empty reply skips the rebuild and keeps the previous list. The dialog
			    // is still dismissed at the end of the method.
			    if(data!=null && data.compareTo("")!=0){
										 
					 NodeList nl;
					 
					 // Fresh lists are built on each reload, and the adapters below are created
					 // over these new instances.
					 newsList 	= new ArrayList<HashMap<String, String>>();
					 newsBitmap = new ArrayList<HashMap<String, Bitmap>>(); 
				 
				 	try{
				 		Log.d("C5Live", "UPDATE OBJECT SELECTED 5 -" +  data);
				 		doc = parser.getDomElement(data); // getting DOM element
					 	nl = doc.getElementsByTagName(KEY_NEWS);
					 	Log.d("C5Live", "UPDATE OBJECT SELECTED 6");
						 
				 	}
				 		catch(Exception e){
				 			Log.d("C5Live", "UPDATE OBJECT SELECTED CATCH");
				 			pd.dismiss();
				 			return;
				 		}
					 
					 // A reply with no news elements is treated like a failed parse.
					 if(nl.getLength()==0){
						 Log.d("C5Live", "DISMISS");
						 pd.dismiss();
						 return;
						 
					 }
					
					 // looping through all <news> nodes
					 for (int i = 0; i < nl.getLength(); i++) {
					     // creating new HashMap
					     HashMap<String, String> map = new HashMap<String, String>();
					     el = (Element) nl.item(i);

					     // adding each child node to HashMap key => values
					 
					     map.put(KEY_ID, parser.getValue(el, KEY_ID));
					     map.put(KEY_TITLE, parser.getValue(el, KEY_TITLE));
					     map.put(KEY_SMALL_ARTICLE, parser.getValue(el, KEY_SMALL_ARTICLE));
					     map.put(KEY_NAME, parser.getValue(el, KEY_NAME));
					     map.put(KEY_TEAM, parser.getValue(el, KEY_TEAM));
					     map.put(KEY_PUB_DATE, parser.getValue(el, KEY_PUB_DATE));
					     map.put(KEY_THUMB_URL, parser.getValue(el, KEY_THUMB_URL));
					     
					     // Stores the row parity as "0" or "1". For example, row 3 gets "1".
					     map.put("ROW_COLOR", String.valueOf(i%2));
					     newsList.add(map);
					     newsBitmap.add(null);
					     Log.d("C5Live", "GET NEWS : "+i);
					     
					 	}
					 
				 		 Log.d("C5Live", "UPDATE OBJECT SELECTED 5");
				 
				 		 // Pulling reissues the full list request with code 0. The spinner is
				 		 // cleared after a fixed 2000 ms, whether or not the reply has arrived.
				 		 lv.setOnRefreshListener(new OnRefreshListener() {
				 		        @Override
				 		        public void onRefresh() {
				 		            // Do work to refresh the list here.
				 		        	functionSelected = 0;
				 		        	new Communicator(AdsActivity.this).execute(new String[] { URLStrArticoli+TOKEN});
				 		        	lv.postDelayed(new Runnable() {
				 		                @Override
				 		                public void run() {
				 		                	lv.onRefreshComplete();
				 		                }
				 		            }, 2000);
				 		        	
				 		        }
				 		    });
						  Log.d("C5Live", "UPDATE OBJECT SELECTED 6");
						  
						  
						  if(adapter!=null) adapter = null;
			 		 		adapter = new MyAdapter(lv.getContext(), newsList, newsBitmap);
			 		 		
			 				
							 lv.setAdapter(adapter);
							 Log.d("C5Live", "UPDATE OBJECT SELECTED 7");
							 
							 Log.d("C5Live", "UPDATE OBJECT SELECTED 8");
							 // Click event for single list row
							 lv.setOnItemClickListener(new OnItemClickListener() {
								 
							     @Override
							     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							    	 // The pull-to-refresh header occupies position 0, so a tap on
							    	 // position 3 selects newsList index 2.
							    	 selectedNewsPosition = position-1;
							    	 	 
							    	 
							    		showProgressDialog();
							    		
									    String idAd = newsList.get(selectedNewsPosition).get("id");
									    functionSelected = 1;
									    // The article reply is handled by case 1, which reads
									    // selectedNewsPosition to open this same item.
									    new Communicator(AdsActivity.this).execute(new String[] { URLStrArticolo+idAd+TOKEN});
									    
							     		pd.dismiss();
							    	 
							     }
							 });
							 Log.d("C5Live", "UPDATE OBJECT SELECTED 9");
							 // The gallery count is twice the news count, so banners and news
							 // thumbnails interleave.
							 adGallery.setAdapter(new ImageAdapter(this));
							 
							 adGallery.setOnItemClickListener(new OnItemClickListener() {
								 @Override
							     public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
									 // even positions are banners, odd positions are news
									 if(position%2 == 0){
										 // Banner index is position/2. For example, a tap on
										 // position 4 uses the third banner, and only if
										 // bannerList holds more than two entries; otherwise
										 // nothing happens.
										 if((bannerList!=null) && (bannerList.size()>position/2)){
											BannerClass currentBanner = (BannerClass) (bannerList.toArray())[position/2];
											Log.d("C5Live", "currentBanner.link: " + currentBanner.link);
							        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentBanner.link));
							        		startActivity(browserIntent);
										 }							    	 
									 }
							    	 else{
							    		 // Odd positions map back to news by integer halving. For
							    		 // example, position 5 gives index 2, so item i sits at
							    		 // 2i+1.
							    		 selectedNewsPosition = position/2;
							    		 showProgressDialog();
							    		 Log.d("C5Live", "selectedNewsPosition : " + selectedNewsPosition);
									    String idAd = newsList.get(selectedNewsPosition).get("id");
									    functionSelected = 1;
									    new Communicator(AdsActivity.this).execute(new String[] { URLStrArticolo+idAd+TOKEN});
							    	 }
							     }
							 });
				}
				 Log.d("C5Live", "UPDATE OBJECT SELECTED 10");
			 		 break;
			 		 
		     // The sponsor link and image come from the first sponsorUrl1 and sponsorImg1
		     // elements. If either is missing, the exception is caught and the news still opens
		     // with whatever banner fields were already set.
		     case 1:
					// open selected news
		    	String newsTextContent = "";
				BannerClass newsBanner = new BannerClass();
				
				 try{
				    	
			 		doc = parser.getDomElement(data); // getting DOM element
			 		
			 		Log.d("BANNER 3.0", "Received Banner service : " + data);
			 		NodeList nl = doc.getElementsByTagName("sponsorUrl1");
			 		Log.d("BANNER 3.0", "Received Banner Node : " + nl.item(0).getNodeValue());
					Element e = (Element) nl.item(0);
					Log.d("BANNER 3.0", "Received Banner Node : " + e.getTextContent());
					newsBanner.link = e.getTextContent();
			 		
					nl = doc.getElementsByTagName("sponsorImg1");
			 		Log.d("BANNER 3.0", "Received Banner Node : " + nl.item(0).getNodeValue());
					e = (Element) nl.item(0);
					Log.d("BANNER 3.0", "Received Banner Node : " + e.getTextContent());
					newsBanner.imgPath = e.getTextContent();
					 
			 		}
			 		catch(Exception e){
			 			Log.d("BANNER 3.0", "Received Banner Node catch");
			 			pd.dismiss();
			 		}
			 		finally{
			 			Log.d("BANNER 3.0", "Received Banner Node finally");
			 		}

					functionSelected = 0;
					// This uses the row stored by the click handler, not data from the reply, for
					// the id, title and image.
					HashMap<String, String> map = newsList.get(selectedNewsPosition);
					String idAd     = map.get("id");
					String title    = map.get("titolo");
					imageURL = map.get("img1");
					Log.d("C5Live", URLStrArticolo2 +idAd);
					// The text content stays empty, and the item is shown through its page URL
					// with the token appended.
					openNews(newsTextContent, URLStrArticolo2 +idAd+TOKEN, title, imageURL, newsBanner);
					
					
		     break;
		     
		     case 2: 
		    	 Log.d("Test", "loading category menu");
		    	 // updateCatMenu fills the menu saved by onCreateOptionsMenu and then opens it.
		    	 updateCatMenu(data); 
		    	 functionSelected = 0;
		     
		     break;
		     
		     // Codes 3 and 4 share the parsing. The first splash element gives the splash banner,
		     // and each sponsorCat element adds one entry to a new bannerList that replaces the
		     // previous one.
		     case 3:  // SPLASH SCREEN
		     case 4:
		    	 Log.d("BANNER 3.0", "data for banner list : "+data);
		    	 splashBanner = new BannerClass();
			 		try{
			 			
			 			doc = parser.getDomElement(data);
			 			NodeList nl = doc.getElementsByTagName("splash");
			 			el = (Element) nl.item(0);
						
			 			Log.d("BANNER 3.0", "Received Banner Node : " + parser.getValue(el, "img"));
						splashBanner.imgPath = parser.getValue(el, "img");
						splashBanner.link = parser.getValue(el, "link");
			 		
						nl = doc.getElementsByTagName("sponsorCat");
						Log.d("BANNER 3.0", "SPONSOR CAT LIST : "+nl.getLength());
						bannerList 	= new HashSet<BannerClass>();
				 		for(int i=0; i < nl.getLength(); i++){
				 			
			 				el = (Element) nl.item(i);
				 			
			 				BannerClass currentBanner  = new BannerClass();
				 			currentBanner.imgPath = parser.getValue(el, "img");
				 			currentBanner.link 	  = parser.getValue(el, "link");
				 			Log.d("BANNER 3.0", "Received currentBanner.imgPath : " + currentBanner.imgPath);
				 			Log.d("BANNER 3.0", "Received currentBanner.id: " + parser.getValue(el, "id").toString());
				 			bannerList.add(currentBanner);
				 		}
			 		}
			 		catch(Exception e){
			 			// The catch returns early, so the request chaining below runs only after a
			 			// full parse.
			 			if(pd!=null) pd.dismiss();
				 		return; 
			 		}
			 		
			 		// Code 3 shows the splash, which also requests the list. Code 4 comes from a
			 		// menu choice and instead requests the list directly: the full list for Home,
			 		// or the list filtered by the id that getIDFromCatName finds for the chosen
			 		// name.
			 		if(functionSelected !=4 )
			 		{
			        	if(splashBanner!=null)	showSplashScreen();
			 		}
			 		else{
			 			
			 			Toast.makeText(this, "You pressed : " + menuItemSelected, Toast.LENGTH_LONG).show();
			 			if(menuItemSelected.compareTo("Home") ==0){
			 				new Communicator(this).execute(new String[] { URLStrArticoli+TOKEN});
				 			
			 			}
			 			else{
			 				Log.d("C5Live", URLStrArticoli+"&idCategory="+getIDFromCatName(menuItemSelected));
			 				new Communicator(this).execute(new String[] { URLStrArticoli+"&idCategory="+getIDFromCatName(menuItemSelected)+TOKEN});
			 			}
			 		}
		    	 
		    	 functionSelected = 0;
		     break;
		     }	
		     // This shared dismiss is reached by every branch that does not return early. The null
		     // check covers the case where no progress dialog was ever shown.
		     if(pd!=null) pd.dismiss();
			  
		}
		
		/**
		 * Packs the item into extras for NewsContentActivity. The banner goes in as a two-element
		 * array of image path then link, and the reload flag is cleared afterwards.
		 */
		void openNews(String textContent, String newsURL, String title, String URL_Image, BannerClass refBanner){
			Intent newsIntent = new Intent(this, NewsContentActivity.class);
			newsIntent.putExtra("newsContent", textContent);
			newsIntent.putExtra("urlContent", newsURL);
			newsIntent.putExtra("newsTitle", title);
			newsIntent.putExtra("newsImage", URL_Image);
			String[] bannerData = new String[2];
			bannerData[0] = refBanner.imgPath;
			bannerData[1] = refBanner.link;
			Log.d("C5Live", "opening banner : "+bannerData[0]);
			newsIntent.putExtra("refBanner", bannerData);
			
			startActivity(newsIntent);
			
			isReloadRequest = false;
		}
		 
		/**
		 * Feeds the gallery 2n views for n news items. Even slots show banners and odd slots show
		 * news thumbnails, with the banner_img drawable when no banner or news matches a slot.
		 */
		public class ImageAdapter extends BaseAdapter {
	        private Context mContext;
	        int mGalleryItemBackground;

	        public ImageAdapter(Context c) {
	            mContext = c;
	            // Index 0 of the styled Theme attributes gives the item background, with 0 meaning
	            // none. The TypedArray must be recycled after the read.
	            TypedArray attr = obtainStyledAttributes(R.styleable.Theme);
	            mGalleryItemBackground = attr.getResourceId(0, 0);
	            attr.recycle();
	        }

	        public int getCount() {
	        	// For example, 3 news items give 6 slots: positions 0, 2 and 4 are banners 0 to 2,
	        	// and positions 1, 3 and 5 are news 0 to 2.
	        	if(newsList!=null) return newsList.size()*2;
	        	else return 0;
	        }

	        public Object getItem(int position) {
	            return position;
	        }

	        public long getItemId(int position) {
	            return position;
	        }

	        /**
	         * A new ImageView is built on each call and convertView is not reused. The size is 150
	         * by 100 dp scaled by density and truncated, so density 1.5 gives 225 by 150 pixels.
	         */
	        public View getView(int position, View convertView, ViewGroup parent) {
	            final float scale = mContext.getResources().getDisplayMetrics().density;
	            ImageView imageView = new ImageView(mContext);

	            imageView.setLayoutParams(new Gallery.LayoutParams(
	            		(int)(150 * scale), (int)(100 * scale) ));
	            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	            imageView.setAdjustViewBounds(true);
	            imageView.setBackgroundResource(mGalleryItemBackground);
	            
	            Log.d("C5Live", "banner section START : "+position%2);
	            // even positions show banners, odd positions show news thumbnails
	            if(position%2 == 0){
	            	if((bannerList!=null)){
	            		// If there are fewer banners than even slots, the remaining slots fall
	            		// back to banner_img.
	            		if (!bannerList.isEmpty()&&(bannerList.size()>position/2)){
			    		   BannerClass currentBanner = (BannerClass) (bannerList.toArray())[position/2];
			    			Log.d("C5Live", "banner section MIDDLE : "+ bannerList.isEmpty());
			    			
				            imageLoader.DisplayImage(currentBanner.imgPath, imageView);
				             
				             Log.d("C5Live", "banner section  END: "+ bannerList.isEmpty());
		    		}
	            		else{
		    			imageView.setImageResource(R.drawable.banner_img);
		    		}
	            	}
	    			else{
	            		imageView.setImageResource(R.drawable.banner_img);
	            	}
	            }
	            else{
	            	if(newsList!=null)
	            	{
	            		if (!newsList.isEmpty()&&(newsList.size()>position/2))
	    			{
				             HashMap<String, String> map = newsList.get(position/2);
				             
				             // ImageLoader fills the view from the row's img1 URL.
				             imageLoader.DisplayImage(map.get(KEY_THUMB_URL), imageView);
			             
	    			}
	            	else{
	            		imageView.setImageResource(R.drawable.banner_img);
	            	}
	            }
	            else{
	            	imageView.setImageResource(R.drawable.banner_img);
	            }
	            }
	            
	            return imageView;
	        }

	    }
	 
	/**
	 * The dialog is indeterminate and cannot be cancelled by the user, so it stays until code
	 * calls dismiss. Each call replaces pd, so later dismisses close only the newest dialog.
	 */
	private void showProgressDialog(){
		pd = ProgressDialog.show(this,  "Attendere...",
				"Caricamento in corso", true, false);
	}
	
	 private void displaySelectedItem(ArrayList<HashMap<String, String>> newsList, int position, ImageView previewImage, TextView newsTitle, EditText newsContent) {
		}
	    
	    /**
	     * Downloads and decodes an image on the calling thread. It returns null if decoding fails
	     * or any IOException occurs; MalformedURLException is caught here as well, being a
	     * subclass.
	     */
	    public static Bitmap getBitmapFromURL(String src) {
	    	Bitmap bitmap = null;
	        try {
	            URL url = new URL(src);
	            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	            connection.setDoInput(true);
	            connection.connect();
	            InputStream input = connection.getInputStream();
	            bitmap = BitmapFactory.decodeStream(input);
	            input.close();
	            connection.disconnect();
	            
	        } catch (IOException e) {
	            e.printStackTrace();	            
	        }
			return bitmap;
	    }
	    
	    /**
	     * The first time, the menu is stored and categories are requested with code 2, and case 2
	     * fills and opens it. Once categoryList exists, the menu is opened directly.
	     */
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	    	if (categoryList!=null) openOptionsMenu();
	    	else{
	    		mainMenu = menu;
	    		functionSelected = 2;
	    		showProgressDialog();
	    		new Communicator(this).execute(new String[] { URLStrCategorie + TOKEN});
	    	}
	    	return true;
	    }
	 
	    /**
	     * Inflates c5menu into the saved menu, adds Home, then adds one item per cat element with
	     * ids counting up from 1. The same elements fill categoryList for name lookups. If the
	     * reply has no cat elements, the method returns without opening the menu.
	     */
	    void updateCatMenu(String data){
	    	String docStr;
	    	Element el;
	    	
	    	 MenuInflater inflater = getMenuInflater();
		        inflater.inflate(R.menu.c5menu, mainMenu);
		        mainMenu.add("Home");
	    	categoryList 	= new HashSet<CategoryClass>();
	    	
	        docStr = data;
	    	if((docStr!= null)&&(docStr.compareTo("")!=0)){
		    	 NodeList nl = parser.getDomElement(docStr).getElementsByTagName("cat");
		    	 
		    	 if(nl.getLength()==0){
					 pd.dismiss();
					 return;
					 
				 }
		    	 
	    		 for(int i=0; i < nl.getLength(); i++){
			 			
			 		el = (Element) nl.item(i);
			 			
			 		CategoryClass myCat  = new CategoryClass();
			 		myCat.id = parser.getValue(el, "id");
			 		myCat.name = parser.getValue(el, "nomeCategoria");
			 		categoryList.add(myCat);
			 		mainMenu.add(0, i+1, 0, parser.getValue(el, "nomeCategoria"));
			 	}
	    	 
	    	}
	    	openOptionsMenu();
	    }
	    
	    /**
	     * Returns the id of the first category whose trimmed name equals the trimmed input, or an
	     * empty string if none matches. categoryList must already be built, since iterating a null
	     * collection throws.
	     */
	    String getIDFromCatName(String what){
	    	String toReturn = "";
	    	Log.d("C5Live", "name = " + what);
	    	
	    	for(CategoryClass currCat : categoryList){
	    		 Log.d("C5Live", "name = " + currCat.name.trim() +" "+ currCat.id );
	    		if(what.trim().compareTo(currCat.name.trim())==0) {
	    			toReturn= currCat.id;
	    			break;
	    		}
	    		}	
	    	
	    	return toReturn;
	    }
	 
	    /* Handles item selections */
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	// Code 4 with a banner request makes case 4 reload banners first and then request the
	    	// news list for the same choice.
	    	functionSelected = 4;
	    	isAdvertiseRequested = false;
	    	menuItemSelected = item.getTitle().toString();
	    	if(item.getTitle().toString().compareTo("Home") ==0){
	    		new Communicator(this).execute(new String[] { URLStrBanner});
	    	}
	    	else{
	    		Log.d("C5Live", URLStrArticoli+"&idCategory="+getIDFromCatName(item.getTitle().toString()));
	    		new Communicator(this).execute(new String[] { URLStrBanner+"&idCategory="+getIDFromCatName(item.getTitle().toString())});
	    	}
	    	
	    return true;

	    	
	    }
	    
	// The Dialog
	 protected Dialog mSplashDialog;
	 /**
	  * This is null until showProgressDialog first runs. The dismiss calls at 488 and 512 check
	  * for null, but the others do not.
	  */
	 private ProgressDialog pd;


	 /**
	  * Hands the splash dialog to the framework so it is kept across a configuration change.
	  */
	 @Override
	 public Object onRetainNonConfigurationInstance() {
	 return mSplashDialog;
	 }

	 /**
	 * Removes the Dialog that displays the splash screen
	 */
	 protected void removeSplashScreen() {
	 // The null check and reset make repeated calls harmless, for example if the timed removal
	 // runs after a manual one.
	 if (mSplashDialog != null) {
	 mSplashDialog.dismiss();
	 mSplashDialog = null;
	 }
	 }
	 
	
	/**
	 * Set either from intent extras or from the splash element. showSplashScreen and its touch
	 * listener both read it.
	 */
	BannerClass splashBanner;
	 
	/**
	 * Shows an uncancellable full-screen banner dialog, then starts the list request with code 0
	 * so the list loads behind it. A main-thread Handler removes the dialog after ten seconds.
	 * splashBanner.imgPath must be non-null for the extension check.
	 */
	protected void showSplashScreen() throws MalformedURLException, IOException {
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Log.d("C5Live", "DENSITA' SCHERMO 2 : " + metrics.densityDpi + " - " + metrics.density);
		 mSplashDialog = new Dialog(this, R.layout.manager_splash); // INIT MANAGER SPLASH
		 Log.d("C5Live", "INIT MANAGER SPLASH'");
		 Log.d("C5Live", "MANAGER SPLASH OK - SET BANNER IMAGE");
		 
		 Log.d("C5Live", "BANNER IMAGE OK");
		 mSplashDialog.setContentView(R.layout.manager_splash); // SET MANAGER SPLASH
		 mSplashDialog.setCancelable(false); // SET CANCELABLE
		 
		 // SHOW DIALOG
		 mSplashDialog.show();
		 
		 ImageView bannerImage = (ImageView) mSplashDialog.findViewById(R.id.manager_splash_image); // SET BANNER IMAGE
		 
		 // animated GIF banners are drawn by a GIFView, other formats are decoded as a bitmap
		 if(splashBanner.imgPath.endsWith("gif")){
	        	GIFView myGif = new GIFView(mSplashDialog.getContext(), splashBanner.imgPath);
	        	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels);

	        	// The GIF view is layered over the layout at the full screen size in pixels.
	        	mSplashDialog.addContentView(myGif, params);
	        	Log.d("C5Live", "GIF");
	        }
	        else{
	        	imageLoader.DisplayImage(splashBanner.imgPath, bannerImage);
	        	Log.d("C5Live", "OTHER EXT : "+imageLoader);
	        }
		 
		 bannerImage.setOnTouchListener(
		            new View.OnTouchListener() {
		                @Override
		                public boolean onTouch(View v, MotionEvent event) {
		                	
					    	  // The banner's link opens in a browser through ACTION_VIEW.
					    	  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(splashBanner.link));
					    	  startActivity(browserIntent);
		                    return false;
		                }
		            }
		        );
			    
			    Log.d("C5Live", "...CALLING ADS LIST SERVICE");
			    // The list request starts while the splash is showing. Its reply goes through case
			    // 0 of updateObjects.
			    functionSelected = 0;
	 		    new Communicator(this).execute(new String[] { URLStrArticoli+TOKEN});
			    
			    Log.d("C5Live", "...LOADING SPLASH 2");
			 
			 // Get a handler that can be used to post to the main thread
			    Handler mainHandler = new Handler();

			    Runnable myRunnable = new Runnable() {
			        @Override
			        public void run() {
			            removeSplashScreen();
					    	 
			        }
			    };
			    // 10*1000 gives 10000 ms.
			    int delay = 10*1000;
			    mainHandler.postDelayed(myRunnable, delay);
		 }
	
	 /**
	  * Copies the URLs into a FIFO queue, prints each entry, then peeks and polls the head. For
	  * example, three URLs print an initial size of 3 and a final size of 2, while an empty array
	  * prints null for both peek and poll and a size of 0.
	  */
	 public class QueueExample {
		 public void initArticoliQueue(String[] httpReqUrl){
	        Queue<String> qe = new LinkedList<String>();
			 for(int i=0; i < httpReqUrl.length; i++){
				 qe.add(httpReqUrl[i]);
			}

	        Iterator<String> it = qe.iterator();
	        System.out.println("Initial Size of Queue :"+qe.size());
	        
	        while(it.hasNext()){
	            String iteratorValue = it.next();
	            System.out.println("Queue Next Value :"+iteratorValue);
	        }
	     	
	        System.out.println("Queue peek :"+qe.peek());
	        System.out.println("Queue poll :"+qe.poll());
	        System.out.println("Final Size of Queue :"+qe.size());
	     }
	 }
	 /**
	  * Decodes a GIF from a URL once, when the view is constructed, and then redraws itself
	  * continuously to animate it.
	  */
	 public class GIFView extends View
     {
         private Movie mMovie;
         private long movieStart;
         private String resPath;

         /**
          * Views built from XML attributes leave resPath null when initializeView runs.
          */
         public GIFView(Context context, AttributeSet attrs, int defStyle)
         {
             super(context, attrs, defStyle);
             initializeView();
         }

         public GIFView(Context context, AttributeSet attrs)
         {
             super(context, attrs);
             initializeView();

         }

         public GIFView(Context context, String myPath)
         {
             super(context);
             resPath = myPath;
             initializeView();
         }

         private void initializeView() {

        	 InputStream is = null;
        
        	try {
        		Log.d("Gif Maker", "get input stream from url : " + resPath);
        		is = new BufferedInputStream((InputStream)new URL(resPath).getContent(), 16384);
				is.mark(16384);
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
            // If opening the stream failed, is is still null when it reaches the decoder.
            mMovie = Movie.decodeStream(is);
            try {
            	if (is != null) is.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
         }



         @Override
         protected void onDraw(Canvas canvas)
         {
             canvas.drawColor(Color.TRANSPARENT);
             super.onDraw(canvas);
             long now = SystemClock.uptimeMillis();

             // A zero start time marks the first draw, so the animation clock starts there.
             if (movieStart == 0)
             { // first time
                 movieStart = (int) now;
             }

             if (mMovie != null)
             {

                 // The elapsed time wraps at the movie length, and Math.max keeps a zero duration
                 // from causing a division by zero. For example, with a 1000 ms GIF, 2500 ms after
                 // the start gives frame time 500.
                 int relTime = (int) ((now - movieStart) % Math.max(mMovie.duration(), 1));
                 mMovie.setTime(relTime);
                 // The movie is drawn flush right and centered vertically. For example, a 400 by
                 // 300 movie in a 1080 by 1920 view is drawn at x 680, y 810.
                 mMovie.draw(canvas, getWidth() - mMovie.width(),
                         (getHeight() - mMovie.height()) / 2);
                 // Invalidating at the end of each draw schedules the next frame, which keeps the
                 // animation running.
                 invalidate();
             }
         }

     }

}
