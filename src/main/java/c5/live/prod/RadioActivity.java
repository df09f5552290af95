package c5.live.prod;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

/**
 * Streams one audio source; starting playback is allowed only after the asynchronous prepare has
 * completed.
 */
public class RadioActivity extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	MediaPlayer media;
	boolean isPrepared=false;
	
	private ProgressDialog pd = null;
	
    /** Called when the activity is first created. */
    
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        Log.d("C5Live","RADIO ON CREATE");
      
        setContentView(R.layout.radio_xml);
      
        Button playStopBtn = (Button) findViewById(R.id.playStopRadio);
      
        playStopBtn.setOnClickListener(new View.OnClickListener() {
       
        	public void onClick(View v) {
        		
        		// Starts only when prepared and not playing; in every other non-looping case it
        		// pauses.
        		if(media != null && !media.isLooping())
        			if(!media.isPlaying() && isPrepared){
        				Log.d("C5Live","RADIO ON AIR");
        				media.start();
        			}else{
        				Log.d("C5Live","RADIO PAUSE");
        				media.pause();
        			}
        	}
        });

    }
	
	public void onResume(){
		super.onResume();
		
		// The dialog stays up until onPrepared or onError dismisses it, or the screen pauses.
		if(!isPrepared)
			showProgressDialog();
		
		Log.d("C5Live","RADIO ON RESUME");
		
		// The player is built only when absent, so resuming after a pause reuses the prepared
		// player.
		if(media == null ){
			Log.d("C5Live","RADIO IS NULL");
			
			media = new MediaPlayer();
			media.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				media.setDataSource("http://203.0.113.10:8090/");
				media.setOnErrorListener(this);
				media.setOnPreparedListener(this);
				// Listeners are attached first so the callback cannot be missed; prepareAsync
				// returns at once.
				media.prepareAsync();

			}catch (IllegalStateException e) {
				Log.d("C5Live","RADIO CATCH");
				e.printStackTrace();
			}catch (IOException e) {
				Log.d("C5Live","RADIO CATCH");
				e.printStackTrace();
			}
		}
	}
	
	public void onPause() {
		super.onPause();
		
		Log.d("C5Live","RADIO ON PAUSE");
		// Only a playing stream is paused: a pause while it is still preparing would put the
		// player in its error state. The dialog goes with the screen and comes back on resume.
		if(media != null && media.isPlaying())
			media.pause();
		pd.dismiss();
	}

	public void onDestroy() {
		super.onDestroy();
		if(media != null)
			media.release();
		media = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d("C5Live","RADIO ON PREPARED");
		isPrepared=true;
		
		pd.dismiss();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("C5Live","RADIO ON ERROR");
		// The failed player is dropped, so the next resume builds and prepares a new one.
		pd.dismiss();
		isPrepared=false;
		mp.release();
		media=null;
		// Returning false marks the error as unhandled, so MediaPlayer then calls its completion
		// listener, if one is set.
		return false;
	}
	
	private void showProgressDialog() {
		 pd = ProgressDialog.show(this, "Attendere...", "Caricamento in corso", true,
		         false);
	}

}
