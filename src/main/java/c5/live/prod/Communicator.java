/*
 * Runs one HTTP GET off the main thread: doInBackground passes its first argument to
 * getDataFromWebService, which returns the response body as one string, or "" when no WIFI or
 * MOBILE network is up or the request fails. onPostExecute stores that string in refResults and
 * hands it to the context given at construction, choosing the callback by a substring match on
 * that context's class name. The lock, the condition and the finished flag are touched only by
 * runAgain, terminateTask and onCancelled. postData sends a separate form POST and discards the
 * reply.
 */
package c5.live.prod;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Communicator extends AsyncTask <String, Void, String> 
{

	String refResults="";
	
	private Context main;
	
	private final ReentrantLock lock = new ReentrantLock();
    	private final Condition tryAgain = lock.newCondition();
    	private volatile boolean finished = false;
	
	
   public Communicator(Context c)
   { 	
      if(c!=null)
      	this.main = c;
   }

   
    /**
     * Lines are joined with no separator because readLine strips line terminators, so a body of
     * "a\nb" comes back as "ab"; each protocol, state or I/O error prints its trace and returns
     * "".
     */
    public String getDataFromWebService(String URLStr) 
    {   
  	  HttpClient httpClient = new DefaultHttpClient();

      HttpGet method = new HttpGet(URLStr);
      StringBuffer sb = new StringBuffer();
      
      String docStr = "";

      // When offline the request is skipped and the empty docStr is returned.
      if(isConnected())
      {
	    try 
	    {
	        HttpResponse response = httpClient.execute(method);

	        BufferedReader rd = new BufferedReader(
	                new InputStreamReader(response.getEntity().getContent()));

	         String line = "";
	            while ((line = rd.readLine()) != null) 
	            {
	              sb.append(line);
	            }
	
	            docStr = sb.toString();
	            rd.close();
	        
	     } 
	    catch (ClientProtocolException e) 
	     {
		   e.printStackTrace();
		   return "";
	     }   
		 catch (IllegalStateException e) 
		 {
		 e.printStackTrace();
		 return "";
		 }   
		 catch (IOException e) 
		 {
		   e.printStackTrace();
		   return "";
		 }

       }
       return docStr;
    }

	@Override
	protected String doInBackground(String... params) {
		
		Log.d("C5Live", "doInBackground: "+params[0]);
		
		return getDataFromWebService(params[0]);
	}
	
	
   @Override   
   protected void onPreExecute() {

   }


	@Override   
	   protected void onPostExecute(String result) 
	   {
		   refResults = result;
		   
		    // Matching uses contains on the fully qualified class name, and the first branch that
		    // matches wins, so the order of these checks decides the target.
		    if(main.getClass().getName().contains("AdsActivity")){
				   try {
					((AdsActivity) main).updateObjects(result);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			   }
		    else if(main.getClass().getName().contains("NewSettingsActivity")){
		    	((NewSettingsActivity) main).updateObjects(result);
		    }
			else if(main.getClass().getName().contains("ResultsAct")){
			   ((ResultsAct) main).updateObjects(result);
			}
			else if(main.getClass().getName().contains("SelectionResults")){
			   ((SelectionResults) main).updateObjects(result);
			}
			else if(main.getClass().getName().contains("MatchCardActivity")){
				   ((MatchCardActivity) main).updateObjects(result);
			}
			else if(main.getClass().getName().contains("Magazine")){
				   ((Magazine) main).updateData(result);
			}
			else{
				Log.d("C5Live", "ACTIVITY NOT FOUND");
			}
	   }

	   @Override   
	   protected void onProgressUpdate(Void... values) 
	   {
	   }

	   public void runAgain()
	    {
	        lock.lock();
	        tryAgain.signal();
	        lock.unlock();
	    }
	   
	   public void terminateTask()
	    {
	        lock.lock();
	        finished=true;
	        lock.unlock();   
	    }
	    
	   
	 @Override
	 protected void onCancelled() {
	 terminateTask();
	 }  
	      
		/**
		 * True when at least one network reported by getAllNetworkInfo is of type WIFI or MOBILE
		 * and is both connected and available; false if the connectivity service is unavailable.
		 */
		public boolean isConnected() {
			boolean connected = false;

			ConnectivityManager cm = (ConnectivityManager) main.getSystemService(
					Context.CONNECTIVITY_SERVICE);
			

			if (cm != null) {

				NetworkInfo[] netInfo = cm.getAllNetworkInfo();
				for (NetworkInfo ni : netInfo) {
					if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni
							.getTypeName().equalsIgnoreCase("MOBILE")) && ni.isConnected()
							&& ni.isAvailable()) {
						connected = true;
					}
				}
			}

			return connected;
		}
		
		
		  /**
		   * Sends command as the single form field "notif"; the response and any protocol or I/O
		   * exception are ignored.
		   */
		  public void postData(String command) {
			    
		        HttpClient httpclient = new DefaultHttpClient();
		        HttpPost httppost = new HttpPost("http://10.10.10.46/c5live/webS/webService.php");
		    
		        try {
		            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		            nameValuePairs.add(new BasicNameValuePair("notif", command));
		            
		            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		    
		            // Execute HTTP Post Request
		            httpclient.execute(httppost);
		            
		        } catch (ClientProtocolException e) {
		        } catch (IOException e) {
		        }
		    }

}
