/*
 * Drives the register and reset-password screens through Robolectric against the server the
 * harness starts. Each step fills fields and clicks the screen's button. It then checks the field
 * errors or toast set right away, or waits on the main looper for the alert dialog the server's
 * reply opens. The register test reuses one activity, so its second submission sends an address
 * the server already knows. The reset test reaches its screen by following the intent that the
 * login screen's link starts.
 */
package eu.cylenia.siaupdate;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import eu.cylenia.siaupdate.ui.LoginActivity;
import eu.cylenia.siaupdate.ui.RegisterActivity;
import eu.cylenia.siaupdate.ui.ResetActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register and reset password.
 */
public class AccessTest extends AppHarness {

    @Test
    public void registerChecksFieldsSendsLinkAndRefusesKnownAddress() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An empty form fails local validation: each field gets its error and a toast shows, and
        // no request is made.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(app.getString(R.string.register_validate_mail_message), ((EditText) register.findViewById(R.id.input_email)).getError());
        assertEquals(app.getString(R.string.register_validate_name_message), ((EditText) register.findViewById(R.id.input_name)).getError());
        assertEquals(app.getString(R.string.register_validate_surname_message), ((EditText) register.findViewById(R.id.input_surname)).getError());
        assertEquals(app.getString(R.string.register_validate_failed), ShadowToast.getTextOfLatestToast());

        type(register, R.id.input_name, "Luca");
        type(register, R.id.input_surname, "Verdi");
        type(register, R.id.input_email, "luca.verdi@example.com");
        register.findViewById(R.id.btn_register).performClick();
        android.support.v7.app.AlertDialog done = waitForDialog();
        assertEquals(app.getString(R.string.string_register_link_sent), message(done));
        // Drains the activities started so far, so the list after pressing OK holds only what that
        // button started.
        started();
        press(done, Dialog.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("LoginActivity"), started());

        // The same address, sent again from the same screen, now draws the server's
        // already-registered reply.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("This address is already registered", waitForMessage());
    }

    @Test
    public void resetFromLoginLinkRenewsKnownAddressOnly() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clears earlier starts so the next started intent is the one the reset link starts.
        started();
        login.findViewById(R.id.link_send_request_reset_password).performClick();
        ResetActivity reset = follow(shadowOf(app).getNextStartedActivity());

        // An address with nothing after the @ fails local validation before any request.
        type(reset, R.id.input_email, "mario.rossi@");
        reset.findViewById(R.id.btn_reset).performClick();
        assertEquals(app.getString(R.string.reset_validate_mail_message), ((EditText) reset.findViewById(R.id.input_email)).getError());

        type(reset, R.id.input_email, "nobody@example.com");
        reset.findViewById(R.id.btn_reset).performClick();
        // A well-formed address leaves no field error, so the request goes out and the server
        // answers that it does not know the address.
        assertNull(((EditText) reset.findViewById(R.id.input_email)).getError());
        android.support.v7.app.AlertDialog unknown = waitForDialog();
        assertEquals("This address is not registered", message(unknown));
        press(unknown, Dialog.BUTTON_POSITIVE);

        // A known address gets the same link-sent message that registration shows.
        type(reset, R.id.input_email, "mario.rossi@sia.eu");
        reset.findViewById(R.id.btn_reset).performClick();
        assertEquals(app.getString(R.string.string_register_link_sent), waitForMessage());
    }
}
