/*
 * Robolectric tests of a candidate's registration forms: filling and sending a new one, listing
 * and narrowing the candidate's registrations, and editing one. candidate() seeds "userregmaster"
 * rows on the stub before logging in, so those rows come with the login sync, while a row added
 * later appears only through the drawer's own fetch. Spinners are driven by select(), which
 * settles the looper so their listeners run. submitFails and assertSent check, through the toast,
 * the started screens and the stub's params recorded per script, whether a submit was refused or
 * what it sent.
 */
package torraren.apprenticeship;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import torraren.apprenticeship.other_screen.MainActivity;
import torraren.apprenticeship.user_trsc_screen.UserForm;
import torraren.apprenticeship.user_trsc_screen.UserFormDetail;
import torraren.apprenticeship.user_trsc_screen.UserFormHeader;
import torraren.apprenticeship.utils.ConstantsValue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-9: a candidate's new registration form, the list of registrations, editing one. */
public class RegistrationFormTest extends ScreenTest {

    /**
     * Set by candidate(); addRegistration reads it for a null userid, so it must run after
     * candidate().
     */
    private Map<String, String> user;

    /** Logs in a candidate with these registrations on the service: id, name, qualification, trade, userid (null: the candidate's). */
    private Activity candidate(String... rows) {
        user = account("U", "9876500001");
        for (int i = 0; i < rows.length; i += 5) addRegistration(rows[i], rows[i + 1], rows[i + 2], rows[i + 3], rows[i + 4]);
        return logIn(user);
    }

    private void addRegistration(String id, String name, String qualification, String trade, String userid) {
        Map<String, String> row = new LinkedHashMap<>();
        // A null userid means the current candidate's id; any other value, such as "999", gives
        // another user's row, which the list must not show. The fixed columns let the edit test
        // expect the stored "05-Mar-2024" and "10:15:00".
        String[] cols = {"id", id, "userid", userid != null ? userid : user.get("id"), "candidatename", name,
                "whatsApp", "9822000001", "alternateNumber", "9822000002", "email", "c@example.com",
                "state", "Maharashtra", "district", "Nagpur", "tahsil", "", "qualification", qualification,
                "tradebranch", trade, "instituteName", "Govt ITI Nagpur", "passingyear", "2019",
                "entrydate", "05-Mar-2024", "entrytime", "10:15:00", "itipass", "ITI Pass", "itiappear", "",
                "resultawaited", "", "fail", "", "dob", "09-May-2001"};
        for (int i = 0; i < cols.length; i += 2) row.put(cols[i], cols[i + 1]);
        service.table("userregmaster").add(row);
    }

    /**
     * Compares the given string with each adapter object, so only an equal item matches; an absent
     * item fails with the list of what the spinner holds.
     */
    private static void select(Activity screen, int spinner, String item) {
        Spinner sp = screen.findViewById(spinner);
        for (int i = 0; i < sp.getCount(); i++) {
            if (item.equals(sp.getItemAtPosition(i))) {
                sp.setSelection(i, false); // as a tap does: the listener gets the row's view when the looper settles
                settle();
                return;
            }
        }
        throw new AssertionError(item + " not in " + items(sp));
    }

    /**
     * String.valueOf turns a null item into "null" instead of failing.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add(String.valueOf(spinner.getItemAtPosition(i)));
        return items;
    }

    private static String field(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Asserts the last params the script got: key, value, key, value... */
    private static void assertSent(String script, String... expected) {
        Map<String, String> sent = service.lastParams(script);
        // Each key is the assertion message, so a mismatch names the field; keys not listed are
        // not checked.
        for (int i = 0; i < expected.length; i += 2) assertEquals(expected[i], expected[i + 1], sent.get(expected[i]));
    }

    private static String selected(Activity screen, int spinner) {
        return String.valueOf(((Spinner) screen.findViewById(spinner)).getSelectedItem());
    }

