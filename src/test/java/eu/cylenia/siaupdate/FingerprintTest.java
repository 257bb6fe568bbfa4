/*
 * Tests the fingerprint unlock screen through Robolectric's fingerprint-manager shadow. Each test
 * sets a cached username and the sensor's hardware and enrolled-finger state before creating
 * FingerPrintActivity. It then feeds authentication results through the shadow and checks
 * ApplicationCache's in-app access flag and the activities started.
 */
package eu.cylenia.siaupdate;

import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import eu.cylenia.siaupdate.ui.FingerPrintActivity;
import eu.cylenia.siaupdate.utils.ApplicationCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FingerprintTest extends AppHarness {

    /**
     * Extracted on each call from the system service that the setters and authentication triggers
     * act on.
     */
    private ShadowFingerprintManager sensor() {
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    @Test
    public void recognisedFingerUnlocksOnlyAfterSuccess() throws Exception {
        ApplicationCache.setUsername("anna.bianchi@example.com");
        sensor().setIsHardwareDetected(true);
        // Hardware plus one enrolled finger make the screen listen instead of falling back to the
        // password.
        sensor().setDefaultFingerprints(1);
        FingerPrintActivity unlock = Robolectric.buildActivity(FingerPrintActivity.class).setup().get();
        // Drains the starts from setup, so the check after success sees only what success starts.
        started();

        // A failed match shows a toast and leaves access off.
        sensor().authenticationFails();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.finger_print_authentication_authentication_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ApplicationCache.isAccessInApp());

        sensor().authenticationSucceeds();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ApplicationCache.isAccessInApp());
        assertEquals(Collections.singletonList("MainActivity"), started());
        // Success starts the main screen and finishes the unlock screen.
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void sensorListensOnlyWhileTheScreenIsInFront() {
        ApplicationCache.setUsername("anna.bianchi@example.com");
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        ActivityController<FingerPrintActivity> unlock = Robolectric.buildActivity(FingerPrintActivity.class).setup();
        // Once paused, the screen has stopped listening, so the shadow has no callback to deliver
        // and throws.
        unlock.pause();
        assertThrows(IllegalStateException.class, () -> sensor().authenticationSucceeds());
        assertFalse(ApplicationCache.isAccessInApp());

        // Resuming makes the screen listen again.
        unlock.resume();
        sensor().authenticationSucceeds();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ApplicationCache.isAccessInApp());
    }

    @Test
    public void withoutEnrolledFingerThePasswordUnlocks() {
        ApplicationCache.setUsername("anna.bianchi@example.com");
        sensor().setIsHardwareDetected(true);
        // Create alone suffices: with no enrolled finger the screen starts the login screen while
        // being created.
        Robolectric.buildActivity(FingerPrintActivity.class).create();
        assertEquals(Collections.singletonList("LoginActivity"), started());
    }
}
