/*
 * Checks the results section: SelectionResults' categories and gironi, and ResultsAct's function
 * buttons, with the rows, colours and dialogs that each one shows. The static helpers open
 * ResultsAct and press its buttons. Each helper waits until the latest dialog is no longer
 * showing, which these tests take as the sign that the reply has been handled. MatchCardTest
 * reuses these helpers. Every test here runs logged out.
 */
package c5.live.prod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ResultsTest extends Device {

	@Before
	public void loggedOut() {
		// TOKEN is static, so it is cleared before each test to keep other tests' logins out.
		MainTabAct.TOKEN = "";
	}

	/** ResultsAct opened as SelectionResults opens it, once its start chain has ended. */
	static ResultsAct open(String girone, String title, String token) {
		// Categoria carries the girone code, Titolo the title shown, and TOKEN the login, empty
		// when logged out.
		return open(new Intent().putExtra("Categoria", girone).putExtra("Titolo", title).putExtra("TOKEN", token));
	}

	static ResultsAct open(Intent intent) {
		ResultsAct results = Robolectric.buildActivity(ResultsAct.class, intent).setup().get();
		// setup starts the activity and its first request, and the wait lasts until the latest
		// dialog closes.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return results;
	}

	static void press(ResultsAct results, int button) {
		results.findViewById(button).performClick();
		// Each button starts a request, and the same dialog wait marks its reply as shown.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String dialogText() {
		return text(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), R.id.text);
	}

	@Test
	public void categoriesShowGironiAndColourTagsAndAGironeOpensItsResults() {
		SelectionResults selection = Robolectric.buildActivity(SelectionResults.class).setup().get();
		ExpandableListView list = selection.getExpandableListView();
		// Three categories. Each group row's colour tag is read as a ColorDrawable's colour.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
		assertEquals(R.drawable.bg, shadowOf(list.getBackground()).getCreatedFromResId());
		View serieA2 = list.getExpandableListAdapter().getGroupView(1, false, null, list);
		assertEquals("Serie A2", text(serieA2, R.id.result_title));
		assertEquals(Color.parseColor("#0FFB01"), ((ColorDrawable) serieA2.findViewById(R.id.imageTag).getBackground()).getColor());
		View femminile = list.getExpandableListAdapter().getGroupView(2, false, null, list);
		assertEquals(Color.parseColor("#FF38FD"), ((ColorDrawable) femminile.findViewById(R.id.imageTag).getBackground()).getColor());

		list.expandGroup(0);
		View girone = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("Girone A", text(girone, R.id.result_child));
		// A girone tap starts ResultsAct with its code, a title that joins category and girone,
		// and the current TOKEN, empty here.
		list.performItemClick(girone, 1, 0);
		Intent results = shadowOf(selection).getNextStartedActivity();
		assertEquals(ResultsAct.class.getName(), results.getComponent().getClassName());
		assertEquals("10", results.getStringExtra("Categoria"));
		assertEquals("Serie A - Girone A", results.getStringExtra("Titolo"));
		assertEquals("", results.getStringExtra("TOKEN"));
	}

	@Test
	public void gironeStartsWithTitleRestingTeamAndLatestDay() {
		ResultsAct results = open("10", "Serie A - Girone A", "");
		// The title is looked up from the decor view, which covers the whole window.
		assertEquals("Serie A - Girone A", text(results.getWindow().getDecorView(), R.id.resultTitle));
		TextView resting = (TextView) results.findViewById(R.id.textTeamToSleep);
		assertEquals(View.VISIBLE, resting.getVisibility());
		assertEquals("Lazio Futsal", resting.getText().toString());
		ListView list = (ListView) results.findViewById(R.id.res_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		// A girone that has played shows its resting team and the latest day's two matches.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(list.getHeight() > 0);
		View functions = results.findViewById(R.id.segment_text);
		for (int button : new int[] { R.id.button_one, R.id.button_two, R.id.button_three, R.id.button_four, R.id.button_five, R.id.button_six }) {
			View shown = results.findViewById(button);
			// Every function button must have width and lie within the segment bar, so none is cut
			// off.
			assertTrue(shown.getWidth() > 0 && shown.getLeft() >= 0 && shown.getRight() <= functions.getWidth());
		}
		View first = row(list, 0);
		assertEquals("Milano Five", text(first, R.id.matchTitleHome));
		assertEquals("2-2", text(first, R.id.matchScore));
		assertEquals("Atletico Roma", text(first, R.id.matchTitleVisitors));
		assertEquals("08/12/2026-20:30", text(first, R.id.matchDateText));
		// A finished match's score is grey; the today test checks green for a match in course.
		assertEquals(Color.GRAY, ((TextView) first.findViewById(R.id.matchScore)).getCurrentTextColor());
		waitFor(() -> ((ImageView) first.findViewById(R.id.homeLogo)).getDrawable() != null);
	}

	/** Opens the calendar, expands day 1 and taps its first match; returns the card that ResultsAct starts. */
	static Intent firstMatchCard(ResultsAct results) {
		results.findViewById(R.id.button_one).performClick();
		ExpandableListView days = (ExpandableListView) results.findViewById(R.id.res_expand_listView);
		waitFor(() -> days.getExpandableListAdapter() != null);
		// Five calendar days. The third one's title, "GIORNATA 3", is yellow.
		assertEquals(5, days.getExpandableListAdapter().getGroupCount());
		View third = days.getExpandableListAdapter().getGroupView(2, false, null, days);
		assertEquals("GIORNATA 3", text(third, R.id.txtTitle));
		assertEquals(Color.YELLOW, ((TextView) third.findViewById(R.id.txtTitle)).getCurrentTextColor());

		days.performItemClick(days.getExpandableListAdapter().getGroupView(0, false, null, days), 0, 0);
		// Tapping group 0 requests that day's matches, so the wait needs both a closed dialog and
		// the two children.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && days.getExpandableListAdapter().getChildrenCount(0) == 2);
		View match = days.getExpandableListAdapter().getChildView(0, 0, false, null, days);
		assertEquals("Atletico Roma", text(match, R.id.matchTitleHome));
		assertEquals("3-2", text(match, R.id.matchScore));

		days.performItemClick(match, 1, 0);
		waitFor(() -> shadowOf(results).peekNextStartedActivity() != null);
		return shadowOf(results).getNextStartedActivity();
	}

	@Test
	public void calendarDayShowsItsMatchesAndAMatchOpensItsCard() {
		ResultsAct results = open("10", "Serie A - Girone A", "");
		Intent card = firstMatchCard(results);
		assertEquals(MatchCardActivity.class.getName(), card.getComponent().getClassName());
		assertArrayEquals(new String[] { "Atletico Roma", "Lazio Futsal" }, card.getStringArrayExtra("teams"));
		assertEquals("3-2", card.getStringExtra("score"));
		// matchData holds one entry per goal, as the side, " ||" and the scorer; the 3-2 match
		// gives three Home and two Visitors entries.
		assertArrayEquals(new String[] { "Home ||Marco Rossi", "Home ||Marco Rossi", "Home ||Luca Bianchi", "Visitors ||Paolo Verdi",
				"Visitors ||Paolo Verdi" }, card.getStringArrayExtra("matchData"));
		assertArrayEquals(new String[] { "1", "2", "1" }, card.getStringArrayExtra("ID_Group"));

		ExpandableListView days = (ExpandableListView) results.findViewById(R.id.res_expand_listView);
		// The second match of day 1 carries its own ID_Group and goal entries.
		days.performItemClick(days.getExpandableListAdapter().getChildView(0, 1, true, null, days), 2, 0);
		waitFor(() -> shadowOf(results).peekNextStartedActivity() != null);
		Intent other = shadowOf(results).getNextStartedActivity();
		assertArrayEquals(new String[] { "3", "4", "2" }, other.getStringArrayExtra("ID_Group"));
		assertArrayEquals(new String[] { "Home ||Ciro Esposito", "Visitors ||Davide Ferrari" }, other.getStringArrayExtra("matchData"));
	}

	@Test
	public void standingsListPlacesAndPointsAndATeamShowsItsInfo() {
		ResultsAct results = open("10", "Serie A - Girone A", "");
		press(results, R.id.button_two);
		ListView list = (ListView) results.findViewById(R.id.res_list);
		assertEquals(5, list.getAdapter().getCount());
		// Integer.MAX_VALUE lets the first row pass. Each later row must have no more points than
		// the row above it, and positions run from 1 to 5.
		int previous = Integer.MAX_VALUE;
		for (int i = 0; i < 5; i++) {
			View row = row(list, i);
			assertEquals("" + (i + 1), text(row, R.id.txtPos));
			int points = Integer.parseInt(text(row, R.id.txtChartPoints));
			assertTrue(points <= previous);
			previous = points;
		}
		View second = row(list, 1);
		list.performItemClick(second, 1, 1);
		Map<String, String> info = Map.of("Atletico Roma", "Roma, fondata nel 1998", "Lazio Futsal", "Roma, fondata nel 2004", "Napoli C5",
				"Napoli, fondata nel 2001", "Torino Calcetto", "Torino, fondata nel 1995", "Milano Five", "Milano, fondata nel 2010");
		// The expected text is looked up by the tapped team's name, so the check holds whichever
		// team is in second place.
		assertEquals(info.get(text(second, R.id.txtTitle)), dialogText());
	}

	@Test
	public void teamsShowLogosAndATeamShowsItsInfo() {
		ResultsAct results = open("10", "Serie A - Girone A", "");
		press(results, R.id.button_four);
		ListView list = (ListView) results.findViewById(R.id.res_list);
		assertEquals(5, list.getAdapter().getCount());
		View napoli = null;
		// The team is found by name and not by position, so the test does not depend on the list's
		// order.
		for (int i = 0; i < 5; i++) if (text(row(list, i), R.id.txtTitle).equals("Napoli C5")) napoli = row(list, i);
		View logo = napoli.findViewById(R.id.imgIcon);
		waitFor(() -> ((ImageView) logo).getDrawable() != null);
		list.performItemClick(napoli, 2, 2);
		assertEquals("Napoli, fondata nel 2001", dialogText());
	}

	@Test
	public void scorersListGoalsAndAScorerShowsThem() {
		ResultsAct results = open("10", "Serie A - Girone A", "");
		press(results, R.id.button_five);
		ListView list = (ListView) results.findViewById(R.id.res_list);
		// At least nine scorers, and the first has no fewer goals than the second.
		assertTrue(list.getAdapter().getCount() >= 9);
		View best = row(list, 0);
		assertTrue(Integer.parseInt(text(best, R.id.txtChartPoints)) >= Integer.parseInt(text(row(list, 1), R.id.txtChartPoints)));
		list.performItemClick(best, 0, 0);
		// Tapping a scorer shows "Goal : " followed by their goal count.
		assertEquals("Goal : " + text(best, R.id.txtChartPoints), dialogText());
	}

	@Test
	public void todayShowsRestingTeamAndMatchesInCourseThatRefreshAndOpenTheirCard() {
		ResultsAct results = open("10", "Serie A - Girone A", "");
		press(results, R.id.button_six);
		assertEquals("Lazio Futsal", text(results.getWindow().getDecorView(), R.id.textTeamToSleep));
		ListView list = (ListView) results.findViewById(R.id.res_list);
		View live = row(list, 0);
		assertEquals("Torino Calcetto", text(live, R.id.matchTitleHome));
		// Green marks a match in course.
		assertEquals(Color.GREEN, ((TextView) live.findViewById(R.id.matchScore)).getCurrentTextColor());
		View refresh = results.findViewById(R.id.btnRefresh);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		assertTrue(refresh.getWidth() > 0);
		Object shown = list.getAdapter();
		refresh.performClick();
		// Refresh asks for today's matches again; a new adapter and a closed dialog mark the
		// reply.
		waitFor(() -> list.getAdapter() != shown && !ShadowDialog.getLatestDialog().isShowing());

		list.performItemClick(row(list, 0), 0, 0);
		waitFor(() -> shadowOf(results).peekNextStartedActivity() != null);
		Intent card = shadowOf(results).getNextStartedActivity();
		assertArrayEquals(new String[] { "Torino Calcetto", "Milano Five" }, card.getStringArrayExtra("teams"));
		// The live match's card has one home goal entry.
		assertArrayEquals(new String[] { "Home ||Simone Romano" }, card.getStringArrayExtra("matchData"));
	}

	@Test
	public void legendShowsTheMatchInCourseSignOnWhite() {
		ResultsAct results = open("10", "Serie A - Girone A", "");
		results.findViewById(R.id.legendButton).performClick();
		View legend = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(Color.WHITE, ((ColorDrawable) legend.getBackground()).getColor());
		// The legend dialog's view has a white background and shows the match-in-course image.
		assertEquals(R.drawable.partita_in_corso, shadowOf(((ImageView) legend.findViewById(R.id.infoImage)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void gironeWithNothingPlayedShowsItsRestingTeamAndNoLatestDayOrScorers() {
		ResultsAct results = open("20", "Serie A2 - Girone B", "");
		assertEquals("Bari Calcetto", text(results.getWindow().getDecorView(), R.id.textTeamToSleep));
		ListView list = (ListView) results.findViewById(R.id.res_list);
		// With no latest day to show, the list is gone and latestDayData stays null; with no
		// scorers, players stays null too.
		assertEquals(View.GONE, list.getVisibility());
		assertNull(results.latestDayData);
		press(results, R.id.button_five);
		assertEquals(View.GONE, list.getVisibility());
		assertNull(results.players);
		// Branch 1 with a reply that holds no standings leaves chart null.
		results.functionSelected = 1;
		results.updateObjects("<C5Live></C5Live>");
		assertNull(results.chart);
		press(results, R.id.button_two);
		// Pressing standings still lists the teams, and the first row shows 0 points.
		assertEquals("0", text(row(list, 0), R.id.txtChartPoints));
	}
}
