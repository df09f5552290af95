/*
 * Shows one news item passed in through intent extras. onCreate sets up a title-less layout, finds
 * the views and wires two touch handlers: touching the news image opens a dialog with the same
 * picture, and a press on the close text finishes the activity. onResume reads the extras again
 * each time: it loads the article URL in the WebView with JavaScript on, sets the title, and loads
 * the news and banner images through ImageLoader. The banner link is kept in a field so the
 * banner's click listener reads its latest value when clicked.
 */
package c5.live.prod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("ParserError")
public class NewsContentActivity extends Activity {

	/**
	 * These views are looked up in onCreate and used in onResume, which always runs after it.
	 */
	WebView webView;
	ImageView bannerImage;
	ImageView newsImage;
	TextView textTitle;
	
	/**
	 * Both start empty and are replaced from the "refBanner" extra in onResume.
	 */
	String bannerImgPath="";
	String bannerLink="";
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d("C5Live", "NewsContentActivity 1 ");
		super.onCreate(savedInstanceState);
		
		Log.d("C5Live", "NewsContentActivity 2 ");
        setContentView(R.layout.news_content_view);
        
        final TextView closeText= (TextView) findViewById(R.id.closeNewsText);
        webView = (WebView) findViewById(R.id.contentWebView);
        textTitle = (TextView) findViewById(R.id.newsText);
        newsImage = (ImageView) findViewById(R.id.fullImage);
        
        // The handler runs for every touch event it gets, calling openImageDialog each time, and
        // returns false so the event is not consumed.
        newsImage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				openImageDialog();
				
				return false;
			}
		});
        
        closeText.setOnTouchListener(new View.OnTouchListener() {
        	
           @SuppressLint("NewApi")
		@Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
             
                // getActionMasked drops the pointer index, so a first-finger press matches
                // ACTION_DOWN; every other action leaves consumed false.
                switch (event.getActionMasked()) {
                 
                    case MotionEvent.ACTION_DOWN:
                    	 NewsContentActivity.this.finish();
                         consumed = true;
                        break;
               
                }
               
               return consumed;
            }
         });
        
        bannerImage= (ImageView) findViewById(R.id.bannerNewsImage);
	}
	
	@Override @SuppressLint({ "NewApi", "ParserError", "SetJavaScriptEnabled" })
	public void onResume() {
		super.onResume();
			
		Log.d("C5Live", "NewsContentActivity 3 ");
			
		// Extras are read on every resume, so coming back to this screen reloads the page and both
		// images.
		Bundle extras = getIntent().getExtras();
		Log.d("C5Live", "NewsContentActivity 4 ");
		if (extras != null) {
			Log.d("C5Live", "NewsContentActivity 5 ");
			String content = extras.getString("newsContent");
			Log.d("C5Live", "NewsContentActivity 6 ");
			setContentNews(content);
			Log.d("C5Live", "NewsContentActivity 7 ");
		}

		String URL="";
		if(extras != null){
            URL = extras.getString("urlContent");
            // JavaScript is switched on before loadUrl so the page's scripts run on this first
            // load.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(URL);
            
            String newsTitle = extras.getString("newsTitle");
            String newsImageUrl = extras.getString("newsImage");
            textTitle.setText(newsTitle);
            new ImageLoader(this).DisplayImage(newsImageUrl, newsImage);
            
            // banner data: [0] image path, [1] link
            String[] bannerData= extras.getStringArray("refBanner");
            
            // The sender must supply "refBanner" as an array of at least two strings: image path
            // first, link second.
            bannerImgPath=bannerData[0];
            bannerLink=bannerData[1];
            
            Log.d("C5 BANNER NEWS","bannerImgPath : "+bannerImgPath);
            
            new ImageLoader(this).DisplayImage(bannerImgPath, bannerImage);
            
            // Each resume sets a fresh listener, replacing the one set before.
            bannerImage.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The browser opens only for a non-null, non-empty link; for "" compareTo
					// returns 0 and the click does nothing.
					if(bannerLink != null)
						if(bannerLink.compareTo("") != 0){
							// ACTION_VIEW on the parsed URI lets the system pick an app to open
							// the link.
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLink));
							NewsContentActivity.this.startActivity(browserIntent);		
						}
				}
			});
		}
              
	}
	
	/**
	 * Inflates the custom dialog layout and shows it in an AlertDialog built from this activity.
	 */
	void openImageDialog(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_dialog,(ViewGroup) findViewById(R.id.layout_root));
		ImageView image = (ImageView) layout.findViewById(R.id.infoImage);
		layout.setBackgroundColor(Color.BLACK);
		// The same Drawable object is reused, so the dialog shows whatever ImageLoader has put in
		// newsImage at that moment.
		image.setImageDrawable(newsImage.getDrawable());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * onResume passes the "newsContent" extra here, which is null when the sender left it out; the
	 * value is only written to the log.
	 */
	public void setContentNews(String content) {
		Log.d("C5Live","setContentNews : " + content);
		Log.d("C5Live", "setContentNews 1 ");
		Log.d("C5Live", "setContentNews 2 ");
	}
}
