/*
 * Turns a list of string maps into news-style list rows. getView uses each row's ROW_COLOR value
 * to pick the layout and text color, then fills the title, date, category and society, and a
 * thumbnail loaded through ImageLoader. A selected position is stored separately, and setting it
 * asks the list to redraw. A static helper downloads a bitmap scaled toward about 80 pixels.
 */
package c5.live.prod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class MyAdapter  extends BaseAdapter {
	private int selectedItem;
	
	private ArrayList<HashMap<String, String>> data;
	private ArrayList<HashMap<String, Bitmap>> dataBmp;
	private LayoutInflater inflater;
	private HashMap<Integer, ImageView> views;
	
	public ImageLoader imageLoader; 

	    /**
	     * Keeps only the string rows. Thumbnails come from the ImageLoader built here, and b is
	     * not stored.
	     */
	    public MyAdapter(Context context, ArrayList<HashMap<String, String>> d, ArrayList<HashMap<String, Bitmap>> b) {
	        data = d;
	        inflater = LayoutInflater.from(context);
	        imageLoader=new ImageLoader(context); 
	    }

   public int getCount() {
       return data.size();
  }

   /**
    * Returns the position itself, not the row map.
    */
   public Object getItem(int position) {
       return position;
    }
   
  public long getItemId(int position) throws IndexOutOfBoundsException 
  {
      if (position >= getCount() || position < 0)
    	  return position;
      else
          return position;
 }
 
  @Override
  public int getViewTypeCount() 
  {
      return 1;
  }
 
   /**
    * ROW_COLOR "0" inflates list_row_layout with the "on" text color, and "1" inflates the
    * alternate layout with the "off" color. Any other value only greys convertView. The title,
    * dataPubblicazione, nomeCategoria | nomeSocieta and img1 keys then fill the row.
    */
   public View getView(int position, View convertView, ViewGroup parent) {
        // Get relevant data
       HashMap<String, String> song = data.get(position);

	   View vi = convertView;
	   TextView title = null;
	   
	   if (song.get("ROW_COLOR").compareTo("0") == 0) 
	   {
		   vi = inflater.inflate(R.layout.list_row_layout, null);
		   
		   title = (TextView)vi.findViewById(R.id.title);
		   title.setTextColor(title.getContext().getResources().getColor(R.color.SettingsTextOnColor));
	   }
	   else if (song.get("ROW_COLOR").compareTo("1") == 0) 
	   {
		   vi = inflater.inflate(R.layout.list_row_layout_alternate, null);
		   
		   title = (TextView)vi.findViewById(R.id.title);
		   title.setTextColor(title.getContext().getResources().getColor(R.color.SettingsTextOffColor));
	   }
	   else
		   vi.setBackgroundColor(Color.GRAY);
	   
	   TextView context = (TextView)vi.findViewById(R.id.contextTitle);
	   TextView duration = (TextView)vi.findViewById(R.id.duration);
	   ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image); // thumb image
	   
	   title.setText(song.get("titolo"));
	   duration.setText(song.get("dataPubblicazione"));
	   context.setText(song.get("nomeCategoria") + " | " + song.get("nomeSocieta"));

	   imageLoader.DisplayImage(song.get("img1"), thumb_image);
	   return vi; 
      
  } 

   	/**
   	 * Stores the position and notifies the list so the rows are redrawn.
   	 */
   	public void setSelectedPosition(int position) {
   	  	  selectedItem = position;
   	  	  notifyDataSetChanged();
   	} 

	public int getSelectedPosition(){
	  return selectedItem;
	} 
	
	/**
	 * Same two-pass download as in MatchCardActivity. The bounds-only decode returns no bitmap,
	 * and the size read from it sets a power-of-two sample size; for example, 400x300 uses the
	 * width and gets 4. IOException gives null.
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

	        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
	        
	        Boolean scaleByHeight = Math.abs(options.outHeight - 80) >= Math.abs(options.outWidth - 80);
	        
	        if(options.outHeight * options.outWidth * 2 >= (80000)) {
	        	options.inSampleSize = (int)Math.pow(2d, Math.floor( Math.log(scaleByHeight ? options.outHeight / 80 : options.outWidth / 80) / Math.log(2d)));
	        }
	        
	        options.inJustDecodeBounds = false;
	        is.close();
	        connection.disconnect();
	        
	        // A second connection is opened because the first stream was consumed when the bounds
	        // were read.
	        connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        is = connection.getInputStream();
	        bitmap = BitmapFactory.decodeStream(is, null, options);
	        is.close();
	        connection.disconnect();
	        
	        
	        return bitmap;

	    } catch (IOException e) {
	    }
	    return null;
	}
}
