/*
 * Shows a splash image chosen for the screen density and closes itself when its static handler
 * receives CLOSE_SPLASH through sendMessage. Another screen can register its own handler with
 * setMainHandler; this activity then sends it SET_PROGRESS on each start and ABORT_LOAD when Back
 * is pressed. Both handlers are static, so the splash must be created before sendMessage is
 * called.
 */
package c5.live.prod;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

public class SplashActivity extends Activity {

    protected static final int CLOSE_SPLASH = 0;
    protected static final int SET_PROGRESS = 1;
    /**
     * Created in onCreate; the static sendMessage methods post to it and throw a
     * NullPointerException if called before then.
     */
    private static Handler mHandler;
    private static Handler mainHandler;

    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        Log.d( "C5Live", "SETTING SPLASH IMAGE");
        ImageView splashImage = (ImageView)findViewById(R.id.imageSplash);

        
        Log.d( "C5Live", "DENSITA' SCHERMO 2 : " + metrics.densityDpi + " - " + metrics.density );
        
        // Densities other than the four matched here leave the image view as the layout created
        // it.
        if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW){
        	Log.d( "C5Live", "SCHERMO BASSA DENSITA'");
        	splashImage.setImageResource(R.drawable.splash_ldpi);
        }
        else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM){
        	Log.d( "C5Live", "SCHERMO MEDIA DENSITA'");
        	splashImage.setImageResource(R.drawable.splash_mdpi);
        }
        else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH){
        	Log.d( "C5Live", "SCHERMO ALTA DENSITA'");
        	splashImage.setImageResource(R.drawable.splash_hdpi);
        }
        else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){
        	Log.d( "C5Live", "SCHERMO AMOLED DENSITA'");
        	splashImage.setImageResource(R.drawable.splash_xhdpi);
        }
        
        
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only CLOSE_SPLASH is handled; other message codes are ignored.
                switch (msg.what) {
                case CLOSE_SPLASH:
	                    finish();
	                break;
                }
            }
        };

    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Skipped when no main handler has been registered yet.
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(SET_PROGRESS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
            // Back still falls through to default handling after ABORT_LOAD is posted.
            if (keyCode == KeyEvent.KEYCODE_BACK && mainHandler != null)
                    mainHandler.sendEmptyMessage(MainTabAct.ABORT_LOAD);
            return super.onKeyDown(keyCode, msg);
    }
        
    public static void setMainHandler(Handler handler) {
        mainHandler = handler;
    }
    
    public static void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }
    
    public static void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

}
