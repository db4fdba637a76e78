package torraren.apprenticeship;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import torraren.apprenticeship.other_screen.Login;
import torraren.apprenticeship.other_screen.Splash;
import torraren.apprenticeship.utils.ConstantsValue;
import webservice.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the web-service stand-in, the way a user goes
 * through them: each test begins as Splash leaves the app (database open, tables made), behind the
 * app-version check, which the stand-in refuses.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected static WebServiceStub service;
    private static int port;

    @Before
    public void openApp() throws Exception {
        if (service == null) {
            service = WebServiceStub.start(port);
            port = service.port();
            System.setProperty("apprenticeship.baseUrl", "http://127.0.0.1:" + port + "/Apprenticeship/webservices/");
        }
        service.reset();
        for (String field : new String[]{"ID", "Name", "Mobile", "Email", "Type", "Address", "Status", "Password",
                "typestatus", "qualification", "tradebranch", "select_cmp_ID", "select_user_ID"}) {
            ConstantsValue.class.getField(field).set(null, "");
        }
        // AsyncTasks run in place, and their results reach the screen when the main looper settles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Spinner.setSelection fires the listener in layout, with the row's view, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Without the phone permission Splash makes the tables and asks for it, and goes no further.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(splash).getNextStartedActivity(); // its permission request
    }

    /** The service stops answering, until the next test. */
    protected static void serviceDown() {
        service.stop();
        service = null;
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen started last, opened from its intent as Android would; the others are dropped. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity(); // the newest comes first
        while (shadowOf(from).getNextStartedActivity() != null) {
        }
        assertNotNull("no screen was started; toast: " + toast(), intent);
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void assertNextScreen(Activity from, Class<? extends Activity> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles the main looper until the condition holds, for work that other threads post to it. */
    protected static void settleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            settle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue(view.performClick());
        settle();
    }

    /** Taps an item of a home screen's drawer. */
    protected static void drawer(Activity home, int item) {
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(
                ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        settle();
    }

    /** Taps a view of the dialog shown last. */
    protected static void clickInDialog(int id) {
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
        settle();
    }

    /** The text of the latest toast, the app's own toast layout or a plain one. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        TextView message = view == null ? null : view.findViewById(R.id.toastMessage);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** An account on the service, type U, A or C, status Y. */
    protected static Map<String, String> account(String type, String mobile) {
        Map<String, String> user = new HashMap<>();
        user.put("id", String.valueOf(100 + service.table("usermaster").size()));
        user.put("name", "Person " + mobile);
        user.put("mobile", mobile);
        user.put("email", mobile + "@example.com");
        user.put("type", type);
        user.put("address", "Main road");
        user.put("status", "Y");
        user.put("password", "secret1");
        user.put("typestatus", "N");
        user.put("qualification", "ITI");
        user.put("tradebranch", "Fitter");
        service.table("usermaster").add(user);
        return user;
    }

    /** Logs in through the Login screen with a new account of that type; returns the home screen it opens. */
    protected static Activity logIn(String type) {
        return logIn(account(type, "98765" + (43210 + service.table("usermaster").size())));
    }

    /** Logs in through the Login screen with that account (see account); returns the home screen it opens. */
    protected static Activity logIn(Map<String, String> user) {
        Login login = open(Login.class);
        type(login, R.id.editText1, user.get("mobile"));
        type(login, R.id.editText3, user.get("password"));
        click(login, R.id.button);
        return next(login);
    }
}
