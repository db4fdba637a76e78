/*
 * Tests openings end to end. CompanyForm posts to cmpRegistration, and CompanyHeader lists
 * cmpregmaster rows fetched through get_all_cmp_reg. A long-press menu toggles status through
 * UpdateCmpActivestatus, and CompanyDetail sends edits to cmpRegistrationUpdate. The parallel
 * KEYS, FIELDS, TOASTS and VALUES arrays drive both filling and checking the forms, so they must
 * keep the same length and order. A row removed from the service table brings the pleasetryagain
 * refusal, and serviceDown the outage toast.
 */
package torraren.apprenticeship;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torraren.apprenticeship.admin_screen.CompanyDetail;
import torraren.apprenticeship.admin_screen.CompanyForm;
import torraren.apprenticeship.admin_screen.CompanyHeader;
import torraren.apprenticeship.admin_screen.Main2Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20 to 23: adding, listing, activating and editing openings as an admin or company admin. */
public class OpeningsAdminTest extends ScreenTest {

    // The form's fields; each has a column, a view id and a toast of the same name.
    private static final String[] KEYS = {"companyname", "companyprofile", "qualification", "experience",
            "joblocation", "stipenddalary", "facility"};
    /**
     * In the same order as KEYS: index i of FIELDS, TOASTS and VALUES all belong to KEYS[i].
     */
    private static final int[] FIELDS = {R.id.companyname, R.id.companyprofile, R.id.qualification,
            R.id.experience, R.id.joblocation, R.id.stipenddalary, R.id.facility};
    private static final int[] TOASTS = {R.string.companyname, R.string.companyprofile, R.string.qualification,
            R.string.experience, R.string.joblocation, R.string.stipenddalary, R.string.facility};
    /**
     * Typed into a new form and seeded into opening rows; the edit test expects the detail screen
     * to show them back.
     */
    private static final String[] VALUES = {"Acme Tools", "Machining", "B.Sc", "None", "Pune", "9000",
            "Canteen"};

    /**
     * Seeds a cmpregmaster row from VALUES, then sets its owner, name and status. Its id is the
     * table size plus one, so the first row in a test gets "1", the cmpid the update tests expect.
     */
    private static Map<String, String> opening(String userid, String name, String status) {
        Map<String, String> row = new HashMap<>();
        for (int i = 0; i < KEYS.length; i++) row.put(KEYS[i], VALUES[i]);
        row.put("id", String.valueOf(service.table("cmpregmaster").size() + 1));
        row.put("userid", userid);
        row.put("companyname", name);
        // A fixed entry date and time, which an edit must send back unchanged.
        row.put("entrydate", "2024-01-02");
        row.put("entrytime", "10:00 AM");
        row.put("status", status);
        service.table("cmpregmaster").add(row);
        return row;
    }

    /** The id of the account logIn made last. */
    private static String me() {
        List<Map<String, String>> users = service.table("usermaster");
        return users.get(users.size() - 1).get("id");
    }

    /** Taps a home tile, then a button of the dialog it shows. */
    private static void tap(Activity home, int tile, int button) {
        click(home, tile);
        // performClick returns true only if the button has a click listener, so the assert fails
        // when the dialog's button does nothing.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(button).performClick());
        settle();
    }

    private static CompanyHeader openings(Activity home, int tile) {
        // button2 of the tile's dialog opens the list of openings.
        tap(home, tile, R.id.button2);
        return (CompanyHeader) next(home);
    }

    private static View row(CompanyHeader header, int position) {
        ListView lv = header.findViewById(R.id.lvProducts);
        // getView with a null convertView builds a fresh row, even for positions not on screen.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static List<String> names(CompanyHeader header) {
        List<String> names = new ArrayList<>();
        int count = ((ListView) header.findViewById(R.id.lvProducts)).getAdapter().getCount();
        // Reads the company names in adapter order.
        for (int i = 0; i < count; i++) names.add(value(row(header, i), R.id.companyname));
        return names;
    }

