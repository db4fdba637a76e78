/*
 * Starts Splash the way the launcher does and follows it through the phone-state permission
 * request, its timed delay and the version check against the web-service stub. splash() builds the
 * activity and empties the started-activity queue, and answer() replies to the permission request.
 * elapse() then runs the delayed work on the paused main looper. Most tests call these three in
 * that order, then read the toast, the next screen and service.lastParams. One test grants the
 * permission before creation, and another seeds a logged-in UserInfo row to take the shortcut
 * home.
 */
package torraren.apprenticeship;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import torraren.apprenticeship.admin_screen.Main2Activity;
import torraren.apprenticeship.other_screen.MainActivity;
import torraren.apprenticeship.other_screen.Splash;
import torraren.apprenticeship.utils.ConstantsValue;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: Splash, the launcher. */
public class StartTest extends ScreenTest {

    /** Splash as the launcher opens it; its permission request drained from the started screens. */
    private static Splash splash() {
        // setup() runs create, start and resume, so by the time it returns Splash has already
        // asked for permissions, and the first one asked for must be READ_PHONE_STATE.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(READ_PHONE_STATE, asked[0]);
        // Each getNextStartedActivity call pops one intent, so looping until null empties the
        // queue. Later checks then see only the screens Splash starts afterwards.
        while (shadowOf(splash).getNextStartedActivity() != null) { }
        return splash;
    }

    /** The user answers the permission request. */
    private static void answer(Splash splash, boolean allow) {
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Every requested permission gets the same answer: all granted or all denied.
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the application shadow before the callback lets any permission check run
        // from inside the callback see the permission held.
        if (allow) shadowOf(splash.getApplication()).grantPermissions(asked);
        // The callback gets the request code of the request Splash itself made.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, results);
    }

    /** The splash's delay runs out. */
    private static void elapse() {
        // Advances main-looper time by six seconds, which runs every message posted with a delay
        // up to that long. The logged-in test below manages with three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void grantedChecksTheAppVersionAndShowsExpiry() {
        Splash splash = splash();
        // The eight local tables exist right after creation, before the permission is answered,
        // and no version check has been sent yet.
        Cursor tables = Splash.db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN "
                + "('UserInfo','usermaster','UserRegistrationInfo','CmpRegistrationInfo','applycmpmaster','state','city','newsfeeds')", null);
        assertEquals(8, tables.getCount());
        assertNull(service.lastParams("validate_app"));
        answer(splash, true);
        assertNotNull(splash.findViewById(R.id.logo_img).getAnimation());
        elapse();
        // The stub answers validate_app with success 0 whatever version it receives. That answer
        // shows the app-expired toast and keeps the user on Splash.
        assertEquals(ConstantsValue.versionNo, service.lastParams("validate_app").get("appversion"));
        assertEquals(text(R.string.appexpire), toast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void recreatedSplashSkipsTheFlyInAndStillChecksTheAppVersion() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        // The permission is already granted, and setup(Bundle) hands onCreate a non-null saved
        // state, which here leaves the logo without its fly-in animation.
        Splash splash = Robolectric.buildActivity(Splash.class).setup(new Bundle()).get();
        assertNull(splash.findViewById(R.id.logo_img).getAnimation());
        elapse();
        assertEquals(text(R.string.appexpire), toast());
    }

    @Test
    public void accountLoggedInTodayGoesStraightHomeByType() {
        Splash splash = splash();
        // A UserInfo row whose logindate is ConstantsValue.TodayDate sends the user home by type:
        // U to MainActivity here, and C to Main2Activity below.
        Splash.db.execSQL("INSERT INTO UserInfo(id,name,mobile,email,type,address,status,password,logindate)"
                + " VALUES ('7','Asha','9811111111','a@example.com','U','','Y','secret1',?)", new String[]{ConstantsValue.TodayDate});
        answer(splash, true);
        elapse();
        assertNextScreen(splash, MainActivity.class);
        // Started again, the permission now held: no request, and a company admin goes to Main2Activity.
        Splash.db.execSQL("UPDATE UserInfo SET type='C'");
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        // Three seconds of looper time suffice on this path, and no permission answer is needed
        // because the permission is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNextScreen(again, Main2Activity.class);
        // Neither start on the logged-in path sends validate_app.
        assertNull(service.lastParams("validate_app"));
    }

    @Test
    public void offlineShowsNoNetwork() {
        Splash splash = splash();
        ConnectivityManager cm = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash shows the no-network toast and skips the service
        // call.
        shadowOf(cm).setActiveNetworkInfo(null);
        answer(splash, true);
        elapse();
        assertEquals(text(R.string.nonetworkconnection), toast());
        assertNull(service.lastParams("validate_app"));
    }

    @Test
    public void serviceNotAnsweringAsksToTryAgainAndRestarts() {
        Splash splash = splash();
        serviceDown();
        answer(splash, true);
        elapse();
        assertEquals(text(R.string.pleasetryagain), toast());
        // After the try-again toast, Splash starts itself again.
        assertNextScreen(splash, Splash.class);
    }

    @Test
    public void deniedShowsToastAndCloses() {
        Splash splash = splash();
        answer(splash, false);
        assertEquals(text(R.string.permissionDenied), toast());
        // A denial finishes the splash at once, without any delay having to run.
        assertTrue(splash.isFinishing());
    }
}
