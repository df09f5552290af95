/*
 * Array adapter that draws each string as a row in one of three layouts, picked by the layout id
 * given at construction. Each string packs its fields separated by "||"; getView splits it
 * according to the layout and fills views cached in a ResHolder kept as the row's tag, so recycled
 * rows skip the findViewById lookups. Remote images go through ImageLoader only when getImageSize
 * reports at most 20000 bytes, so each image is first downloaded once just to measure it.
 */
package c5.live.prod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@SuppressLint("ParserError")
public class GeneralAdapter extends ArrayAdapter 
{
	Context context;
	int layoutResourceId;
	/**
	 * The same array handed to the superclass; getView reads items from it directly by position.
	 */
	String data[] = null;
    public ImageLoader imageLoader;

	public GeneralAdapter(Context context, int layoutResourceId, String[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		imageLoader=new ImageLoader(context);
		
	}
	
	@SuppressLint("ParserError")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ResHolder holder = null;
		
		// Views are looked up only when a row is first inflated; a recycled row keeps its previous
		// texts and visibilities, which is why the branches below reset them.
		if(row == null)
		{
			// Requires context to be an Activity, otherwise this cast throws.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent,false);
			
			holder = new ResHolder();

			Log.d("C5Live", "GET GENERAL VIEW : "+layoutResourceId);
			
			// A layout id other than these three leaves every holder field null.
			if(layoutResourceId==R.layout.results_row)
			{
				Log.d("C5Live", "GET GENERAL VIEW  - RESULT ROW");
				holder.imgIcon = (ImageView)row.findViewById(R.id.imgIcon);
				holder.imgTriangle = (ImageView)row.findViewById(R.id.imageTriangle);
				holder.txtTitle = (TextView)row.findViewById(R.id.txtTitle);
				holder.chartPoints = (TextView)row.findViewById(R.id.txtChartPoints);
				holder.chartPosition = (TextView)row.findViewById(R.id.txtPos);
			}
			else if(layoutResourceId==R.layout.match_row)
			{
				Log.d("C5Live", "GET GENERAL VIEW - MATCH ROW");
				holder.matchDate = (TextView)row.findViewById(R.id.matchDateText);
		        holder.imgIcon = (ImageView)row.findViewById(R.id.homeLogo);
		        holder.txtTitle = (TextView)row.findViewById(R.id.matchTitleHome);
		        holder.imgIcon2 = (ImageView)row.findViewById(R.id.visitorsLogo);
		        holder.txtTitle2 = (TextView)row.findViewById(R.id.matchTitleVisitors);
		        holder.textScore = (TextView)row.findViewById(R.id.matchScore);
			}
			
			else if(layoutResourceId == R.layout.match_event_row)
			{
				Log.d("C5Live", "GET GENERAL VIEW - EVENT ROW");
				
				holder.imgIcon = (ImageView)row.findViewById(R.id.imgEventHome);
				holder.imgIcon2 = (ImageView)row.findViewById(R.id.imgEventVisitors);
				holder.txtTitle = (TextView)row.findViewById(R.id.txtDescHome);
				holder.txtTitle2 = (TextView)row.findViewById(R.id.txtDescVisitors);
				holder.chartPoints = (TextView)row.findViewById(R.id.txtMinEvent);
			}
			
			row.setTag(holder);
		}
		else
		{
			holder = (ResHolder) row.getTag();
		}
		

		Log.d("C5Live", "CHECK DATA : "+data[position]);
		
		// A null item leaves a recycled row showing whatever it held before.
		if(data[position]!=null){

		if(layoutResourceId==R.layout.results_row)
		{
			Log.d("C5Live", "TEST RESULT ROW");
			if( data[position].indexOf("||")!=-1){
				Log.d("C5Live", "TEST 1");
				// A "||" within the first four characters marks a points entry: for row 0,
				// "12||Team A" shows points "12", title "Team A" and position "1"; a longer
				// prefix, as in "img/logo.png||Team A", is taken as an image address.
				if(data[position].indexOf("||")<=3){
					Log.d("C5Live", "TEST 2");
					holder.chartPoints.setVisibility(View.VISIBLE);
					holder.chartPoints.setText(data[position].substring(0, data[position].indexOf("||")).trim());
					holder.chartPosition.setVisibility(View.VISIBLE);
					holder.chartPosition.setText(position+1+"");
				}
				else{	
					Log.d("C5Live", "TEST 3");
					String imgLogo = data[position].substring(0, data[position].indexOf("||")).trim();
					// Images over 20000 bytes are skipped, and the icon keeps what it showed
					// before.
					if(getImageSize(imgLogo)<=20000)
						imageLoader.DisplayImage(imgLogo,holder.imgIcon);
				}
				Log.d("C5Live", "TEST 4");
				holder.txtTitle.setText(data[position].substring(data[position].indexOf("||")+2,data[position].length()).trim());
				holder.imgTriangle.setVisibility(View.GONE);
				
			}
			else{
				Log.d("C5Live", "TEST 5");
				holder.chartPoints.setVisibility(View.GONE);
				holder.chartPoints.setText("");
				holder.chartPosition.setVisibility(View.GONE);
				holder.chartPosition.setText("");
				holder.imgTriangle.setVisibility(View.VISIBLE);
				holder.txtTitle.setText(data[position]);
			}
		}
		
		else if(layoutResourceId == R.layout.match_event_row)
		{
			if(data[position] != null)
			{
				// Expects at least two parts; a first part exactly "Home" puts the text on the
				// left side, and any other value puts it on the right.
				String[] eventArray = data[position].split("\\|\\|");
				
				String eventType = eventArray[0].trim();
				String desc = eventArray[1].trim();
				
				if(eventType.compareTo("Home") == 0)
				{
		        	holder.txtTitle.setText(desc);
		        	holder.imgIcon2.setImageResource(R.drawable.nocheck);
		        	holder.txtTitle2.setText("");
		        	holder.imgIcon.setVisibility(View.VISIBLE);
				}
				else
				{
		        	holder.txtTitle2.setText(desc);
		        	holder.imgIcon.setVisibility(View.GONE);
		        	holder.txtTitle.setText("");
		        	holder.imgIcon2.setImageDrawable(null);
				}
			}
		}
		else
		{
		
			// Any layout other than results_row and match_event_row lands here and expects seven
			// parts: home, score, visitors, home image, visitors image, date, and a decimal colour
			// int such as -65536 for opaque red.
			String[] dataSplitted = data[position].split("\\|\\|");
			String home = dataSplitted[0];
			String score = dataSplitted[1];
			String visitors = dataSplitted[2];
		
			String imgHome = dataSplitted[3];
			String imgVisitors = dataSplitted[4];
			String dateMatch = dataSplitted[5];
		
			int color = Integer.parseInt(dataSplitted[6]);

	        holder.txtTitle.setText(home.trim());
	        holder.txtTitle.setWidth(100);
	        holder.txtTitle2.setText(visitors.trim());
	        holder.txtTitle2.setWidth(100);
	        holder.textScore.setText(score.trim());
	        holder.textScore.setWidth(50);
	        holder.textScore.setTextColor(color);
	        holder.matchDate.setText(dateMatch);

	        Log.d("C5Live","GET DATE :"+dataSplitted[5]);
	        
	        if(getImageSize(imgHome)<=20000)
	        	imageLoader.DisplayImage(imgHome, holder.imgIcon);
	        if(getImageSize(imgVisitors)<=20000)
	        	imageLoader.DisplayImage(imgVisitors, holder.imgIcon2);
		}
		}
		
		return row;
		
	}
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
	    return true;
	}

	/**
	 * Cache of row views; which fields are filled depends on the layout, and the others stay null.
	 */
	static class ResHolder
	{
		TextView txtTitle;
		TextView txtTitle2;
		TextView textScore;
		TextView matchDate;
		TextView chartPoints;
		TextView chartPosition;
		ImageView imgTriangle;
		ImageView imgIcon;
		ImageView imgIcon2;
	}
	
	
	// Downloads the whole resource to measure its size in bytes; 0 on failure, also where the
	// main thread may not use the network
	int getImageSize(String myUrl){

			try {
				URL url = new URL(myUrl);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				InputStream is = url.openStream ();
				 // Reads 18 bytes at a time and buffers the whole body in memory only to count it.
				 byte[] byteChunk = new byte[18]; // size read in at a time
				 int n;

				  while ( (n = is.read(byteChunk)) > -1 ) {
				    baos.write(byteChunk, 0, n);
				  }
				  is.close();
				  return baos.toByteArray().length;
				  
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning 0 on any failure passes the 20000-byte check in getView, so ImageLoader is
			// still asked to show the image.
			return 0;
	
	}

}