    private static String value(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Clicking a row opens CompanyDetail for it; the position is also passed as the item id.
     */
    private static CompanyDetail detail(CompanyHeader header, int position) {
        ((ListView) header.findViewById(R.id.lvProducts)).performItemClick(row(header, position), position, position);
        return (CompanyDetail) next(header);
    }

    /** Long-presses a row and picks the context menu item of that title, as Android shows it. */
    private static void choose(CompanyHeader header, int position, String title) {
        ListView lv = header.findViewById(R.id.lvProducts);
        // populateItems lays out the list's children, so getChildAt(position) has a view to
        // long-press.
        shadowOf(lv).populateItems();
        assertTrue(lv.showContextMenuForChild(lv.getChildAt(position)));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Matches a menu item by its shown title, such as "Active" or "De-Active"; no match
            // fails the test.
            if (menu.getListView().getAdapter().getItem(i).toString().equals(title)) {
                shadowOf(menu).clickOnItem(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    /** Empties each field in turn; each shows its toast. */
    private static void walkChecks(Activity form) {
        for (int i = 0; i < FIELDS.length; i++) {
            // Saves the field's text and puts it back after the check, so each pass breaks only
            // one field and the toasts follow the form's check order.
            String good = value(form, FIELDS[i]);
            type(form, FIELDS[i], "");
            click(form, R.id.button1);
            assertEquals(text(TOASTS[i]), toast());
            type(form, FIELDS[i], good);
        }
    }

    private static String value(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static CompanyForm companyForm() {
        // Logs in as admin, opens the add form through button3's dialog (button1) and fills every
        // field from VALUES.
        Activity home = logIn("A");
        tap(home, R.id.button3, R.id.button1);
        CompanyForm form = (CompanyForm) next(home);
        for (int i = 0; i < FIELDS.length; i++) type(form, FIELDS[i], VALUES[i]);
        return form;
    }

    @Test
    public void addingAnOpeningSendsItAndGoesHome() {
        CompanyForm form = companyForm();
        click(form, R.id.button1);
        Map<String, String> sent = service.lastParams("cmpRegistration");
        assertNotNull(sent);
        assertEquals(me(), sent.get("userid"));
        // Each value arrives under the key of the same name, and the owner is the logged-in admin.
        for (int i = 0; i < KEYS.length; i++) assertEquals(VALUES[i], sent.get(KEYS[i]));
        assertEquals(text(R.string.cmpregistrationSuccessfullydone), toast());
        assertTrue(next(form) instanceof Main2Activity);
    }

    @Test
    public void addingAnOpeningChecksEachFieldThenShowsTheOutage() {
        CompanyForm form = companyForm();
        walkChecks(form);
        assertNull(service.lastParams("cmpRegistration"));
        serviceDown();
        click(form, R.id.button1);
        assertEquals(text(R.string.serviceorinterneterror), toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void adminSeesAllOpeningsInactiveMarkedAndOpensOne() {
        Activity home = logIn("A");
        opening("55", "Acme Tools", "Y");
        opening("56", "Bolt Works", "N");
        CompanyHeader header = openings(home, R.id.button3);
        assertNotNull(service.lastParams("get_all_cmp_reg"));
        // Bolt Works, added second and inactive, is listed before Acme Tools.
        assertEquals(List.of("Bolt Works", "Acme Tools"), names(header));
        // The inactive row's lay1 uses border4 and the active one button_bg, checked by the
        // resource each background was made from.
        assertEquals(R.drawable.border4,
                shadowOf(row(header, 0).findViewById(R.id.lay1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.button_bg,
                shadowOf(row(header, 1).findViewById(R.id.lay1).getBackground()).getCreatedFromResId());
        // Tapping row 1 opens the detail for Acme Tools.
        assertEquals("Acme Tools", value(detail(header, 1), R.id.companyname));
    }

    @Test
    public void companyAdminSeesOnlyItsOwnOpenings() {
        Activity home = logIn("C");
        opening("55", "Acme Tools", "Y");
        // Only the row owned by the company admin's own id is listed; user 55's row is left out.
        opening(me(), "Own Works", "Y");
        assertEquals(List.of("Own Works"), names(openings(home, R.id.button6)));
    }

    @Test
    public void openingsShowTheirToastWithNoneAndWithTheServiceDown() {
        Activity home = logIn("A");
        CompanyHeader header = openings(home, R.id.button3);
        // With no openings the list shows noanytrscfound and finishes.
        assertEquals(text(R.string.noanytrscfound), toast());
        assertTrue(header.isFinishing());
        serviceDown();
        // After serviceDown the list screen isn't started.
        tap(home, R.id.button3, R.id.button2);
        assertEquals(text(R.string.pleasetryagain), toast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void deactivatingAnOpeningSendsItsStatusAndGoesHome() {
        Activity home = logIn("A");
        opening("55", "Acme Tools", "Y");
        CompanyHeader header = openings(home, R.id.button3);
        // De-Active on an active row sends cmpstatus N with the row's cmpid (1) and owner (55),
        // then returns to the admin home.
        choose(header, 0, "De-Active");
        clickInDialog(R.id.button1); // Yes
        Map<String, String> sent = service.lastParams("UpdateCmpActivestatus");
        assertNotNull(sent);
        assertEquals("1", sent.get("cmpid"));
        assertEquals("55", sent.get("userid"));
        assertEquals("N", sent.get("cmpstatus"));
        assertEquals(text(R.string.propertyupdatesuccess), toast());
        assertTrue(next(header) instanceof Main2Activity);
    }

    @Test
    public void activatingAsksFirstThenShowsTheRefusalAndTheOutage() {
        Activity home = logIn("A");
        Map<String, String> row = opening("55", "Bolt Works", "N");
        CompanyHeader header = openings(home, R.id.button3);
        choose(header, 0, "Active");
        // Declining the confirm dialog sends nothing.
        clickInDialog(R.id.button2); // No
        assertNull(service.lastParams("UpdateCmpActivestatus"));

        // With the row removed, the update sends cmpstatus Y but fails, so the screen shows
        // pleasetryagain.
        service.table("cmpregmaster").remove(row);
        choose(header, 0, "Active");
        clickInDialog(R.id.button1);
        assertEquals("Y", service.lastParams("UpdateCmpActivestatus").get("cmpstatus"));
        assertEquals(text(R.string.pleasetryagain), toast());
        // The list still shows the row, so the menu can be used again; with the service down the
        // request brings the outage toast and no screen opens.
        serviceDown();
        choose(header, 0, "De-Active");
        clickInDialog(R.id.button1);
        assertEquals(text(R.string.serviceorinterneterror), toast());
        assertNull(shadowOf(header).getNextStartedActivity());
    }

    @Test
    public void editingAnOpeningSendsItWithItsIdAndGoesHome() {
        Activity home = logIn("A");
        opening("55", "Acme Tools", "Y");
        CompanyDetail detail = detail(openings(home, R.id.button3), 0);
        // The detail screen opens with the seeded VALUES in each field.
        for (int i = 0; i < FIELDS.length; i++) assertEquals(VALUES[i], value(detail, FIELDS[i]));
        type(detail, R.id.stipenddalary, "15000");
        click(detail, R.id.button1);
        Map<String, String> sent = service.lastParams("cmpRegistrationUpdate");
        assertNotNull(sent);
        assertEquals("1", sent.get("cmpid"));
        assertEquals("55", sent.get("userid"));
        assertEquals("15000", sent.get("stipenddalary"));
        // entrydate and entrytime go back as they were seeded, not as the time of the edit.
        assertEquals("2024-01-02", sent.get("entrydate"));
        assertEquals("10:00 AM", sent.get("entrytime"));
        assertEquals(text(R.string.cmpupdateSuccessfullydone), toast());
        assertTrue(next(detail) instanceof Main2Activity);
    }

    @Test
    public void editingChecksEachFieldThenShowsTheRefusalAndTheOutage() {
        Activity home = logIn("A");
        Map<String, String> row = opening("55", "Acme Tools", "Y");
        CompanyDetail detail = detail(openings(home, R.id.button3), 0);
        // Each emptied field shows its toast, and nothing is sent.
        walkChecks(detail);
        assertNull(service.lastParams("cmpRegistrationUpdate"));

        // With the row gone the update is refused with pleasetryagain; then, with the service
        // down, the same click shows the outage toast.
        service.table("cmpregmaster").remove(row);
        click(detail, R.id.button1);
        assertEquals(text(R.string.pleasetryagain), toast());
        serviceDown();
        click(detail, R.id.button1);
        assertEquals(text(R.string.serviceorinterneterror), toast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
