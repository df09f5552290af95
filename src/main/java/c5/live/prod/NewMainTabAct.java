/*
 * Activity whose creation switches the action bar to tab navigation with the title hidden; the
 * five string constants hold tab labels.
 */
package c5.live.prod;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public class NewMainTabAct extends Activity {
	public static final String TAB_NEWS = "News";
	public static final String TAB_MAGAZINE = "Magazine";
	public static final String TAB_RESULTS = "Risultati";
	public static final String TAB_RADIO= "Radio";
	public static final String TAB_SETTINGS = "Impostazioni";
	
	/**
	 * ActionBar and getActionBar exist only from API 11 (Honeycomb), hence the target annotation.
	 */
	@Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar bar = getActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Hiding the title leaves the bar's space to the tabs.
        bar.setDisplayShowTitleEnabled(false);
	}
}
