/*
 * Checks which panels the admin home shows for each account type, and the admin's create-account
 * flow. A tile and its dialog open RegistrationByAdmin. The form checks each field before any
 * call, then validates the mobile and sends the entered values with the chosen type to
 * registrationnew. The form helpers are reused from SignUpTest.
 */
package torraren.apprenticeship;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import torraren.apprenticeship.admin_screen.Main2Activity;
import torraren.apprenticeship.admin_screen.RegistrationByAdmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static torraren.apprenticeship.SignUpTest.choose;
import static torraren.apprenticeship.SignUpTest.fill;
import static torraren.apprenticeship.SignUpTest.sent;

/** Job 16, the admin home, and job 17, an admin creates an account. */
public class AdminHomeTest extends ScreenTest {

    /**
     * Joins three visibility codes into one string so that a single assertEquals compares all the
     * panels. For example VISIBLE (0), VISIBLE (0) and GONE (8) give "008".
     */
    private static String panels(Activity home) {
        return "" + home.findViewById(R.id.adminlay).getVisibility() + home.findViewById(R.id.button1).getVisibility()
                + home.findViewById(R.id.cmpadminlay).getVisibility();
    }

    @Test
    public void adminSeesTheAdminPanelOthersTheCompanyAdminPanel() {
        assertEquals("" + View.VISIBLE + View.VISIBLE + View.GONE, panels(logIn("A")));
        // A company admin ("C") gets the reverse: the admin panel and button1 hidden, cmpadminlay
        // shown.
        assertEquals("" + View.GONE + View.GONE + View.VISIBLE, panels(logIn("C")));
    }

    @Test
    public void adminCreatesAnAccountOfTheChosenType() {
        Activity home = logIn("A");
        click(home, R.id.button2);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick());
        Activity form = next(home);
        assertEquals(RegistrationByAdmin.class, form.getClass());
        fill(form, "Neha Patil", "9833333333", "neha@example.com", "secret1");
        // Spinner position 2 picks type C, as the sent type shows.
        choose(form, R.id.sp1, 2);
        click(form, R.id.button);
        assertEquals("9833333333", service.lastParams("validate_mob").get("mobile"));
        // validate_mob runs first with the typed mobile; only then does registrationnew receive
        // the values.
        assertEquals("Neha Patil|9833333333|neha@example.com|secret1|C|",
                sent("registrationnew", "name", "mobile", "email", "password", "type"));
        assertEquals(text(R.string.registrationSuccessfullydone), toast());
        assertNextScreen(form, Main2Activity.class);
    }

    @Test
    public void eachFieldCheckShowsItsToastAndSendsNothing() {
        Activity form = open(RegistrationByAdmin.class);
        int[] toasts = {R.string.entervalidname, R.string.entervalidmobileno, R.string.entervalidemailid, R.string.entervalidpasswd};
        String[][] entries = {{"Neha", "9833333333", "neha@example.com", "secret1"}, {"Neha Patil", "983333333", "neha@example.com", "secret1"},
                {"Neha Patil", "9833333333", "n@ex.com", "secret1"}, {"Neha Patil", "9833333333", "neha@example.com", "12345"}};
        for (int i = 0; i < toasts.length; i++) {
            fill(form, entries[i][0], entries[i][1], entries[i][2], entries[i][3]);
            click(form, R.id.button);
            assertEquals(text(toasts[i]), toast());
        }
        assertNull(service.lastParams("validate_mob"));
    }
}
