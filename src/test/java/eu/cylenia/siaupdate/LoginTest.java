/*
 * Tests the login screen against the server. openLogin creates LoginActivity and settles, so the
 * hello exchange it starts on opening has been answered. ApplicationCache's hellobuyer flag and
 * the cached app id decide which hello reply comes back. Other tests sign replies with a different
 * key, or submit credentials and check the cached username, public key and access flag.
 */
package eu.cylenia.siaupdate;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import eu.cylenia.siaupdate.ui.LoginActivity;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import eu.cylenia.siaupdate.utils.SecurityHandler;
import standin.server.BulletinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppHarness {

    /**
     * settle waits only until no progress dialog shows, so a dialog opened by the hello reply is
     * still up afterwards.
     */
    private LoginActivity openLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        return login;
    }

    @Test
    public void helloStatesZeroOneAndTwo() throws Exception {
        openLogin();
        // A plain hello clears the hellobuyer flag.
        assertFalse(ApplicationCache.isHellobuyer());

        ApplicationCache.setHellobuyer(true);
        // Setting the flag again with an app id makes the next login screen repeat the hello for
        // that id; "old-app" draws the new-version notice and still clears the flag.
        ApplicationCache.getCache().setAppId("old-app");
        openLogin();
        Dialog notice = waitForDialog();
        assertEquals("A new version is available", message(notice));
        assertFalse(ApplicationCache.isHellobuyer());
        // Dismissing it means the next wait succeeds only on the new dialog.
        notice.dismiss();

        ApplicationCache.setHellobuyer(true);
        // "blocked-app" draws a dialog that cannot be cancelled, and the flag stays true.
        ApplicationCache.getCache().setAppId("blocked-app");
        openLogin();
        Dialog block = waitForDialog();
        assertEquals("This app is blocked", message(block));
        assertFalse(shadowOf(block).isCancelable());
        assertTrue(ApplicationCache.isHellobuyer());
    }

    @Test
    public void replySignedWithAnotherKeyIsRefused() throws Exception {
        // Copies the server's data file with the private key of a freshly created key pair in
        // place of its own, so replies are signed with a key the app does not expect.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        data.addProperty("privateKey", SecurityHandler.createKeyPair()[0]);
        File otherKey = File.createTempFile("bulletins", ".json");
        otherKey.deleteOnExit();
        Files.write(otherKey.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = BulletinServer.start(serverPort(), otherKey);

        openLogin();
        // The app reports the mis-signed reply as a connection failure, and the hellobuyer flag
        // stays set.
        assertEquals(app.getString(R.string.internet_connection_failure), waitForMessage());
        assertTrue(ApplicationCache.isHellobuyer());
    }

    @Test
    public void loginStoresNewKeysAndUserThenOpensMainScreen() throws Exception {
        LoginActivity login = openLogin();
        // Kept so the check after login can show that the login replaced the public key.
        String oldPubKey = ApplicationCache.getPubKey();
        type(login, R.id.input_email, "anna.bianchi@example.com");
        type(login, R.id.input_password, "password2");
        login.findViewById(R.id.btn_login).performClick();

        android.support.v7.app.AlertDialog ok = waitForDialog();
        assertEquals(app.getString(R.string.string_login_ok_message), message(ok));
        assertEquals("anna.bianchi@example.com", ApplicationCache.getUsername());
        assertNotEquals(oldPubKey, ApplicationCache.getPubKey());
        // Drains earlier starts, so the check after OK sees only the main screen.
        started();
        press(ok, Dialog.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("MainActivity"), started());
        assertTrue(ApplicationCache.isAccessInApp());
    }

    @Test
    public void loginChecksFieldsAndRefusesWrongPassword() throws Exception {
        LoginActivity login = openLogin();
        // A malformed address and a short password fail locally: both fields get errors and a
        // toast shows.
        type(login, R.id.input_email, "not-an-address");
        type(login, R.id.input_password, "short");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.login_validate_mail_message), ((EditText) login.findViewById(R.id.input_email)).getError());
        assertEquals(app.getString(R.string.login_validate_password_message), ((EditText) login.findViewById(R.id.input_password)).getError());
        assertEquals(app.getString(R.string.login_alert_login_failed), ShadowToast.getTextOfLatestToast());

        type(login, R.id.input_email, "anna.bianchi@example.com");
        type(login, R.id.input_password, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        // Well-formed input clears the errors and reaches the server, which refuses the password.
        assertNull(((EditText) login.findViewById(R.id.input_email)).getError());
        assertEquals(app.getString(R.string.string_login_ko_message), waitForMessage());
        // A refused login leaves the cached username at "unknown".
        assertEquals("unknown", ApplicationCache.getUsername());
    }
}
