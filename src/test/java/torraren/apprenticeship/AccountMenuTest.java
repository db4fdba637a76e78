/*
 * Drives the feedback, about, share, log-out and exit flows from the user and admin home screens,
 * using ScreenTest's helpers. Each test checks what the screen did: the toasts it showed, the
 * params each web service call sent, the intents it started and whether the local database file
 * still exists. me() relies on logIn having made the current account the last usermaster row.
 */
package torraren.apprenticeship;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

import torraren.apprenticeship.admin_screen.Main2Activity;
import torraren.apprenticeship.other_screen.AboutUs;
import torraren.apprenticeship.other_screen.DevelopedBy;
import torraren.apprenticeship.other_screen.FeedBack;
import torraren.apprenticeship.other_screen.MainActivity;
import torraren.apprenticeship.utils.ConstantsValue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 (feedback), 13 (about), 14 (share) and 15 (log out, exit), from the home screens' menus. */
public class AccountMenuTest extends ScreenTest {

    /**
     * Takes the last usermaster row as the account the latest logIn used; an empty table would
     * throw here.
     */
    private static Map<String, String> me() {
        List<Map<String, String>> users = service.table("usermaster");
        return users.get(users.size() - 1);
    }

    /**
     * Works for EditText fields as well, since they extend TextView.
     */
    private static String field(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackChecksEachFieldThenSendsAndGoesHome() {
        Activity home = logIn("U");
        drawer(home, R.id.feedback);
        Activity form = next(home);
        assertTrue(form instanceof FeedBack);
        // The form opens pre-filled with the logged-in account's name and mobile.
        assertEquals(me().get("name"), field(form, R.id.editText0));
        assertEquals(me().get("mobile"), field(form, R.id.editText01));

        // Fields are checked in the order subject, feedback text, mobile, name. Each click fixes
        // one earlier failure and exposes the next, and none of these attempts reaches
        // addfeedback.
        click(form, R.id.button);
        assertEquals(text(R.string.subject), toast());
        type(form, R.id.editText1, "App");
        click(form, R.id.button);
        assertEquals(text(R.string.enterfeedback), toast());
        type(form, R.id.editText2, "Works well");
        type(form, R.id.editText01, "");
        click(form, R.id.button);
        assertEquals(text(R.string.mobile), toast());
        type(form, R.id.editText0, "");
        click(form, R.id.button);
        assertEquals(text(R.string.name), toast());
        assertNull(service.lastParams("addfeedback"));

        // The form sends only once all four fields are filled; the sent userid is the account's
        // id, not the typed name.
        type(form, R.id.editText0, "Ravi");
        type(form, R.id.editText01, "9812345678");
        click(form, R.id.button);
        assertEquals(text(R.string.sendsuccessfully), toast());
        Map<String, String> sent = service.lastParams("addfeedback");
        assertEquals(me().get("id"), sent.get("userid"));
        assertEquals("Ravi|9812345678|App|Works well",
                sent.get("name") + "|" + sent.get("mobile") + "|" + sent.get("subject") + "|" + sent.get("matter"));
        // The user's form returns to MainActivity, while the admin test below expects
        // Main2Activity.
        assertTrue(next(form) instanceof MainActivity);
    }

    @Test
    public void adminFeedbackGoesBackToTheAdminHomeAndWithoutServiceStays() {
        Activity home = logIn("A");
        drawer(home, R.id.feedback);
        Activity form = next(home);
        type(form, R.id.editText1, "App");
        type(form, R.id.editText2, "Works well");
        click(form, R.id.button);
        assertTrue(next(form) instanceof Main2Activity);

        // With the service down the same click only shows the error toast and starts nothing, so
        // the form stays open.
        serviceDown();
        click(form, R.id.button);
        assertEquals(text(R.string.serviceorinterneterror), toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Taps the view, answers the confirm dialog with Yes and checks the dialer opened with the number. */
    private static void assertDials(Activity screen, int view, String number) {
        click(screen, view);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // The number is passed to the dialer as an ACTION_DIAL intent with a tel: URI built from
        // that row's number; no call is placed directly.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    /** The title and version the About screens show: the app's name and its versionName. */
    private static String version() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Builds app_name + " V " + versionName, the same text the About screens put in
        // R.id.version.
        return text(R.string.app_name) + " V "
                + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    @Test
    public void aboutShowsTheVersionAndDialsTheNumberTapped() throws Exception {
        Activity home = logIn("U");
        drawer(home, R.id.aboutus);
        Activity about = next(home);
        assertTrue(about instanceof DevelopedBy);
        assertEquals(version(), field(about, R.id.version));
        // Each number, and the call icon on its row.
        int[][] rows = {{R.id.no, R.id.imageView43}, {R.id.no1, R.id.imageView3}, {R.id.no2, R.id.imageView31}};
        for (int[] row : rows) {
            // Both the number's text and the call icon on its row must dial the number shown in
            // that row's text view.
            assertDials(about, row[0], field(about, row[0]));
            assertDials(about, row[1], field(about, row[0]));
        }
        // Answering No on the confirm dialog must start nothing.
        click(about, R.id.no);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void aboutUsShowsTheVersionAndDialsTheNumberTapped() throws Exception {
        Activity about = open(AboutUs.class);
        assertEquals(version(), field(about, R.id.version));
        // AboutUs has only the second and third rows, so the R.id.no row isn't checked here.
        int[][] rows = {{R.id.no1, R.id.imageView3}, {R.id.no2, R.id.imageView31}};
        for (int[] row : rows) {
            assertDials(about, row[0], field(about, row[0]));
            assertDials(about, row[1], field(about, row[0]));
        }
    }

    /**
     * The share action wraps a text/plain ACTION_SEND in a chooser. Its subject is the app name,
     * and its text must contain the store path with this package's id.
     */
    private static void assertShareChooser(Activity home) {
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=torraren.apprenticeship"));
    }

    @Test
    public void toolbarAndDrawerShareTheApp() {
        Activity home = logIn("U");
        // The toolbar's share goes through onOptionsItemSelected directly, with the item looked up
        // in the toolbar's menu.
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.shareitem));
        assertShareChooser(home);
        // The admin home shares from its drawer instead of the toolbar.
        Activity admin = logIn("A");
        drawer(admin, R.id.share);
        assertShareChooser(admin);
    }

    private static File database() {
        // The SQLite file named by ConstantsValue.DBname in the app's database directory; whether
        // it exists shows whether logout deleted it.
        return RuntimeEnvironment.getApplication().getDatabasePath(ConstantsValue.DBname);
    }

    @Test
    public void userLogoutNoKeepsTheAppAndExitYesClosesIt() {
        Activity home = logIn("U");
        drawer(home, R.id.logout);
        // button2 of the logout dialog declines: the screen keeps running and the database stays.
        clickInDialog(R.id.button2);
        assertFalse(home.isFinishing());
        assertTrue(database().exists());

        drawer(home, R.id.exit);
        // The exit dialog asks for confirmation in its textView5.
        assertEquals(text(R.string.areyousureyouwanttoexit),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView5)).getText().toString());
        // Confirming exit finishes the screen but keeps the database, unlike the admin logout
        // below.
        clickInDialog(R.id.button1);
        assertTrue(home.isFinishing());
        assertTrue(database().exists());
    }

    @Test
    public void adminBackAsksToExitAndLogoutDeletesTheDatabase() {
        Activity home = logIn("A");
        // Back on the admin home shows a confirm dialog, and declining keeps the screen open.
        home.onBackPressed();
        clickInDialog(R.id.button2);
        assertFalse(home.isFinishing());
        assertTrue(database().exists());

        drawer(home, R.id.logout);
        // Confirming logout finishes the screen and deletes the database file.
        clickInDialog(R.id.button1);
        assertTrue(home.isFinishing());
        assertFalse(database().exists());
    }
}
