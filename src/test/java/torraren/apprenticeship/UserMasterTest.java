/*
 * Covers the admin's user list and the account detail screen opened from it, both fed by the
 * web-service stub's usermaster table. Tests add accounts with account() and zara(), then open the
 * list with userList(). rows() reads each adapter row as name|type|status|plan, detail() opens a
 * named row, and confirm() saves it. What the screens post is read back from service.lastParams.
 * The failure toasts are reached by clearing the stub's table, removing a row or taking the
 * service down.
 */
package torraren.apprenticeship;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import torraren.apprenticeship.admin_screen.UserDetail;
import torraren.apprenticeship.admin_screen.UserMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 and 19: the admin's user list and updating an account. */
public class UserMasterTest extends ScreenTest {

    /**
     * Overloads the inherited text(int) to read a TextView inside one list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An account to list: a de-active premium company admin. */
    private static Map<String, String> zara() {
        // The puts edit the row the stub lists, since the list then shows Zara Works. Status N
        // reads as De-Active and typestatus P as Premium.
        Map<String, String> user = account("C", "9222222222");
        user.put("name", "Zara Works");
        user.put("status", "N");
        user.put("typestatus", "P");
        return user;
    }

    /** Admin home, the user master tile, then its status button: the list it opens. */
    private static UserMaster userList() {
        // The admin home's button2 tile opens a dialog whose own button2 opens UserMaster, which
        // fetches get_all_user.
        Activity home = logIn("A");
        click(home, R.id.button2);
        clickInDialog(R.id.button2);
        return (UserMaster) next(home);
    }

