/*
 * Tests logging in and the profile screen. A login sends the typed password and stores the account
 * in the local UserInfo table with today's date. It also fills the state, city and registration
 * tables, then opens the home screen for the account's type. Also covers the invalid-user and
 * retry toasts, the checks made before any request is sent, and the profile opened from the drawer
 * header.
 */
package torraren.apprenticeship;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import torraren.apprenticeship.admin_screen.Main2Activity;
import torraren.apprenticeship.other_screen.Login;
import torraren.apprenticeship.other_screen.MainActivity;
import torraren.apprenticeship.other_screen.MyProfile;
import torraren.apprenticeship.other_screen.Splash;
import torraren.apprenticeship.utils.ConstantsValue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2, log in, and job 12, my profile. */
public class LoginTest extends ScreenTest {

    /**
     * Queries the app's open database (Splash.db) and returns the first column of the first row;
     * if there is no row it fails with the SQL as the message.
     */
    private static String column(String sql) {
        Cursor c = Splash.db.rawQuery(sql, null);
        assertTrue(sql, c.moveToFirst());
        return c.getString(0);
    }

    @Test
    public void logInStoresAccountStatesCitiesAndRegistrationsAndOpensTheAdminHome() { // a candidate's home: drawer test
        // Puts one registration row on the service, so that get_all_user_reg has a row to copy
        // into UserRegistrationInfo.
        Map<String, String> reg = new HashMap<>();
        reg.put("id", "5");
        reg.put("candidatename", "Ravi Kumar");
        service.table("userregmaster").add(reg);
        Map<String, String> user = account("A", "9833333333");
        Activity home = logIn(user);
        assertEquals(Main2Activity.class, home.getClass());
        assertEquals(user.get("id"), service.lastParams("get_all_user_reg").get("id"));
        Map<String, String> sent = service.lastParams("login");
        assertEquals("secret1", sent.get("password"));
        // There is exactly one UserInfo row, holding the mobile, password, type and
        // ConstantsValue.TodayDate joined by spaces.
        assertEquals("1", column("SELECT count(*) FROM UserInfo"));
        assertEquals(sent.get("mobile") + " secret1 A " + ConstantsValue.TodayDate,
                column("SELECT mobile||' '||password||' '||type||' '||logindate FROM UserInfo"));
        // Joins both counts into one string so a single query checks them: 3 states and 7 cities.
        assertEquals("3 7", column("SELECT (SELECT count(*) FROM state)||' '||(SELECT count(*) FROM city)"));
        assertEquals("Ravi Kumar", column("SELECT candidatename FROM UserRegistrationInfo"));
    }

    @Test
    public void wrongPasswordIsInvalidUserAndNoAnswerAsksToTryAgain() {
        account("U", "9811111111");
        Login login = open(Login.class);
        type(login, R.id.editText1, "9811111111");
        type(login, R.id.editText3, "wrong12");
        click(login, R.id.button);
        // The wrong password still reaches login; the invalid-user toast follows from the reply.
        assertEquals("wrong12", service.lastParams("login").get("password"));
        assertEquals(text(R.string.invaliduser), toast());
        // With no reply the toast is pleasetryagain instead, and no screen opens.
        serviceDown();
        click(login, R.id.button);
        assertEquals(text(R.string.pleasetryagain), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyMobileShortPasswordOrOfflineSendNothing() {
        Login login = open(Login.class);
        // Checks run in order. The mobile must be filled in, then the password needs at least six
        // characters (12345 fails, 123456 passes), then a network must be active. None of the
        // failures sends login.
        type(login, R.id.editText3, "secret1");
        click(login, R.id.button);
        assertEquals(text(R.string.pleaseentervalidmobile), toast());
        type(login, R.id.editText1, "9811111111");
        type(login, R.id.editText3, "12345");
        click(login, R.id.button);
        assertEquals(text(R.string.pleaseentervalidpassword), toast());
        type(login, R.id.editText3, "123456");
        // A null active network makes the screen see itself as offline.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(login, R.id.button);
        assertEquals(text(R.string.nonetworkconnection), toast());
        assertNull(service.lastParams("login"));
    }

    @Test
    public void drawerEditIconShowsTheProfile() {
        Activity home = logIn("U"); // a candidate's home
        assertEquals(MainActivity.class, home.getClass());
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The edit icon sits in the drawer's header view, not in its menu.
        assertTrue(drawer.getHeaderView(0).findViewById(R.id.editpro).performClick());
        Activity profile = next(home);
        assertEquals(MyProfile.class, profile.getClass());
        Map<String, String> user = service.table("usermaster").get(service.table("usermaster").size() - 1);
        // Field ids pair by index with usermaster keys, and each EditText must show the account's
        // stored value.
        int[] fields = {R.id.editTex1, R.id.editTex2, R.id.editTex3, R.id.editTex6, R.id.editTex4};
        String[] keys = {"name", "mobile", "email", "address", "password"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(keys[i], user.get(keys[i]), ((EditText) profile.findViewById(fields[i])).getText().toString());
        }
        // The password is shown but can't be edited here.
        assertFalse(profile.findViewById(R.id.editTex4).isEnabled());
    }
}
