/*
 * Tests news feeds end to end. Rows added to the service's newsfeeds table are fetched and listed
 * in NewsFeeds, and the admin's status view orders them by date. The admin's AddNewsFeeds form
 * checks the subject and then the matter, posts to addnewsfeeds and returns home. Also covers the
 * empty-list and outage toasts, and the company admin's general-info dialog button.
 */
package torraren.apprenticeship;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import torraren.apprenticeship.admin_screen.AddNewsFeeds;
import torraren.apprenticeship.admin_screen.Main2Activity;
import torraren.apprenticeship.admin_screen.UserFormHeaderStatic;
import torraren.apprenticeship.other_screen.NewsFeeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 (news feeds), 24 (posting one) and 25 (the company admin's general info). */
public class NewsFeedsTest extends ScreenTest {

    /**
     * Appends a feed from user 1 with the next id (table size + 1, so 1, 2, 3 and so on). Its
     * matter is "About " plus the subject, and its time is fixed.
     */
    private static void feed(String subject, String date) {
        service.table("newsfeeds").add(Map.of("id", String.valueOf(service.table("newsfeeds").size() + 1),
                "userid", "1", "subject", subject, "matter", "About " + subject, "datevalstamp", date,
                "timevalstamp", "10:00:00"));
    }

    /**
     * The id of the last usermaster row, which is the account logIn made.
     */
    private static String myId() {
        List<Map<String, String>> users = service.table("usermaster");
        return users.get(users.size() - 1).get("id");
    }

    /** Each row's subject, matter and date, as NewsFeeds lists them. */
    private static List<String> rows(Activity news) {
        ListView list = news.findViewById(R.id.lvProducts);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row through the adapter with no recycled view, so rows off screen are
            // read too.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.subject)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.matter)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.datevalstamp)).getText());
        }
        return rows;
    }

    /** The admin's news tile, then the dialog's button: 1 full registration, 2 status. */
    private static void newsTile(Activity home, int button) {
        click(home, R.id.button7);
        clickInDialog(button);
    }

    @Test
    public void drawerNewsFeedsSyncsAndListsThem() {
        feed("Holiday", "01-May-2025");
        Activity home = logIn("U");
        drawer(home, R.id.newsfeeds);
        Activity news = next(home);
        assertTrue(news instanceof NewsFeeds);
        assertEquals(List.of("Holiday|About Holiday|01-May-2025"), rows(news));
        // The fetch sends the logged-in user's id.
        assertEquals(myId(), service.lastParams("get_all_newsfeeds").get("id"));
    }

    @Test
    public void newsButtonWithoutFeedsClosesTheListAndWithoutServiceAsksToRetry() {
        Activity home = logIn("U");
        // The home's button2 also opens the news list; with no feeds the list shows its toast and
        // finishes itself.
        click(home, R.id.button2);
        Activity news = next(home);
        assertEquals(text(R.string.noanytrscfound), toast());
        assertTrue(news.isFinishing());

        // With the service down the list screen isn't started at all.
        serviceDown();
        click(home, R.id.button2);
        assertEquals(text(R.string.pleasetryagain), toast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }


    @Test
    public void adminNewsStatusListsFeedsByDate() {
        // The feeds are added out of order with January dates (20, 02, 28, 10). The expected
        // First, Second, Third, Fourth can only come from sorting by date: 02, 10, 20, 28.
        feed("Third", "20-Jan-2025");
        feed("First", "02-Jan-2025");
        feed("Fourth", "28-Jan-2025");
        feed("Second", "10-Jan-2025");
        Activity home = logIn("A");
        newsTile(home, R.id.button2);
        List<String> subjects = new ArrayList<>();
        // Keeps only the subject, the part before the first "|".
        for (String row : rows(next(home))) subjects.add(row.split("\\|")[0]);
        assertEquals(List.of("First", "Second", "Third", "Fourth"), subjects);
    }

    @Test
    public void adminPostsANewsFeedThatThenShowsInTheList() {
        Activity home = logIn("A");
        newsTile(home, R.id.button1);
        Activity add = next(home);
        assertTrue(add instanceof AddNewsFeeds);
        // The subject is checked before the matter, and neither failure posts anything.
        click(add, R.id.button);
        assertEquals(text(R.string.subject), toast());
        type(add, R.id.editText1, "Exams");
        click(add, R.id.button);
        assertEquals(text(R.string.enterfeedback), toast());
        assertNull(service.lastParams("addnewsfeeds"));

        type(add, R.id.editText2, "Exams start on Monday");
        click(add, R.id.button);
        assertEquals(text(R.string.sendsuccessfully), toast());
        Map<String, String> sent = service.lastParams("addnewsfeeds");
        assertEquals("Exams", sent.get("subject"));
        assertEquals("Exams start on Monday", sent.get("matter"));
        assertEquals(myId(), sent.get("userid"));
        // After posting, the form opens Main2Activity, and the new feed is listed from there.
        Activity again = next(add);
        assertTrue(again instanceof Main2Activity);

        newsTile(again, R.id.button2);
        List<String> rows = rows(next(again));
        assertEquals(1, rows.size());
        // Only the subject and matter are compared; the date part is left unchecked.
        assertTrue(rows.get(0), rows.get(0).startsWith("Exams|Exams start on Monday|"));
    }

    @Test
    public void postingWithoutServiceShowsTheErrorAndStays() {
        Activity home = logIn("A");
        newsTile(home, R.id.button1);
        Activity add = next(home);
        type(add, R.id.editText1, "Exams");
        type(add, R.id.editText2, "Monday");
        // The service goes down after the fields are filled, so only the request fails.
        serviceDown();
        click(add, R.id.button);
        assertEquals(text(R.string.serviceorinterneterror), toast());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void companyAdminGeneralInfoOpensTheStaticForm() {
        Activity home = logIn("C");
        // In the company admin's button5 dialog, button1 is labelled general info. Tapping it
        // closes the dialog and opens UserFormHeaderStatic.
        click(home, R.id.button5);
        Button general = ShadowDialog.getLatestDialog().findViewById(R.id.button1);
        assertEquals(text(R.string.geninfo), general.getText().toString());
        clickInDialog(R.id.button1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(next(home) instanceof UserFormHeaderStatic);
    }
}