    /** Each row shown as name|type|status|plan. */
    private static List<String> rows(UserMaster list) {
        // Rows come straight from the adapter through getView(i, null, lv), so they do not depend
        // on the ListView having been laid out. Type U reads User and C reads Company Admin;
        // status Y reads Active and N reads De-Active.
        ListView lv = list.findViewById(R.id.lvProducts);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            rows.add(text(row, R.id.nameTV) + "|" + text(row, R.id.usertypeTV) + "|" + text(row, R.id.statusTV)
                    + "|" + text(row, R.id.usertypestatustv));
        }
        return rows;
    }

    /** Taps the row of that name; returns the UserDetail it opens. */
    private static UserDetail detail(UserMaster list, String name) {
        ListView lv = list.findViewById(R.id.lvProducts);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (text(row, R.id.nameTV).equals(name)) {
                // The row index is passed as both the position and the id.
                lv.performItemClick(row, i, i);
                return (UserDetail) next(list);
            }
        }
        // A name that is not listed fails with the rows that were shown.
        throw new AssertionError(name + " not listed: " + rows(list));
    }

    private static void confirm(UserDetail detail) {
        // The save button asks first, and only the dialog's button1 goes on to check the fields
        // and send them.
        click(detail, R.id.button1);
        clickInDialog(R.id.button1); // Yes
    }

    @Test
    public void userListShowsAccountsNarrowsByNameAndOpensOne() throws Exception {
        // account() names this row Person 9111111111, the default the expected rows show.
        account("U", "9111111111");
        zara();
        UserMaster list = userList();
        assertNotNull(service.lastParams("get_all_user"));
        assertTrue(rows(list).contains("Person 9111111111|User|Active|Normal"));
        assertTrue(rows(list).contains("Zara Works|Company Admin|De-Active|Premium"));
        // Only users and company admins are listed; no row has the Admin type.
        assertFalse(rows(list).toString().contains("|Admin|"));

        ((TextView) list.findViewById(R.id.autoCompleteTextView1)).setText("za");
        // The filtered list is not ready at once, so the looper is settled until one row is left.
        // "za" keeps Zara Works although its name starts with a capital Z.
        settleUntil(() -> rows(list).size() == 1);
        assertEquals("Zara Works|Company Admin|De-Active|Premium", rows(list).get(0));

        UserDetail detail = detail(list, "Zara Works");
        // The detail screen opens on the row's values: editTex2 holds the mobile, and the three
        // spinners select the type, status and plan labels.
        assertEquals("9222222222", ((TextView) detail.findViewById(R.id.editTex2)).getText().toString());
        assertEquals("Company Admin", ((Spinner) detail.findViewById(R.id.sp1)).getSelectedItem());
        assertEquals("De-Active", ((Spinner) detail.findViewById(R.id.sp2)).getSelectedItem());
        assertEquals("Premium", ((Spinner) detail.findViewById(R.id.sp3)).getSelectedItem());
    }

    @Test
    public void userListShowsItsToastOfflineWithNoAccountsAndWithTheServiceDown() {
        Activity home = logIn("A");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back after the offline check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(home, R.id.button2);
        clickInDialog(R.id.button2);
        assertEquals(text(R.string.nonetworkconnection), toast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // An empty usermaster table makes get_all_user answer success 0, which the screen shows as
        // the noanytrscfound toast.
        service.table("usermaster").clear();
        click(home, R.id.button2);
        clickInDialog(R.id.button2);
        assertEquals(text(R.string.noanytrscfound), toast());

        serviceDown();
        click(home, R.id.button2);
        clickInDialog(R.id.button2);
        assertEquals(text(R.string.pleasetryagain), toast());
        // None of the three failures opens the list.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void updatingAnAccountSendsItAndListsItUpdated() {
        Map<String, String> zara = zara();
        UserDetail detail = detail(userList(), "Zara Works");
        // Only the name and the status spinner change, so type and plan must be sent as they were.
        type(detail, R.id.editTex1, "Zara Tools");
        ((Spinner) detail.findViewById(R.id.sp2)).setSelection(0, false); // Active, fired on layout
        settle();
        confirm(detail);

        Map<String, String> sent = service.lastParams("UpdateUserProfile");
        // The assertion message carries the toast, so a failed field check shows up when nothing
        // was sent.
        assertNotNull("not sent; toast: " + toast(), sent);
        assertEquals(zara.get("id"), sent.get("id"));
        assertEquals("Zara Tools", sent.get("name"));
        assertEquals("C", sent.get("type"));
        assertEquals("Y", sent.get("status"));
        assertEquals("P", sent.get("typestatus"));
        assertEquals(text(R.string.userupdatesuccess), toast());
        // The stub's update sets each sent column on the row with that id. The list opened after
        // saving therefore shows the new name with Active and the unchanged Premium plan.
        assertTrue(rows((UserMaster) next(detail)).contains("Zara Tools|Company Admin|Active|Premium"));
    }

    @Test
    public void updateChecksEachFieldThenShowsTheServiceRefusalAndOutage() {
        Map<String, String> zara = zara();
        UserDetail detail = detail(userList(), "Zara Works");
        int[] fields = {R.id.editTex1, R.id.editTex2, R.id.editTex3, R.id.editTex4};
        String[] bad = {"Zara", "922222222", "z@ex.in", "secre"}; // the email as stored, not editable
        int[] toasts = {R.string.entervalidname, R.string.entervalidmobileno, R.string.entervalidemailid,
                R.string.entervalidpasswd};
        // Each field gets a bad value and is restored right after, so only one check fails per
        // pass. The bad mobile has nine digits and the bad password five characters.
        for (int i = 0; i < fields.length; i++) {
            String good = ((TextView) detail.findViewById(fields[i])).getText().toString();
            type(detail, fields[i], bad[i]);
            confirm(detail);
            assertEquals(text(toasts[i]), toast());
            type(detail, fields[i], good);
        }
        // No pass with a bad field reached the service.
        assertNull(service.lastParams("UpdateUserProfile"));

        // With the row removed, the stub's update finds no such id and answers success 0, shown as
        // try again. Taking the service down instead gives a different toast,
        // serviceorinterneterror.
        service.table("usermaster").remove(zara);
        confirm(detail);
        assertEquals(text(R.string.pleasetryagain), toast());
        serviceDown();
        confirm(detail);
        assertEquals(text(R.string.serviceorinterneterror), toast());
        // Neither failure leaves the detail screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
