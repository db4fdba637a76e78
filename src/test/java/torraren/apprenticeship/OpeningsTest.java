/*
 * Robolectric tests of the candidate home screen's openings list, built on ScreenTest's stub
 * service and login helpers. Each test seeds "cmpregmaster" rows through opening() before logIn,
 * then settles the main looper so the fetched list reaches the ListView. It then builds rows
 * through the adapter with row() and reads them with text(). Applying needs a "userregmaster" row
 * owned by the logged-in user, which candidateWithOwnForm seeds first. The apply request is
 * checked through the stub's recorded "applycmp" params.
 */
package torraren.apprenticeship;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import torraren.apprenticeship.other_screen.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-6: a candidate's company openings on MainActivity; applying; calling. */
public class OpeningsTest extends ScreenTest {

    /**
     * Only id, company, facility and status vary; the tests expect only status "Y" rows to be
     * listed.
     */
    private static void opening(String id, String company, String facility, String status) {
        Map<String, String> row = new LinkedHashMap<>();
        String[] cols = {"id", id, "userid", "1", "companyname", company, "companyprofile", "Press shop",
                "qualification", "ITI", "experience", "Fresher", "joblocation", "Pune", "stipenddalary", "9000",
                "entrydate", "05-Mar-2024", "entrytime", "10:00:00", "facility", facility, "status", status};
        // cols alternates column name and value, so the loop steps by two; its 24 entries give 12
        // columns, kept in order by LinkedHashMap.
        for (int i = 0; i < cols.length; i += 2) row.put(cols[i], cols[i + 1]);
        service.table("cmpregmaster").add(row);
    }

    /**
     * Asks the adapter for a new view with nothing to recycle, so each call shows the adapter's
     * current data; the apply tests call it again after the click for that reason.
     */
    private static View row(Activity home, int position) {
        ListView list = home.findViewById(R.id.lvProducts);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Map<String, String> user;

    /** Home of a candidate whose registration form the login sync stored, with one active opening. */
    private Activity candidateWithOwnForm() {
        opening("1", "Acme Tools", "Bus", "Y");
        user = account("U", "9876500001");
        // The form's userid equals the account's id, which makes it the candidate's own; without
        // such a row, applying stops at the addyourregform toast.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("id", "1");
        form.put("userid", user.get("id"));
        service.table("userregmaster").add(form);
        Activity home = logIn(user);
        settle();
        return home;
    }

    @Test
    public void homeListsTheActiveOpeningsWithTheirDetails() {
        opening("1", "Acme Tools", "Bus", "Y");
        opening("2", "Closed Works", "Canteen", "N");
        opening("3", "Bright Gears", "", "Y");
        // Id 2 has status "N", so two rows are listed, id 3 before id 1: position 0 is Bright
        // Gears, whose empty facility shows as "N/A", and position 1 is Acme Tools.
        Activity home = logIn("U");
        settle();
        ListView list = home.findViewById(R.id.lvProducts);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(home, 0), second = row(home, 1);
        assertEquals("Bright Gears", text(first, R.id.companyname));
        assertEquals("N/A", text(first, R.id.facility));
        // ids and shown are parallel: each shown value is the text expected in the second row's
        // view at the same index; button11 is read as a TextView, since Button extends it.
        int[] ids = {R.id.companyname, R.id.companyprofile, R.id.qualification, R.id.experience, R.id.joblocation,
                R.id.stipenddalary, R.id.entrydate, R.id.facility, R.id.button11};
        String[] shown = {"Acme Tools", "Press shop", "ITI", "Fresher", "Pune", "9000", "05-Mar-2024", "Bus", text(R.string.apply)};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(second, ids[i]));
        ArrayList<View> prompts = new ArrayList<>();
        // findViewsWithText matches any view whose text contains "Please", ignoring case, so an
        // empty result means the row shows no prompt.
        second.findViewsWithText(prompts, "Please", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, prompts.size());
    }

    @Test
    public void openingsOfflineShowNoNetwork() {
        // Logging in while online and dropping the network afterwards leaves only the openings
        // fetch of the newly opened home screen to meet the missing network.
        logIn("U");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        open(MainActivity.class);
        assertEquals(text(R.string.nonetworkconnection), toast());
    }

    @Test
    public void openingsWithoutServiceShowTryAgain() {
        logIn("U");
        serviceDown();
        open(MainActivity.class);
        settle();
        assertEquals(text(R.string.pleasetryagain), toast());
    }

    @Test
    public void applyWithoutOwnRegistrationFormAsksForIt() {
        opening("1", "Acme Tools", "Bus", "Y");
        Activity home = logIn("U");
        settle();
        row(home, 0).findViewById(R.id.button11).performClick();
        settle();
        assertEquals(text(R.string.addyourregform), toast());
        // Null params mean the apply request never reached the service.
        assertNull(service.lastParams("applycmp"));
    }

    @Test
    public void applySendsAndTheRowShowsAppliedDisabled() throws Exception {
        Activity home = candidateWithOwnForm();
        row(home, 0).findViewById(R.id.button11).performClick();
        // The apply result is posted from another thread, so the looper is settled repeatedly
        // until the success toast appears; cmpid "1" is the seeded opening's id.
        settleUntil(() -> text(R.string.applysuccess).equals(toast()));
        assertEquals(user.get("id"), service.lastParams("applycmp").get("userid"));
        assertEquals("1", service.lastParams("applycmp").get("cmpid"));
        // A freshly built row also shows Applied and a disabled button, so the adapter's data
        // records the application, not just the clicked view.
        View apply = row(home, 0).findViewById(R.id.button11);
        assertEquals(text(R.string.applied), ((TextView) apply).getText().toString());
        assertFalse(apply.isEnabled());
    }

    @Test
    public void applyWithoutServiceShowsErrorAndStaysOpen() throws Exception {
        Activity home = candidateWithOwnForm();
        // Stopping the stub after login means the own form was already synced, so only the apply
        // request itself fails.
        serviceDown();
        row(home, 0).findViewById(R.id.button11).performClick();
        settleUntil(() -> text(R.string.serviceorinterneterror).equals(toast()));
        View apply = row(home, 0).findViewById(R.id.button11);
        assertEquals(text(R.string.apply), ((TextView) apply).getText().toString());
        assertTrue(apply.isEnabled());
    }

    @Test
    public void callDialsEitherNumberShown() {
        opening("1", "Acme Tools", "Bus", "Y");
        Activity home = logIn("U");
        settle();
        // Each pass reopens the numbers dialog from a fresh row, picks one number, confirms, and
        // expects a dial intent with "tel:" plus that number's text; getNextStartedActivity
        // consumes the intent, so the second pass reads its own.
        for (int button : new int[]{R.id.button1, R.id.button2}) {
            row(home, 0).findViewById(R.id.button12).performClick();
            Dialog numbers = ShadowDialog.getLatestDialog();
            TextView number = numbers.findViewById(button);
            number.performClick();
            settle();
            assertFalse(numbers.isShowing());
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(text(R.string.doyouwanttocontactwiththis), shadowOf(confirm).getMessage().toString());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            Intent dial = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + number.getText(), dial.getDataString());
        }
    }
}
