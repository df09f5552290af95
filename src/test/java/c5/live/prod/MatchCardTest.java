/*
 * Checks the match card reached from a girone's calendar or from today's matches: teams, score and
 * scorer rows, the login warning, and a logged-in result entry whose effect then shows in
 * standings and scorers. It reuses ResultsTest's helpers to open ResultsAct and reach a card, then
 * builds MatchCardActivity from the intent that ResultsAct started. Login is either the static
 * MainTabAct.TOKEN or the TOKEN extra. The first test clears the static value because it keeps its
 * value from one test to the next.
 */
package c5.live.prod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class MatchCardTest extends Device {

	/**
	 * Credentials appended as query parameters, with the password hashed by md5_beta. Tests that
	 * enter a result pass this string as the TOKEN extra.
	 */
	static final String TOKEN = "&email=mario@c5live.example&password=" + NewSettingsActivity.md5_beta("calcetto");

	/**
	 * Text of the card's TextView with the given id.
	 */
	static String text(MatchCardActivity card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	@Test
	public void cardShowsTeamsScoreAndScorersAndUpdateWithoutLoginWarns() {
		// TOKEN is static and an earlier test may have set it. Clearing it makes the update button
		// find no login.
		MainTabAct.TOKEN = "";
		// Reaches the card as a user would: girone 10's calendar, day 1, first match.
		Intent intent = ResultsTest.firstMatchCard(ResultsTest.open("10", "Serie A - Girone A", ""));
		MatchCardActivity card = Robolectric.buildActivity(MatchCardActivity.class, intent).setup().get();
		assertEquals("Atletico Roma", text(card, R.id.textHomeName));
		assertEquals("3-2", text(card, R.id.scoreMatchCard));
		assertEquals("Lazio Futsal", text(card, R.id.textVisitorsName));
		// The home logo is fetched by ImageLoader off the main thread, so its arrival is waited
		// for and not checked at once.
		waitFor(() -> ((ImageView) card.findViewById(R.id.imageLogoHome)).getDrawable() != null);
		ListView events = (ListView) card.findViewById(R.id.listEventMatch);
		// One event row per goal: a 3-2 score gives three home rows (0 to 2) and two visitors'
		// rows (3 and 4).
		assertEquals(5, events.getAdapter().getCount());
		assertEquals("Marco Rossi", ((TextView) events.getAdapter().getView(0, null, events).findViewById(R.id.txtDescHome)).getText());
		assertEquals("Paolo Verdi", ((TextView) events.getAdapter().getView(4, null, events).findViewById(R.id.txtDescVisitors)).getText());
		// a home scorer's row scrolled out and reused for a visitors' scorer shows that scorer only
		View reused = events.getAdapter().getView(4, events.getAdapter().getView(0, null, events), events);
		// A reused row must blank the home column. Otherwise the home scorer it showed before
		// would stay beside the visitors' scorer.
		assertEquals("", ((TextView) reused.findViewById(R.id.txtDescHome)).getText().toString());
		assertEquals("Paolo Verdi", ((TextView) reused.findViewById(R.id.txtDescVisitors)).getText());

		// With no login the update button shows an alert and does not open the entry form.
		card.findViewById(R.id.btnOpenUpd).performClick();
		assertEquals("Attenzione! Occorre effettuare il login per modificare il risultato",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void loggedInResultEntryIsSentAndStandingsAndScorersFollowIt() {
		ResultsAct results = ResultsTest.open("10", "Serie A - Girone A", TOKEN);
		// button_six lists today's matches; the row at position 1 is the match whose card takes
		// the result.
		ResultsTest.press(results, R.id.button_six);
		ListView today = (ListView) results.findViewById(R.id.res_list);
		today.performItemClick(ResultsTest.row(today, 1), 1, 1);
		// The card is started only once the match's own request is answered, hence the wait for a
		// started activity.
		waitFor(() -> shadowOf(results).peekNextStartedActivity() != null);
		MatchCardActivity card = Robolectric.buildActivity(MatchCardActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
		assertEquals("Atletico Roma", text(card, R.id.textHomeName));

		// Opens the update form and enters a 2-1 score before adding scorers.
		card.findViewById(R.id.btnOpenUpd).performClick();
		((EditText) card.findViewById(R.id.editTextHome)).setText("2");
		((EditText) card.findViewById(R.id.editTextVisitors)).setText("1");
		card.findViewById(R.id.btnAddPlayers).performClick();
		// The player lists and number pickers appear only after the squads' reply is handled, so
		// the picker's presence marks that the reply arrived.
		waitFor(() -> card.findViewById(R.id.numberPickerH) != null);
		ListView home = (ListView) card.findViewById(R.id.listPlayersH);
		ListView visitors = (ListView) card.findViewById(R.id.listPlayersV);
		assertEquals(2, home.getAdapter().getCount());
		// The home squad has two players, and the first home player is the selected one at the
		// start.
		assertEquals("Marco Rossi", text(card, R.id.textPlayerName));
		NumberPicker goals = (NumberPicker) card.findViewById(R.id.numberPickerH);
		// Two goals for the first home player, then one for the first visitors' player after
		// selecting them, so the scorers add up to the 2-1 score.
		spin(goals, 2);
		visitors.performItemClick(visitors.getAdapter().getView(0, null, visitors), 0, 0);
		assertEquals("Ciro Esposito", text(card, R.id.textPlayerName));
		spin(goals, 1);

		card.findViewById(R.id.btnNote).performClick();
		// The note dialog's custom view is its EditText; the positive button keeps the typed note.
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(note).getView()).setText("Recupero finale");
		note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		card.findViewById(R.id.btnSendUpdates).performClick();
		// Sending the updates must leave the entered home score in its field.
		assertEquals("2", ((EditText) card.findViewById(R.id.editTextHome)).getText().toString());
		card.findViewById(R.id.btnSendResults).performClick();
		// Sending the result posts it to the service, and the toast shows the reply's confirmation
		// text.
		waitFor(() -> "MODIFICA INOLTRATA".equals(ShadowToast.getTextOfLatestToast()));

		// A new ResultsAct asks the service again, so standings and scorers reflect the result
		// just sent: the home team leads with 7 points and its scorer with 5 goals.
		ResultsAct after = ResultsTest.open("10", "Serie A - Girone A", TOKEN);
		ResultsTest.press(after, R.id.button_two);
		ListView list = (ListView) after.findViewById(R.id.res_list);
		assertEquals("Atletico Roma", ResultsTest.text(ResultsTest.row(list, 0), R.id.txtTitle));
		assertEquals("7", ResultsTest.text(ResultsTest.row(list, 0), R.id.txtChartPoints));
		ResultsTest.press(after, R.id.button_five);
		assertEquals("Marco Rossi", ResultsTest.text(ResultsTest.row(list, 0), R.id.txtTitle));
		assertEquals("5", ResultsTest.text(ResultsTest.row(list, 0), R.id.txtChartPoints));
	}

	@Test
	public void resultEntryForAHomeTeamWithoutPlayersListsTheVisitors() {
		// Girone 30's day 2 (group 1) has one match, whose home team has no players.
		ResultsAct results = ResultsTest.open("30", "Femminile - Girone Unico", TOKEN);
		results.findViewById(R.id.button_one).performClick();
		ExpandableListView days = (ExpandableListView) results.findViewById(R.id.res_expand_listView);
		waitFor(() -> days.getExpandableListAdapter() != null);
		// Tapping group 1 requests that day's matches, and the wait ends when its single child is
		// there.
		days.performItemClick(days.getExpandableListAdapter().getGroupView(1, false, null, days), 1, 1);
		waitFor(() -> days.getExpandableListAdapter().getChildrenCount(1) == 1);
		days.performItemClick(days.getExpandableListAdapter().getChildView(1, 0, true, null, days), 2, 0);
		waitFor(() -> shadowOf(results).peekNextStartedActivity() != null);
		MatchCardActivity card = Robolectric.buildActivity(MatchCardActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
		assertEquals("Brescia Five", text(card, R.id.textHomeName));

		card.findViewById(R.id.btnOpenUpd).performClick();
		card.findViewById(R.id.btnAddPlayers).performClick();
		waitFor(() -> card.findViewById(R.id.numberPickerH) != null);
		// An empty home squad must still open the form: the home list has no rows but the
		// visitors' list is filled.
		assertEquals(0, ((ListView) card.findViewById(R.id.listPlayersH)).getAdapter().getCount());
		spin((NumberPicker) card.findViewById(R.id.numberPickerH), 1);
		// Picking the first visitors' player must still work with no home player to choose from.
		ListView visitors = (ListView) card.findViewById(R.id.listPlayersV);
		visitors.performItemClick(visitors.getAdapter().getView(0, null, visitors), 0, 0);
		assertEquals("Giulia Conti", text(card, R.id.textPlayerName));
	}

	/** The user turns the picker's wheel to a value, which the picker reports to its listener. */
	static void spin(NumberPicker picker, int value) {
		// setValueInternal with notify set to true is the path a user's scroll takes, so the
		// value-change listener runs. NumberPicker.setValue passes false and would not notify.
		ReflectionHelpers.callInstanceMethod(picker, "setValueInternal", ClassParameter.from(int.class, value),
				ClassParameter.from(boolean.class, true));
	}
}
