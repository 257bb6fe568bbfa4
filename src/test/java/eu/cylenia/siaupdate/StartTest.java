/*
 * Checks that the launcher intent opens LoginActivity, and that with nothing cached the login
 * screen stores a key pair and goes to the tutorial. With a username cached, a restart goes to
 * FingerPrintActivity instead. With access in app also set, the next restart goes to MainActivity.
 */
package eu.cylenia.siaupdate;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import eu.cylenia.siaupdate.ui.LoginActivity;
import eu.cylenia.siaupdate.utils.ApplicationCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppHarness {

    @Test
    public void launcherOpensTutorialFingerprintOrMainByUserState() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, launch).setup();
        assertNotNull(ApplicationCache.getPvtKey());
        assertNotNull(ApplicationCache.getPubKey());
        assertEquals(Collections.singletonList("TutorialActivity"), started());

        ApplicationCache.setUsername("anna.bianchi@example.com");
        // Each restart runs the screen's routing again on the cached state, so the two settings
        // must be made in this order to get the two expected screens in turn.
        login.pause().stop().restart();
        ApplicationCache.setAccessInApp(true);
        login.pause().stop().restart();
        assertEquals(Arrays.asList("FingerPrintActivity", "MainActivity"), started());
    }
}
