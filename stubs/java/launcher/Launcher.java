/*
 * Stand-in for Android's launcher, the start of the app here: starts the web-service stand-in,
 * points the app at it, opens Splash under Robolectric (the app's host here) as a tap on the app's
 * icon does, answers its permission request as a user tapping Allow, and prints the screen and the
 * toast it ends on. Run by the README's start command; surefire's default run leaves it out.
 */
package launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import torraren.apprenticeship.R;
import torraren.apprenticeship.other_screen.Splash;
import webservice.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        WebServiceStub service = WebServiceStub.start(Integer.getInteger("webservice.port", 0));
        System.setProperty("apprenticeship.baseUrl", "http://127.0.0.1:" + service.port() + "/Apprenticeship/webservices/");
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
            String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            int[] granted = new int[asked.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, granted);
            // The splash waits five seconds, then checks the app's version with the service.
            for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // The screen it ends on: the last one Splash started, if any, else Splash itself.
            String screen = splash.getLocalClassName();
            for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) screen = next.getComponent().getShortClassName();
            }
            System.out.println("Screen: " + screen + " (" + splash.getTitle() + ")");
            Toast toast = ShadowToast.getLatestToast();
            System.out.println("Toast: " + (toast == null ? "none"
                    : toast.getView() != null ? ((TextView) toast.getView().findViewById(R.id.toastMessage)).getText()
                    : ShadowToast.getTextOfLatestToast()));
        } finally {
            service.stop();
        }
    }
}
