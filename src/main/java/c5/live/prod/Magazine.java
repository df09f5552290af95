/*
 * Downloads an XML description of two magazine editions, shows the cover thumbnail of the chosen
 * edition and opens that edition's PDF in an online viewer. onCreate shows a progress dialog and
 * starts Communicator on the feed URL. updateData then parses the reply into the link and
 * thumbnail fields and shows the cover of edition 0. The menu handlers switch magazineSelected
 * between 0 and 1 and reload the cover, and the selection item opens the PDF for the current
 * index. The progress dialog is closed by setThumbForSelection or by the error branches of
 * updateData.
 */
package c5.live.prod;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import java.io.IOException;
import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Magazine extends Activity {               
	
	// XML node keys
    static final String KEY_LINK = "link";
    static final String KEY_IMG = "img";
    static final String KEY_MAGAZINE_M = "magazineMaschile";
    static final String KEY_MAGAZINE_F = "magazineFemminile";
    private static final String URLStrMagazine =
    	     "http://www.futsal-service.example/webS/webService.php?secur=1&pgRqst=magazine";
	ActionBar ab;
	XMLParser parser;

	
	String PDF_Link_Male = "";
	String PDF_Link_Famale = "";
	String ThumbMale = "";
	String ThumbFamale = "";
	private ProgressDialog pd;
	
	ImageView magazineThumb;
	/**
	 * Index of the edition in use: 0 picks the Male fields and 1 the Famale fields. The menu
	 * handlers set it, and openPDF and setThumbForSelection read it.
	 */
	int magazineSelected = 0;
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("C5Live","OPEN MAGAZINE - 1");
		setContentView(R.layout.magazine);
		Log.d("C5Live","OPEN MAGAZINE - 2");
		

		    Log.d("C5Live","OPEN MAGAZINE - 3");	    
		Log.d("C5Live","OPEN MAGAZINE - 4");
		magazineThumb = (ImageView) findViewById(R.id.magazineView);

		
		parser = new XMLParser();
		
		// The dialog stays up while the download runs and is closed only once updateData has
		// finished or failed.
		showProgressDialog();
		
		// scarica l'XML del magazine, il risultato arriva in updateData
		Communicator comm = new Communicator(Magazine.this);
		comm.execute(URLStrMagazine);
		


	}

	/**
	 * The dialog goes with the activity, e.g. on rotation, while the download may still be running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pd.dismiss();
	}

	/**
	 * 
	 * Include opzioni della ActionBar
	 * 
	 */
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first one after onCreate, posts openOptionsMenu on the main
        // thread with a 500 ms delay, so the edition menu appears without a tap.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() 
        {
            @Override
            public void run() 
            {
                openOptionsMenu();
            }
        }, 500);
    }	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_activity_holo_dark_action_bar, menu);
	    return true;
	}
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.abMale:
        {
        	// setThumbForSelection closes this dialog once the cover request is made.
        	showProgressDialog();
        	magazineSelected = 0; 
        	try {
				setThumbForSelection(magazineSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}}
        break;
        	
        case R.id.abFamale:
        {
        	showProgressDialog();
        	magazineSelected = 1;
        	try {
        		setThumbForSelection(magazineSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}}
        break;
        	
        case R.id.abSelection:
        {
        	// Before any edition is picked the index is still 0, so the male edition opens.
        	openPDF(magazineSelected);
        }
        break;
	 	default:
	 	 	result = super.onOptionsItemSelected(item);
        	break;        	
        }
        return result;
	}
	
	void openPDF(int magazineSelected)
	{
		Intent intentPDF = null;
		String LinkPDFOnline = "";
		
		switch (magazineSelected) {
		
			case 0: // MALE
			{
				try {
					LinkPDFOnline = 
							"http://docs.google.com/viewer?url="+ URLEncoder.encode(PDF_Link_Male, "UTF-8") + "&embedded=true";
				} catch (Exception e) {
					e.printStackTrace();
				}
		
				Uri url2 = Uri.parse(LinkPDFOnline);
				intentPDF = new Intent(Intent.ACTION_VIEW, url2);
			}
			break;
			
			case 1: // FAMALE
			{
				try {
					LinkPDFOnline = 
							"http://docs.google.com/viewer?url="+ URLEncoder.encode(PDF_Link_Famale, "UTF-8") + "&embedded=true";
				} catch (Exception e) {
					e.printStackTrace();
				}
		
				Uri url2 = Uri.parse(LinkPDFOnline);
				intentPDF = new Intent(Intent.ACTION_VIEW, url2);
			}
			break;
		}
		
		
		startActivity(intentPDF);
	}		
	
	public void updateData(String strResultsFromUrl) {
    	Log.d("C5Live","PARSING DATA MAGAZINE : " + strResultsFromUrl);

		Document doc = null;
		try{
		// Only the first element of each tag is read. Any exception from parsing or lookup lands
		// in the catch, which closes the dialog and returns, leaving the fields not yet assigned
		// as they were.
		doc = parser.getDomElement(strResultsFromUrl); // getting DOM element
		
		Element el = (Element)doc.getElementsByTagName(KEY_MAGAZINE_M).item(0);
		PDF_Link_Male = parser.getValue(el, KEY_LINK);
		ThumbMale = parser.getValue(el, KEY_IMG);
		Log.d("C5Live","LINK FOUND : " + parser.getValue(el, KEY_LINK));
		Log.d("C5Live","THUMB FOUND : " + parser.getValue(el, KEY_IMG));
		
		Element el1 = (Element)doc.getElementsByTagName(KEY_MAGAZINE_F).item(0);
		PDF_Link_Famale = parser.getValue(el1, KEY_LINK);
		ThumbFamale = parser.getValue(el1, KEY_IMG);
		Log.d("C5Live","LINK FOUND : " + parser.getValue(el1, KEY_LINK));
		Log.d("C5Live", "THUMB FOUND : " + parser.getValue(el1, KEY_IMG));
		
		}
		catch(Exception ex)
		{
			Log.d("C5Live", "UPDATE OBJECT SELECTED CATCH");
			pd.dismiss();
			return;
		}
		
		try {
			// Shows edition 0, which matches the initial value of magazineSelected.
			setThumbForSelection(0);
		} catch (Exception e) {
			e.printStackTrace();
			pd.dismiss();
		}

    }
	
	void setThumbForSelection(int thumb) throws IOException
	{
		Log.d("C5Live", "SET THUMB FOR SELECTION : " + thumb);
		
		ImageLoader imageLoader;
		imageLoader = new ImageLoader(this);
		
		// An index other than 0 or 1 loads no image, but the scale type is still set and the
		// dialog is still closed.
		switch (thumb) {
		
		case 0:
			imageLoader.DisplayImage(ThumbMale,magazineThumb);
		break;

		case 1:
			imageLoader.DisplayImage(ThumbFamale,magazineThumb);
		break;

		}
		
		
		magazineThumb.setScaleType(ImageView.ScaleType.FIT_XY);
		pd.dismiss();
	}
    private void showProgressDialog()
    {
    	// The dialog is indeterminate and not cancellable, so the user cannot close it and it
    	// stays until the code dismisses pd. Each call replaces pd with a new dialog.
    	pd = ProgressDialog.show(this, "Attendere...", "Caricamento in corso", true, false);
    }
	
}
