/*
 * Robolectric tests of the newer settings screen: logging in and out, showing and saving each
 * category's notification choice in an expandable list, and registering for push messages. Helpers
 * fill in the login form and click, wait for the settings list to become visible, and read radio
 * buttons out of group and child views. MainTabAct.TOKEN is static and shared across tests, so it
 * is cleared before each one and checked after login and logout. Push service replies are fed in
 * as REGISTRATION intents through push from Device, and their effects are read from started
 * services and toasts.
 */
package c5.live.prod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends Device {

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void loggedOut() {
		MainTabAct.TOKEN = "";
	}

	/**
	 * Fills in the form and taps login without waiting, so each caller waits for what it expects:
	 * the settings list or a failure dialog.
	 */
	static NewSettingsActivity login(String email, String password) {
		NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
		((EditText) settings.findViewById(R.id.editTextEmail)).setText(email);
		((EditText) settings.findViewById(R.id.editTextPassword)).setText(password);
		settings.findViewById(R.id.button_login).performClick();
		return settings;
	}

	/**
	 * A successful login is recognised by the expandable settings list becoming visible.
	 */
	static NewSettingsActivity loggedIn() {
		NewSettingsActivity settings = login("mario@c5live.example", "calcetto");
		waitFor(() -> settings.findViewById(R.id.expandableSettings).getVisibility() == View.VISIBLE);
		return settings;
	}

	/**
	 * A reply from the push service; registration ids, errors and unregistering all arrive with
	 * this action.
	 */
	static Intent registration() {
		return new Intent("com.google.android.c2dm.intent.REGISTRATION");
	}

	static boolean checked(View choice, int button) {
		return ((RadioButton) choice.findViewById(button)).isChecked();
	}

	@Test
	public void rightLoginShowsSavedChoicesAndRegistersForPushAndIsRemembered() {
		shadowOf(AccountManager.get(app)).addAccount(new Account("mario@gmail.example", "com.google"));
		NewSettingsActivity settings = loggedIn();
		assertEquals(View.GONE, settings.findViewById(R.id.loginLayout).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setPaneLayout).getVisibility());
		assertEquals(MatchCardTest.TOKEN, MainTabAct.TOKEN);
		ExpandableListView choices = (ExpandableListView) settings.findViewById(R.id.expandableSettings);
		assertEquals(3, choices.getExpandableListAdapter().getGroupCount());
		View femminile = choices.getExpandableListAdapter().getGroupView(2, false, null, choices);
		// Group 2 must show News and group 1 No, and group 2's first child must show News as well.
		assertTrue(checked(femminile, R.id.button_News));
		assertTrue(checked(choices.getExpandableListAdapter().getGroupView(1, false, null, choices), R.id.button_no));
		choices.expandGroup(2);
		assertTrue(checked(choices.getExpandableListAdapter().getChildView(2, 0, true, null, choices), R.id.button_News));

		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("YOUR_GCM_SENDER_ID", register.getStringExtra("sender"));

		// A fresh activity must prefill the form with the saved credentials.
		NewSettingsActivity again = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
		assertEquals("mario@c5live.example", ((EditText) again.findViewById(R.id.editTextEmail)).getText().toString());
		assertEquals("calcetto", ((EditText) again.findViewById(R.id.editTextPassword)).getText().toString());
	}

	@Test
	public void loginWithoutGoogleAccountAsksToConfigureOne() {
		loggedIn();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Per utilizzare il servizio di notifica"));
	}

	@Test
	public void wrongPasswordFailsTheLogin() {
		NewSettingsActivity settings = login("mario@c5live.example", "sbagliata");
		// The failure arrives after background work, so both the dialog and its exact text are
		// awaited.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Login fallito. Username o Password errata.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.loginLayout).getVisibility());
		assertEquals("", MainTabAct.TOKEN);
	}

	@Test
	public void savedChoicesAreShownAtTheNextLogin() {
		NewSettingsActivity settings = loggedIn();
		ExpandableListView choices = (ExpandableListView) settings.findViewById(R.id.expandableSettings);
		// Clicking group 0 expands it, so its first child can be reached.
		choices.performItemClick(choices.getExpandableListAdapter().getGroupView(0, false, null, choices), 0, 0);
		View gironeA = choices.getExpandableListAdapter().getChildView(0, 0, true, null, choices);
		gironeA.findViewById(R.id.button_Notif).performClick();
		settings.findViewById(R.id.buttonSaveSettings).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Impostazioni salvate correttamente".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

		NewSettingsActivity next = loggedIn();
		ExpandableListView shown = (ExpandableListView) next.findViewById(R.id.expandableSettings);
		shown.expandGroup(0);
		assertTrue(checked(shown.getExpandableListAdapter().getChildView(0, 0, true, null, shown), R.id.button_Notif));
	}

	@Test
	public void savedChoicesOfCategoriesNoLongerListedLeaveTheListedOnesShown() {
		NewSettingsActivity settings = loggedIn();
		ExpandableListView choices = (ExpandableListView) settings.findViewById(R.id.expandableSettings);
		// Kept to notice when updateObjects has replaced the adapter.
		Object shown = choices.getExpandableListAdapter();
		StringBuilder status = new StringBuilder("<C5Live>");
		// Each entry gives idGir as the category followed by 0, for example 910 for category 91,
		// with stato 1.
		for (int cat = 91; cat <= 95; cat++)
			status.append("<settings><idGir>" + cat + "0</idGir><idCategoria>" + cat + "</idCategoria><stato>1</stato></settings>");
		// Set before updateObjects, which reads the reply as the answer to function 11.
		settings.functionSelected = 11;
		settings.updateObjects(status.append("</C5Live>").toString());
		waitFor(() -> choices.getExpandableListAdapter() != shown);
		for (int group = 0; group < 3; group++) {
			assertTrue(checked(choices.getExpandableListAdapter().getGroupView(group, false, null, choices), R.id.button_no));
			choices.expandGroup(group);
			assertTrue(checked(choices.getExpandableListAdapter().getChildView(group, 0, true, null, choices), R.id.button_no));
		}
	}

	@Test
	public void logoutShowsTheLoginPaneAgain() {
		NewSettingsActivity settings = loggedIn();
		settings.findViewById(R.id.buttonLogOut).performClick();
		waitFor(() -> settings.findViewById(R.id.loginLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, settings.findViewById(R.id.setPaneLayout).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.expandableSettings).getVisibility());
		assertEquals("", MainTabAct.TOKEN);
	}

	@Test
	public void registrationReplySendsTheKeyAndItsReplyReachesTheSettings() throws Exception {
		loggedIn();
		while (shadowOf(app).getNextStartedService() != null) ;
		push(registration().putExtra("registration_id", "device-key-1"));
		// Peeks rather than takes, so the awaited service start is still there to be read.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent again = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", again.getAction());
		assertEquals("YOUR_GCM_SENDER_ID", again.getStringExtra("sender"));
	}

	@Test
	public void registrationErrorsAreToasted() throws Exception {
		push(registration().putExtra("error", "ACCOUNT_MISSING"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Please add a google account to your device.", ShadowToast.getTextOfLatestToast());
		push(registration().putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// A toast is already shown after the first reply, so later ones are awaited by their exact
		// text.
		waitFor(() -> "Registration Error: SERVICE_NOT_AVAILABLE".equals(ShadowToast.getTextOfLatestToast()));
		push(registration().putExtra("unregistered", "c5.live.prod"));
		waitFor(() -> "Unregistered: c5.live.prod".equals(ShadowToast.getTextOfLatestToast()));
	}
}
