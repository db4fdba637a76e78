/*
 * Drives the sign-up form reached from Login's link and checks what it shows and what it posts to
 * the web-service stub. Each test opens the form with signUp() and fills it with fill() and
 * choose(). It then taps the submit button and reads the toast, the next started screen and the
 * parameters the stub last recorded for each script. fill, choose and sent are package-visible
 * rather than private.
 */
package torraren.apprenticeship;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;

import java.util.Map;

import torraren.apprenticeship.other_screen.Login;
import torraren.apprenticeship.other_screen.Registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: sign up from Login's link, Registration. */
public class SignUpTest extends ScreenTest {

    /**
     * Opens Login and taps its textView1 link. The test fails unless the screen that tap started
     * is exactly Registration, so every test here starts on a new form.
     */
    private static Activity signUp() {
        Login login = open(Login.class);
        click(login, R.id.textView1);
        Activity form = next(login);
        assertEquals(Registration.class, form.getClass());
        return form;
    }

    /** Name, mobile, email and password, as on Registration and RegistrationByAdmin. */
    static void fill(Activity form, String name, String mobile, String email, String password) {
        type(form, R.id.fullname, name);
        type(form, R.id.mobileno, mobile);
        type(form, R.id.emailid, email);
        type(form, R.id.password, password);
    }

    /**
     * Settling after the selection lets the screen's reaction to it happen before the next step
     * reads or taps anything, such as showing a branch spinner or the other-qualification field.
     */
    static void choose(Activity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        settle();
    }

    /**
     * Joins the named parameters of the script's last recorded request, each followed by '|', so
     * one assertEquals covers them in order. For qualification=Other Qualification and
     * tradebranch=B.Sc it gives "Other Qualification|B.Sc|". A key that was not sent appends
     * "null". A script never answered makes lastParams return null, and then the get throws.
     */
    static String sent(String script, String... keys) {
        Map<String, String> params = service.lastParams(script);
        StringBuilder s = new StringBuilder();
        for (String key : keys) s.append(params.get(key)).append('|');
        return s.toString();
    }

    @Test
    public void newMobileIsRegisteredThenLogin() {
        Activity form = signUp();
        fill(form, "Ravi Kumar", "9822222222", "ravi@example.com", "secret1");
        choose(form, R.id.qualification, 1);
        choose(form, R.id.tradebranch1, 1);
        click(form, R.id.button);
        // The mobile goes to validate_mob before anything is registered. The stub answers success
        // 1 only when its usermaster table already holds the number, and this path expects
        // 9822222222 to be new.
        assertEquals("9822222222", service.lastParams("validate_mob").get("mobile"));
        // Position 1 of the qualification spinner and of tradebranch1 are sent as ITI and Fitter,
        // and the form sends type U.
        assertEquals("Ravi Kumar|9822222222|ravi@example.com|secret1|U|ITI|Fitter|",
                sent("registrationnew", "name", "mobile", "email", "password", "type", "qualification", "tradebranch"));
        assertEquals(text(R.string.registrationSuccessfullydone), toast());
        assertNextScreen(form, Login.class);
    }

    @Test
    public void takenMobileGoesToLoginAndNoAnswerAsksToTryAgain() {
        Activity form = signUp();
        // The already-registered toast depends on validate_mob finding 9000000001 among the stub's
        // seeded usermaster rows, and then registrationnew is never called.
        fill(form, "Ravi Kumar", "9000000001", "ravi@example.com", "secret1");
        choose(form, R.id.qualification, 2);
        choose(form, R.id.tradebranch2, 1);
        click(form, R.id.button);
        assertEquals(text(R.string.mobilenoalready), toast());
        assertNextScreen(form, Login.class);
        assertNull(service.lastParams("registrationnew"));
        // The same form is tapped again after its redirect to Login. With the service down, that
        // tap ends in the try-again toast and starts nothing.
        serviceDown();
        click(form, R.id.button);
        assertEquals(text(R.string.pleasetryagain), toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }


    /**
     * Expects the toast and also that validate_mob was never called, so every failed field check
     * must stop the form before it reaches the network.
     */
    private static void check(Activity form, String expected) {
        click(form, R.id.button);
        assertEquals(expected, toast());
        assertNull(service.lastParams("validate_mob"));
    }

    @Test
    public void eachFieldCheckShowsItsToastThenOtherQualificationSendsItsText() {
        Activity form = signUp();
        check(form, text(R.string.entervalidname));
        // 982222222 has nine digits, so the name passes and the mobile is the first check to fail.
        fill(form, "Ravi Kumar", "982222222", "", "");
        check(form, text(R.string.entervalidmobileno));
        fill(form, "Ravi Kumar", "9822222222", "r@ex.com", "");
        check(form, text(R.string.entervalidemailid));
        // The password 12345 has five characters and is refused; secret1, with seven, passes at
        // the next step.
        fill(form, "Ravi Kumar", "9822222222", "ravi@example.com", "12345");
        check(form, text(R.string.entervalidpasswd));
        type(form, R.id.password, "secret1");
        // With all four fields valid, having no qualification chosen gives the qualification
        // toast.
        check(form, text(R.string.qualification));
        // Picking position 1 and then 3 switches to the third branch spinner, which shows while
        // none of its branches is chosen.
        choose(form, R.id.qualification, 1);
        choose(form, R.id.qualification, 3);
        assertEquals(View.VISIBLE, form.findViewById(R.id.tradebranch3).getVisibility());
        check(form, text(R.string.tradebranch));
        choose(form, R.id.tradebranch3, 1);
        choose(form, R.id.qualification, 1); // the branch picked was BE / B.Tech's, not ITI's
        check(form, text(R.string.tradebranch));
        // Position 4 shows the free-text field instead, and leaving it empty gives a toast whose
        // text is the literal Other Qualification.
        choose(form, R.id.qualification, 4);
        assertEquals(View.VISIBLE, form.findViewById(R.id.otherQualificationet).getVisibility());
        check(form, "Other Qualification");
        type(form, R.id.otherQualification, "B.Sc");
        click(form, R.id.button);
        // The typed B.Sc travels in the tradebranch parameter, while qualification carries the
        // label itself.
        assertEquals("Other Qualification|B.Sc|", sent("registrationnew", "qualification", "tradebranch"));
    }
}
