package eu.cylenia.siaupdate;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import eu.cylenia.siaupdate.shared.AppGlobalCache;
import eu.cylenia.siaupdate.ui.LoginActivity;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import standin.calendar.CalendarProvider;
import standin.server.BulletinServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server on the port of the app's setting, the calendar
 * stand-in, the permissions a user grants, and waiting on the main looper for the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected static final File DATA = new File("stubs/server/bulletins.json");

    protected Application app;
    protected BulletinServer server;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BulletinServer.start(serverPort(), DATA);
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    @After
    public void stopHost() {
        server.stop();
        // A new process starts without the cache object of the last one.
        AppGlobalCache.setAppCacheInstance(null);
    }

    protected int serverPort() {
        return Uri.parse(app.getString(R.string.server_url)).getPort();
    }

    /**
     * Runs the main looper until the condition holds, for up to 10 s.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper until no progress dialog shows, i.e. the server has answered.
     */
    protected static void settle() throws Exception {
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    /**
     * The next dialog other than a progress dialog that shows.
     */
    protected static AlertDialog waitForDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses a dialog button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) and runs what it posts.
     */
    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String waitForMessage() throws Exception {
        return message(waitForDialog());
    }

    /**
     * The simple names of the activities started since the last call, first started first.
     */
    protected List<String> started() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null)
            names.add(0, intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return names;
    }

    /**
     * Starts the activity that the last started intent names, as Android would.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Intent intent) throws Exception {
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /**
     * The texts of the text views on screen under a view, buttons and fields included, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Logs in on the login screen, as a user does, and confirms the login dialog.
     */
    protected void logIn(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> !ApplicationCache.isHellobuyer());
        type(login, R.id.input_email, email);
        type(login, R.id.input_password, password);
        login.findViewById(R.id.btn_login).performClick();
        press(waitForDialog(), Dialog.BUTTON_POSITIVE);
        started();
    }
}
