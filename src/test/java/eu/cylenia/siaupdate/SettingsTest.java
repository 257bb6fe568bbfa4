/*
 * Tests the settings tab. openSettings logs in, then opens MainActivity with a lastActivity extra
 * of "ResetActivity". It waits until the cached services are loaded and the list has more than six
 * rows: three services plus four footer rows make seven. Service rows open the notification screen
 * through item clicks, while footer rows are clicked on their text views.
 */
package eu.cylenia.siaupdate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import eu.cylenia.siaupdate.model.ServicesModel;
import eu.cylenia.siaupdate.ui.MainActivity;
import eu.cylenia.siaupdate.ui.NotificationActivity;
import eu.cylenia.siaupdate.ui.PrivacyActivity;
import eu.cylenia.siaupdate.utils.ApplicationCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: the services, their notification flags, the footer rows and logout.
 */
public class SettingsTest extends AppHarness {

    /**
     * Kept from openSettings so each test can tap the tabs and check that the screen finishes.
     */
    private MainActivity main;
    private ListView list;

    private void openSettings() throws Exception {
        logIn("anna.bianchi@example.com", "password2");
        Intent fromReset = new Intent(app, MainActivity.class).putExtra("lastActivity", "ResetActivity");
        main = Robolectric.buildActivity(MainActivity.class, fromReset).setup().get();
        list = (ListView) main.findViewById(R.id.listView);
        waitFor(() -> ApplicationCache.getResultListServices() != null && list.getAdapter().getCount() > 6);
    }

    /**
     * Collects the service text of each row that has one; rows without that view are skipped.
     */
    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.service);
            if (text != null)
                texts.add(text.getText().toString());
        }
        return texts;
    }

    private void clickFooter(int stringId) {
        String text = app.getString(stringId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The click goes to the row's text view rather than the list item, as footer rows
            // handle their own clicks.
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.service);
            if (row != null && text.contentEquals(row.getText()))
                row.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void servicesThenFooterRowsOpenPrivacyTutorialAndReset() throws Exception {
        openSettings();
        // The services the server returns come first, in order, followed by the four footer rows.
        assertEquals(Arrays.asList("Payments", "Cards", "Network", app.getString(R.string.list_item_settings_privacyPolicy),
                app.getString(R.string.list_item_settings_viewTutorial), app.getString(R.string.list_item_settings_logout),
                app.getString(R.string.list_item_settings_changePassword)), rows());

        clickFooter(R.string.list_item_settings_privacyPolicy);
        PrivacyActivity privacy = follow(shadowOf(app).getNextStartedActivity());
        assertTrue(texts(privacy.getWindow().getDecorView()).contains(app.getString(R.string.privacy_policy_text)));
        privacy.onSupportNavigateUp();
        assertTrue(privacy.isFinishing());

        // The tutorial row starts its screen at once, while change-password asks for confirmation
        // first; started() then lists both in that order.
        clickFooter(R.string.list_item_settings_viewTutorial);
        clickFooter(R.string.list_item_settings_changePassword);
        AlertDialog confirm = waitForDialog();
        assertEquals(app.getString(R.string.alert_dialog_changePassword), message(confirm));
        press(confirm, Dialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("TutorialActivity", "ResetActivity"), started());
    }

    @Test
    public void switchChangeIsSignedAndKeptByServer() throws Exception {
        openSettings();
        // Item click on row 1 opens the notification flags for that service, named in the
        // serviceName extra.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("Cards", intent.getStringExtra("serviceName"));
        NotificationActivity flags = follow(intent);
        ListView switches = (ListView) flags.findViewById(R.id.list_view_notification);
        View row = switches.getAdapter().getView(0, null, switches);
        Switch info = (Switch) row.findViewById(R.id.switch_info);
        assertFalse(info.isChecked());
        // Toggling the switch sends the change to the server; settle waits until its progress
        // dialog is gone.
        info.setChecked(true);
        settle();

        ApplicationCache.getSettingFragment().refresh();
        // Reloading services and waiting until Cards reports info true shows that the server kept
        // the change; alert and showInApp are also true.
        waitFor(() -> ApplicationCache.getResultListServices().get(1).getInfo());
        ServicesModel cards = ApplicationCache.getResultListServices().get(1);
        assertEquals(Arrays.asList(true, true, true), Arrays.asList(cards.getAlert(), cards.getInfo(), cards.getShowInApp()));
    }

    @Test
    public void offlineSettingsFallBackToLastLoadedServices() throws Exception {
        openSettings();
        server.stop();
        main.findViewById(R.id.tab_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the tab replaces the list, so it is looked up again.
        list = (ListView) main.findViewById(R.id.listView);
        AlertDialog dialog = waitForDialog();
        press(dialog, Dialog.BUTTON_NEGATIVE);
        // Only the first three rows are checked: the services from the last load, shown despite
        // the failure.
        assertEquals(Arrays.asList("Payments", "Cards", "Network"), rows().subList(0, 3));
    }

    @Test
    public void logoutTellsServerToForgetTheKey() throws Exception {
        openSettings();
        // Drains earlier starts, so only the logout's start is checked.
        started();
        clickFooter(R.string.list_item_settings_logout);
        // Logout completes asynchronously, resetting the cached username to "unknown".
        waitFor(() -> "unknown".equals(ApplicationCache.getUsername()));
        assertEquals(Collections.singletonList("LoginActivity"), started());
        assertTrue(main.isFinishing());

        // The keys stay on the device, but the server no longer accepts them for this user.
        ApplicationCache.setUsername("anna.bianchi@example.com");
        ApplicationCache.getSettingFragment().refresh();
        assertEquals("Session not valid, please log in again", waitForMessage());
    }
}