    private static boolean shown(Activity screen, int id) {
        // INVISIBLE and GONE both count as hidden.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The candidate names the list shows. */
    private static List<String> names(Activity header) {
        // Builds every row afresh and reads candidatename in the adapter's order, so the result
        // follows any narrowing in force.
        ListView list = header.findViewById(R.id.lvProducts);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.candidatename)).getText().toString());
        }
        return names;
    }

    /**
     * Clicks submit, which settles, asserts no screen was started, and returns the latest toast
     * for the caller to compare.
     */
    private static String submitFails(Activity form) {
        click(form, R.id.button1);
        assertNull(shadowOf(form).getNextStartedActivity());
        return toast();
    }

    @Test
    public void newFormFromButtonOrDrawerIsSentAndGoesHome() {
        // The drawer's item is checked to start UserForm, and that intent is consumed; the form
        // used below is the one opened from the home screen's button1.
        Activity home = candidate();
        drawer(home, R.id.newRegistration);
        assertNextScreen(home, UserForm.class);
        click(home, R.id.button1);
        Activity form = next(home);
        type(form, R.id.candidatename, "Asha Patil");
        type(form, R.id.whatsApp, "9822000001");
        type(form, R.id.alternateNumber, "9822000002");
        type(form, R.id.email, "asha@example.com");
        select(form, R.id.state, "Maharashtra");
        // Choosing a state fills the district spinner: the select prompt first, then that state's
        // districts.
        assertEquals(List.of(text(R.string.select), "Pune", "Nagpur", "Nashik"), items(form.findViewById(R.id.district)));
        select(form, R.id.district, "Nagpur");
        select(form, R.id.qualification, "ITI");
        select(form, R.id.tradebranch1, "Fitter");
        select(form, R.id.itiresultstatus, "ITI Pass");
        type(form, R.id.instituteName, "Govt ITI Nagpur");
        type(form, R.id.passingyear, "2019");
        click(form, R.id.dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May, which the field shows as "09-May-2001".
        picker.updateDate(2001, 4, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("09-May-2001", field(form, R.id.dob));
        click(form, R.id.button1);
        // entrydate is today's value from ConstantsValue, unlike an edit, which resends the stored
        // one.
        assertSent("userRegistration", "userid", user.get("id"), "candidatename", "Asha Patil",
                "whatsApp", "9822000001", "alternateNumber", "9822000002", "email", "asha@example.com",
                "state", "Maharashtra", "district", "Nagpur", "qualification", "ITI", "tradebranch", "Fitter",
                "itipass", "ITI Pass", "instituteName", "Govt ITI Nagpur", "passingyear", "2019",
                "dob", "09-May-2001", "entrydate", ConstantsValue.TodayDate);
        assertEquals(text(R.string.registrationSuccessfullydone), toast());
        assertNextScreen(form, MainActivity.class);
    }

    @Test
    public void qualificationShowsItsTradeListOtherFieldOrItiStatus() {
        Activity home = candidate();
        click(home, R.id.button1);
        Activity form = next(home);
        int[] parts = {R.id.tradebranch1, R.id.tradebranch2, R.id.tradebranch3, R.id.otherQualificationet, R.id.itilay};
        String[] choices = {"ITI", "Diploma", "BE / B.Tech", "Other Qualification"};
        // Each string has one digit per entry of parts, 1 for visible: for "ITI", "10001" means
        // tradebranch1 and itilay show, while the two other trade lists and the
        // other-qualification field stay hidden.
        String[] shows = {"10001", "01000", "00100", "00010"};
        for (int c = 0; c < choices.length; c++) {
            select(form, R.id.qualification, choices[c]);
            StringBuilder seen = new StringBuilder();
            for (int part : parts) seen.append(shown(form, part) ? '1' : '0');
            // The choice is the message, so a failure names the qualification that showed the
            // wrong parts.
            assertEquals(choices[c], shows[c], seen.toString());
        }
    }

    @Test
    public void eachFieldCheckShowsItsToastAndSendsNothing() {
        Activity home = candidate();
        click(home, R.id.button1);
        Activity form = next(home);
        type(form, R.id.candidatename, "Asha");
        assertEquals(text(R.string.candidatename), submitFails(form));
        type(form, R.id.candidatename, "Asha Patil");
        type(form, R.id.whatsApp, "982200000");
        assertEquals(text(R.string.whatsApp), submitFails(form));
        type(form, R.id.whatsApp, "9822000001");
        type(form, R.id.alternateNumber, "982200000");
        assertEquals(text(R.string.alternateNumber), submitFails(form));
        type(form, R.id.alternateNumber, "9822000002");
        type(form, R.id.email, "a@b.c");
        assertEquals(text(R.string.email), submitFails(form));
        type(form, R.id.email, "asha@example.com");
        assertEquals(text(R.string.state), submitFails(form));
        select(form, R.id.state, "Gujarat");
        assertEquals(text(R.string.district), submitFails(form));
        select(form, R.id.district, "Surat");
        assertEquals(text(R.string.qualification), submitFails(form));
        // No trade is chosen yet, so once ITI is the qualification the trade check comes next.
        select(form, R.id.qualification, "Diploma");
        select(form, R.id.qualification, "ITI");
        assertEquals(text(R.string.tradebranch), submitFails(form));
        select(form, R.id.tradebranch1, "Welder");
        select(form, R.id.qualification, "Diploma"); // Welder is ITI's trade, not a Diploma branch
        assertEquals(text(R.string.tradebranch), submitFails(form));
        select(form, R.id.qualification, "ITI");
        type(form, R.id.instituteName, "Govt");
        assertEquals(text(R.string.instituteName), submitFails(form));
        type(form, R.id.instituteName, "Govt ITI Surat");
        type(form, R.id.passingyear, "201");
        assertEquals(text(R.string.passingyear), submitFails(form));
        type(form, R.id.passingyear, "2019");
        // With ITI and every other field valid, the ITI result status is still required.
        assertEquals(text(R.string.itistatus), submitFails(form));
        select(form, R.id.qualification, "Other Qualification");
        // With Other Qualification chosen and its text empty, the toast is that literal text, not
        // a string resource.
        assertEquals("Other Qualification", submitFails(form));
        // None of the refused submits reached userRegistration.
        assertNull(service.lastParams("userRegistration"));

        type(form, R.id.otherQualification, "B.Sc");
        // With every field valid and the stub stopped, the submit reaches the request and fails
        // with the service error toast, still starting no screen.
        serviceDown();
        assertEquals(text(R.string.serviceorinterneterror), submitFails(form));
    }

    /** The candidate's registrations 1-3 (3 on the service only after login) and another user's 4, listed. */
    private Activity registrations() {
        // Registrations 1, 2 and 4 exist at login, 4 belonging to user "999"; 3 is added
        // afterwards.
        Activity home = candidate("1", "Asha Patil", "ITI", "Fitter", null,
                "2", "Ravi Kumar", "Diploma", "Mechanical", null,
                "4", "Amit Other", "ITI", "Fitter", "999");
        addRegistration("3", "Anil Shah", "ITI", "Turner", null); // only the drawer's sync brings this one
        drawer(home, R.id.viewwRegistration);
        Activity header = next(home);
        assertTrue(header instanceof UserFormHeader);
        return header;
    }

    @Test
    public void viewRegistrationsListsOwnAndNarrowsByTradeAndName() throws Exception {
        Activity header = registrations();
        // Rows come by descending id, 3, 2, 1, with 4 left out; seeing 3 shows the drawer fetched
        // again after login.
        assertEquals(List.of("Anil Shah", "Ravi Kumar", "Asha Patil"), names(header));
        select(header, R.id.qualification, "ITI");
        assertTrue(shown(header, R.id.tradebranch1));
        select(header, R.id.tradebranch1, "Fitter");
        // Within ITI, Fitter keeps Asha Patil and drops Anil Shah, a Turner; Amit Other, also an
        // ITI Fitter, is absent because the row is another user's.
        assertEquals(List.of("Asha Patil"), names(header));
        // Going back to the select prompt lifts the qualification filter, so all three rows
        // return.
        select(header, R.id.qualification, text(R.string.select));
        assertEquals(3, names(header).size());
        type(header, R.id.autoCompleteTextView1, "a");
        // The name narrowing arrives from another thread, so the looper is settled until it lands;
        // "Ravi Kumar" is dropped although it contains an "a", so the match is not a plain
        // substring test.
        settleUntil(() -> names(header).size() == 2);
        assertEquals(List.of("Anil Shah", "Asha Patil"), names(header));
        // imageView2 clears the name filter, and the three rows come back.
        click(header, R.id.imageView2);
        settleUntil(() -> names(header).size() == 3);
    }

    @Test
    public void viewRegistrationsNarrowsByQualification() {
        Activity header = registrations();
        select(header, R.id.qualification, "ITI");
        // Ravi Kumar is the one Diploma row, so ITI keeps the other two, still by descending id.
        assertEquals(List.of("Anil Shah", "Asha Patil"), names(header));
    }

    @Test
    public void viewRegistrationsWithNoneOrNoServiceShowsItsToast() {
        Activity home = candidate();
        drawer(home, R.id.viewwRegistration);
        // With no rows the drawer shows the no-records toast; with the stub stopped it shows
        // try-again.
        assertEquals(text(R.string.noanytrscfound), toast());
        serviceDown();
        drawer(home, R.id.viewwRegistration);
        assertEquals(text(R.string.pleasetryagain), toast());
        // logIn's next() drained earlier intents, so null means neither drawer tap started a
        // screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Opens the form of the first listed registration, as a tap on its row does. */
    private Activity editFirst(Activity home) {
        drawer(home, R.id.viewwRegistration);
        Activity header = next(home);
        ListView list = header.findViewById(R.id.lvProducts);
        // performItemClick with position 0 and id 0 calls the list's item listener as a tap would,
        // and next() opens the started screen with its intent.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return next(header);
    }

    @Test
    public void editFillsTheFormAndSendsTheUpdateWithItsStoredEntry() {
        Activity home = candidate("7", "Asha Patil", "ITI", "Fitter", null);
        Activity form = editFirst(home);
        assertTrue(form instanceof UserFormDetail);
        // The form is filled from the stored row: text fields directly, and each spinner set at
        // the stored value.
        assertEquals("Asha Patil", field(form, R.id.candidatename));
        assertEquals("9822000001", field(form, R.id.whatsApp));
        assertEquals("Govt ITI Nagpur", field(form, R.id.instituteName));
        assertEquals("09-May-2001", field(form, R.id.dob));
        assertEquals("Maharashtra", selected(form, R.id.state));
        assertEquals("Nagpur", selected(form, R.id.district));
        assertEquals("ITI", selected(form, R.id.qualification));
        assertEquals("Fitter", selected(form, R.id.tradebranch1));
        assertEquals("ITI Pass", selected(form, R.id.itiresultstatus));
        // "Raj" is refused like a short name on a new form, and nothing reaches the update script.
        type(form, R.id.candidatename, "Raj");
        assertEquals(text(R.string.candidatename), submitFails(form));
        assertNull(service.lastParams("userRegistrationUpdate"));
        type(form, R.id.candidatename, "Asha P. Patil");
        click(form, R.id.button1);
        // proid is the registration's id, and entrydate and entrytime are the stored row's values,
        // not today's.
        assertSent("userRegistrationUpdate", "proid", "7", "entrydate", "05-Mar-2024", "entrytime", "10:15:00",
                "userid", user.get("id"), "candidatename", "Asha P. Patil", "district", "Nagpur", "tradebranch", "Fitter");
        assertEquals(text(R.string.registrationSuccessfullydone), toast());
        assertNextScreen(form, MainActivity.class);
    }

    @Test
    public void editWhenServiceAnswersNoneOrNotAtAllShowsItsToast() {
        Activity home = candidate("7", "Asha Patil", "ITI", "Fitter", null);
        Activity form = editFirst(home);
        // Emptying the table after the form opened leaves the service no row for the update,
        // giving the try-again toast; stopping the stub then gives the service error toast.
        service.table("userregmaster").clear();
        assertEquals(text(R.string.pleasetryagain), submitFails(form));
        serviceDown();
        assertEquals(text(R.string.serviceorinterneterror), submitFails(form));
    }
}
