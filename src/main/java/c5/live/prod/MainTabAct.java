package c5.live.prod;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Tab host with five tabs. On screen densities it recognises, a splash dialog covers it for 6
 * seconds before the tabs are built.
 */
public class MainTabAct  extends TabActivity implements TabHost.OnTabChangeListener {
	
	TabHost mTabHost;
	public static String TOKEN = "";
	Intent radioIntent;	
	Intent resultsIntent;	
	TabHost.TabSpec resultsSpec;

	protected Dialog mSplashDialog;
	private Handler mHandler;
	private Handler mSplashHandler;
	private LinearLayout layout;
	private MainTabAct activity;
	private ViewGroup.LayoutParams layoutParams =
		new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, // larghezza
			ViewGroup.LayoutParams.MATCH_PARENT  // altezza
		);
	private ViewGroup.LayoutParams textParams =
		new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, // larghezza
			ViewGroup.LayoutParams.WRAP_CONTENT  // altezza
		);			


	/** messaggi da ricevere dal thread di caricamento */
	protected static final int START_LOAD = 1;
	/**
	 * Codes read by mHandler in showSplashActivity: 1 starts the loader thread, 0 tells SplashActivity to
	 * fade out, 2 finishes this activity.
	 */
	protected static final int FINISH_LOAD = 0;
	protected static final int ABORT_LOAD = 2;


	/**
	 * mHandler must already exist, because SplashActivity keeps it to talk back; showSplashActivity
	 * creates it before calling here.
	 */
	private void startSplash()
	{
		Log.d("C5Live","startSplash");
          Intent i = new Intent(this, SplashActivity.class);

          // Passo a SplashActivity l'Handler di MAin
          SplashActivity.setMainHandler(mHandler);
          startActivity(i);
     }
	/**
	 * The loader thread sends SplashActivity one START_LOAD per TextView, with arg1 from 0 to 999,
	 * then posts FINISH_LOAD to mHandler.
	 */
	private void initializing()
	{
		Log.d("C5Live","initializing");
		// Creo un thread che crea 1000 TextView
		// e le aggiunge a layout per simulare
		// un caricamento in corso
		// mentre nel frattempo viene visualizzata
		// la SplashActivity
		Thread loader = new Thread() {
			public void run()
			{
				layout = new LinearLayout(activity);
				
				layout.setLayoutParams(layoutParams);
				
				layout.setOrientation(LinearLayout.VERTICAL);

				for (int i = 0; i < 1000; i++)
				{
					TextView textView = new TextView(activity);
			        
					textView.setLayoutParams(textParams);
			        
					textView.setText("Sono la TextView n° " + i);
					layout.addView(textView);
					Message m = new Message();
					m.what = START_LOAD;
					m.arg1 = i;
					SplashActivity.sendMessage(m);
				}
					mHandler.sendEmptyMessage(FINISH_LOAD);
			}
		};

		loader.start();
	}
	void showSplashActivity()
	{
		// Set first, because the loader thread uses it as the Context for its views.
		activity = this;

		mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
	        	switch (msg.what)
	        	{

	        		// il caricamento si e' concluso
	        		case FINISH_LOAD:
	        			// invia alla SplashActivity di fare il fadeout
	        			SplashActivity.sendMessage(SplashActivity.CLOSE_SPLASH);
	        			break;
	        		case START_LOAD:
	        			// avvia il caricamento
	        			initializing();
	        			break;
	        		case ABORT_LOAD:
	        			// abort init and finish the activity
	        			finish();
	        			break;

	        	}

			}
		};
		startSplash();
	}

	/**
	 * The window feature must be requested before any content exists. On unrecognised densities
	 * showSplashScreen builds the tabs at once, so it runs after super.onCreate, once the tabs'
	 * activities can be added.
	 */
	public void onCreate(Bundle savedInstanceState) {
		// mostra la splash prima di creare l'interfaccia a tab
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 super.onCreate(savedInstanceState);		
		showSplashScreen();
	}

	/**
	 * A splash still up when the activity goes, e.g. on rotation, is closed with it, and its
	 * delayed runnable no longer builds tabs on the dead activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSplashDialog != null) {
			mSplashHandler.removeCallbacksAndMessages(null);
			mSplashDialog.dismiss();
		}
	}
	void initializeTabInterface() {   

		Log.d("C5Live","MAIN TAB 1");
        mTabHost = (TabHost)findViewById(android.R.id.tabhost);        
		Log.d("C5Live", "MAIN TAB 2");
        // getTabHost replaces the findViewById result; setup comes after it, before any tab is
        // added.
        mTabHost  = getTabHost();
        mTabHost .setOnTabChangedListener(this);
        mTabHost.setup();
        
                
        
        /** Create an Intent to launch an Activity for the tab (to be reused) */
    	
       TabHost.TabSpec news = mTabHost.newTabSpec("News"); 
       news.setIndicator("News", getResources().getDrawable(R.drawable.tab_news));
       Intent newsIntent = new Intent(this, AdsActivity.class );

       news.setContent(newsIntent);

    	/* Intent per Impostazioni */
        Log.d("C5Live", "MAIN TAB 3");
        TabHost.TabSpec settings = mTabHost.newTabSpec("Impostazioni");
        settings.setIndicator("Impostazioni",getResources().getDrawable(R.drawable.tab_impostazioni));
        Intent impostazioniIntent= new Intent(this, NewSettingsActivity.class);
        settings.setContent(impostazioniIntent);
        
        /* Intent per Risultati*/
        Log.d("C5Live", "MAIN TAB 4");       
        resultsSpec = mTabHost.newTabSpec("Risultati");
        resultsSpec.setIndicator("Risultati",getResources().getDrawable(R.drawable.whistle));
        resultsIntent = new Intent(this, SelectionResults.class);
        resultsSpec.setContent(resultsIntent);
        
        /* Intent per Magazine*/
        Log.d("C5Live","MAIN TAB 5");    
        TabHost.TabSpec magazine = mTabHost.newTabSpec("Magazine");
        magazine.setIndicator("Magazine",getResources().getDrawable(R.drawable.newspaper));
        Intent magazineIntent = new Intent(this, Magazine.class);
        magazine.setContent(magazineIntent);
        
        
        /* Intent per Radio*/
        Log.d("C5Live","MAIN TAB 6");       
        TabHost.TabSpec radio = mTabHost.newTabSpec("Radio");
        radio.setIndicator("Radio",getResources().getDrawable(R.drawable.microphone));
        radioIntent = new Intent(this, RadioActivity.class);
        radio.setContent(radioIntent);
        Log.d("C5Live","MAIN TAB 7");
	   // The order here fixes indices 0 to 4: News, Risultati, Impostazioni, Magazine, Radio. The
	   // indicator code below reaches exactly these five children.
	   mTabHost.addTab(news);
	   mTabHost.addTab(resultsSpec);
	   mTabHost.addTab(settings);
	   mTabHost.addTab(magazine);
	   mTabHost.addTab(radio);

	   Log.d("C5Live","MAIN TAB 9 : " + mTabHost.getTabWidget().getChildAt(0).getClass());
		// Only the first indicator's class name is checked, and all five are cast to the same
		// layout type. Child 1 is taken as the title TextView: size 12 under a RelativeLayout, 6
		// under a LinearLayout.
		if (mTabHost.getTabWidget().getChildAt(0).getClass().getName().contains("Relative")) 
		{		       
	        RelativeLayout relativeLayout = (RelativeLayout) mTabHost.getTabWidget().getChildAt(0);
	        TextView tv = (TextView) relativeLayout.getChildAt(1);
	        tv.setTextSize(12);
			Log.d("C5Live","MAIN TAB 10");

	        RelativeLayout relativeLayout1 = (RelativeLayout) mTabHost.getTabWidget().getChildAt(1);
	        TextView tv1 = (TextView) relativeLayout1.getChildAt(1);
	        tv1.setTextSize(12);
			Log.d("C5Live","MAIN TAB 11");

	        RelativeLayout relativeLayout2 = (RelativeLayout) mTabHost.getTabWidget().getChildAt(2);
	        TextView tv2 = (TextView) relativeLayout2.getChildAt(1);
	        tv2.setTextSize(12);
			Log.d("C5Live","MAIN TAB 12");

	        RelativeLayout relativeLayout3 = (RelativeLayout) mTabHost.getTabWidget().getChildAt(3);
	        TextView tv3 = (TextView) relativeLayout3.getChildAt(1);
	        tv3.setTextSize(12);
			Log.d("C5Live","MAIN TAB 13");

	        RelativeLayout relativeLayout4 = (RelativeLayout) mTabHost.getTabWidget().getChildAt(4);
	        TextView tv4 = (TextView) relativeLayout4.getChildAt(1);
	        tv4.setTextSize(12);
			Log.d("C5Live","MAIN TAB 14");
		}
		else {
			//if linear as root
			   LinearLayout linearLayout = (LinearLayout) mTabHost.getTabWidget().getChildAt(0);
		        TextView tv = (TextView) linearLayout.getChildAt(1);
		        tv.setTextSize(6);
				Log.d("C5Live","MAIN TAB 10");


		        LinearLayout linearLayout1 = (LinearLayout) mTabHost.getTabWidget().getChildAt(1);
		        TextView tv1 = (TextView) linearLayout1.getChildAt(1);
		        tv1.setTextSize(6);
				Log.d("C5Live","MAIN TAB 11");

		        LinearLayout linearLayout2 = (LinearLayout) mTabHost.getTabWidget().getChildAt(2);
		        TextView tv2 = (TextView) linearLayout2.getChildAt(1);
		        tv2.setTextSize(6);
				Log.d("C5Live","MAIN TAB 12");

		        LinearLayout linearLayout3 = (LinearLayout) mTabHost.getTabWidget().getChildAt(3);
		        TextView tv3 = (TextView) linearLayout3.getChildAt(1);
		        tv3.setTextSize(6);
				Log.d("C5Live","MAIN TAB 13");

		        LinearLayout linearLayout4 = (LinearLayout) mTabHost.getTabWidget().getChildAt(4);
		        TextView tv4 = (TextView) linearLayout4.getChildAt(1);
		        tv4.setTextSize(6);
				Log.d("C5Live","MAIN TAB 14");
		}
		
		// Opens on News, the first tab added.
		mTabHost.setCurrentTab(0);
	
		Log.d("C5Live","TAB SIZE H : " + mTabHost.getHeight());
	}
			
	@Override
	public void onTabChanged(String tabId) {
    	// Tab ids are the tags given to newTabSpec, so renaming a spec must be matched here.
    	Log.d("C5Live","TAB CHANGED : " + tabId);
        /* Nascondi la tastiera quando entro in Risultati o News*/
		if (tabId.compareTo("Risultati") == 0 || tabId.compareTo("News") == 0)
		{
			Log.d("C5Live","tabId : " + tabId);
	    	InputMethodManager imm = 
	    	(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(mTabHost.getApplicationWindowToken(), 0);	   
		    Log.d("C5Live","tabId OK");
			}
		else if (tabId.compareTo("Radio") == 0)
		{
			Log.d("C5Live","Radio called");			
		}
	}

	/**
	 * Returns the splash dialog to retain across configuration changes.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {

		// Null once the splash has been dismissed.
		return mSplashDialog;
	}
    
	/**
	 * Shows the splash screen over the full Activity
	 */
	protected void showSplashScreen() 
	{
		
    	DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	Log.d("C5Live","Avvio applicazione showSplashScreen");
    	Log.d("C5Live","DENSITA' SCHERMO 1 :" + metrics.densityDpi + "  " +  metrics.density);
		
		// Exact values 120, 160, 240 and 320 pick a style, and any value from 320 up uses the
		// xhdpi one. Other densities, such as 213, get no dialog and go straight to the tabs,
		// while 480 gets the xhdpi splash.
		if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
			Log.d("C5Live","SCHERMO BASSA DENSITA'");
			mSplashDialog = new Dialog(this, R.style.SplashScreen_ldpi);
		}
		else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			Log.d("C5Live","SCHERMO MEDIA DENSITA'");
			mSplashDialog = new Dialog(this, R.style.SplashScreen_mdpi);
		}
		else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			Log.d("C5Live","SCHERMO ALTA DENSITA'");
			mSplashDialog = new Dialog(this, R.style.SplashScreen_hdpi);
		}
		else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			Log.d("C5Live","SCHERMO AMOLED DENSITA'");
			mSplashDialog = new Dialog(this, R.style.SplashScreen_xhdpi);
		}
		
		if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			Log.d("C5Live","Schermo Amoled");
			mSplashDialog = new Dialog(this, R.style.SplashScreen_xhdpi);
		}
	
		if(mSplashDialog == null)
			initializeTabInterface();
		else
		{
	    	mSplashDialog.setContentView(R.layout.splash_screen);
	    	// Not cancelable, so back cannot close it; only the delayed runnable below does.
	    	mSplashDialog.setCancelable(false);
	    	mSplashDialog.show();
	    	Log.d("C5Live","Fine avvio splash");
	        
			mSplashHandler = new Handler();
			mSplashHandler.postDelayed(new Runnable() 
			{
			    @Override
			    public void run() 
			    {
			    	mSplashDialog.dismiss();
			        // Cleared before building the tabs, so later config changes retain nothing.
			        mSplashDialog = null;
			        initializeTabInterface();
			    }
			}, 6000);
		}
	}
}
