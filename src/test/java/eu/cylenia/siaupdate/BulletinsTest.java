/*
 * Tests the bulletin list, the detail screen and calendar insertion. openList logs in through the
 * login screen, creates MainActivity and waits until its list has an adapter. openBulletin then
 * taps a row and follows the started intent into DetailActivity. ApplicationCache's notification
 * counter tracks unread bulletins: 3 for the test user at first, falling once a detail is opened.
 * Some tests restart the server or swap in another calendar provider before they act.
 */
package eu.cylenia.siaupdate;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import eu.cylenia.siaupdate.ui.DetailActivity;
import eu.cylenia.siaupdate.ui.MainActivity;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import standin.calendar.CalendarProvider;
import standin.server.BulletinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bulletin list, a bulletin's detail and the calendar.
 */
public class BulletinsTest extends AppHarness {

    /**
     * Set by openList and read by openBulletin, so openList must run first in every test.
     */
    private ListView list;

    /**
     * The wait covers the asynchronous load; the list has no adapter until the server's bulletins
     * arrive.
     */
    private MainActivity openList(String email, String password) throws Exception {
        logIn(email, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) main.findViewById(R.id.list_view_bulletins);
        waitFor(() -> list.getAdapter() != null);
        return main;
    }

    /**
     * Taking the row view from the adapter and passing the position as both position and id
     * reproduces a tap. The row's click starts DetailActivity, which follow then creates with that
     * intent and its extras.
     */
    private DetailActivity openBulletin(int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return follow(intent);
    }

    @Test
    public void listCountsUnreadAndOpensBulletinWithItsExtras() throws Exception {
        openList("anna.bianchi@example.com", "password2");
        // Three rows and a counter of 3 mean all three bulletins are unread for this user on first
        // load.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, ApplicationCache.getNotificationCounter());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // The id travels as a string and the start and end times as epoch milliseconds; the
        // calendar test later finds these same times in the inserted event.
        assertEquals("4097", intent.getStringExtra("id"));
        assertEquals("Planned maintenance of the payment gateway", intent.getStringExtra("subject"));
        assertEquals(1800478800000L, intent.getLongExtra("datain", 0));
        assertEquals(1800484200000L, intent.getLongExtra("dataout", 0));
        // The first bulletin carries the calendar flag set and arrives unread.
        assertTrue(intent.getBooleanExtra("flagcalendar", false));
        assertFalse(intent.getBooleanExtra("read", true));
    }

    @Test
    public void openingMarksReadAndShowsDomainsToSiaUsersOnly() throws Exception {
        openList("mario.rossi@sia.eu", "password1");
        DetailActivity detail = openBulletin(0);
        // Opening the detail marks the bulletin read through an asynchronous request, so the
        // counter drops from 3 to 2 only after the reply; asserting at once could race it.
        waitFor(() -> ApplicationCache.getNotificationCounter() == 2);
        // The domains button shows for this user, while the last check hides it for the other
        // cached username.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_info_domains).getVisibility());
        LinearLayout domains = (LinearLayout) detail.findViewById(R.id.linearLayout_list_domains);
        // The six domain rows also arrive asynchronously.
        waitFor(() -> domains.getChildCount() == 6);
        detail.findViewById(R.id.btn_info_domains).performClick();
        // Pressing the info button swaps the scroll view out for the domain list.
        assertEquals(View.VISIBLE, domains.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.scroll_view).getVisibility());

        // Back reloads the list: the server now reports the bulletin read.
        detail.onBackPressed();
        // Waiting for the reloaded list to reach 3 rows ensures the counter check below reads the
        // reloaded state.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(2, ApplicationCache.getNotificationCounter());

        // Only the cached username changes, with no new login, and that alone hides the button on
        // the next detail.
        ApplicationCache.setUsername("anna.bianchi@example.com");
        assertEquals(View.GONE, openBulletin(1).findViewById(R.id.btn_info_domains).getVisibility());
    }

    @Test
    public void rejectedSessionOffersRetryOrLogOff() throws Exception {
        openList("anna.bianchi@example.com", "password2");
        // A restarted server no longer knows the key this device logged in with.
        server.stop();
        server = BulletinServer.start(serverPort(), DATA);

        // The detail's read request is the first to carry the stale key, so the session dialog
        // appears on the detail screen.
        openBulletin(0);
        AlertDialog detailDialog = waitForDialog();
        assertEquals("Session not valid, please log in again", message(detailDialog));
        press(detailDialog, Dialog.BUTTON_POSITIVE);
        started();

        // Reloading through the cached home fragment meets the same rejection; that dialog's
        // negative button is the log-off button.
        ApplicationCache.getHomeFragment().refresh();
        AlertDialog listDialog = waitForDialog();
        assertEquals("Session not valid, please log in again", message(listDialog));
        assertEquals(app.getString(R.string.main_activity_dialog_logoff_button), listDialog.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        press(listDialog, Dialog.BUTTON_NEGATIVE);
        // Log-off sets the cached username back to "unknown" and the hellobuyer flag back to true.
        assertEquals("unknown", ApplicationCache.getUsername());
        assertTrue(ApplicationCache.isHellobuyer());
        // The log-off starts an activity that, once created, starts the login screen, so that
        // intent is followed before the starts are checked.
        follow(shadowOf(app).getNextStartedActivity());
        assertEquals(Collections.singletonList("LoginActivity"), started());
    }

    @Test
    public void offlineListFallsBackToLastLoadedBulletins() throws Exception {
        MainActivity main = openList("anna.bianchi@example.com", "password2");
        // With the server stopped, the next load fails as a request rather than for lack of a
        // network.
        server.stop();
        main.findViewById(R.id.tab_home).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Tapping the home tab replaces the list, so the view is looked up again.
        ListView offline = (ListView) main.findViewById(R.id.list_view_bulletins);
        AlertDialog dialog = waitForDialog();
        assertEquals(app.getString(R.string.internet_connection_failure), message(dialog));
        press(dialog, Dialog.BUTTON_NEGATIVE);
        // After the failure dialog is dismissed, the list still shows the 3 bulletins of the last
        // load, and the counter stays at 3.
        assertEquals(3, offline.getAdapter().getCount());
        assertEquals(3, ApplicationCache.getNotificationCounter());

        // Removing the active network gives a different message from the failed request above.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ApplicationCache.getHomeFragment().refresh();
        assertEquals(app.getString(R.string.internet_connection_not_available), waitForMessage());
    }

    @Test
    public void addToCalendarThenViewTheEvent() throws Exception {
        openList("anna.bianchi@example.com", "password2");
        // The second bulletin shows no add-to-calendar button.
        assertEquals(View.GONE, openBulletin(1).findViewById(R.id.btn_add_to_calendar).getVisibility());

        DetailActivity detail = openBulletin(0);
        // Waits until the read request has been answered before the calendar button is pressed.
        waitFor(() -> ApplicationCache.getNotificationCounter() < 3);
        assertEquals(View.GONE, detail.findViewById(R.id.frame_layout__view_in_calendar).getVisibility());
        detail.findViewById(R.id.btn_add_to_calendar).performClick();
        AlertDialog added = waitForDialog();
        assertEquals(app.getString(R.string.detail_activity_dialog_insert_calendar_ok), message(added));
        // Reads the events back from the calendar provider that the harness registered: title and
        // times must equal the bulletin's subject and its datain and dataout extras.
        try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{"title", "dtstart", "dtend"}, null, null, null)) {
            assertTrue(events.moveToFirst());
            assertEquals(Arrays.asList("Planned maintenance of the payment gateway", "1800478800000", "1800484200000"),
                    Arrays.asList(events.getString(0), events.getString(1), events.getString(2)));
        }
        press(added, Dialog.BUTTON_POSITIVE);
        started();

        // Reopening the same bulletin shows the view button instead of the add button, so the
        // detail screen finds the event it inserted.
        DetailActivity again = openBulletin(0);
        assertEquals(View.GONE, again.findViewById(R.id.btn_add_to_calendar).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.frame_layout__view_in_calendar).getVisibility());
        again.findViewById(R.id.btn_view_in_calendar).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent points at event 1 under the calendar authority.
        assertEquals(Uri.parse("content://com.android.calendar/events/1"), view.getData());
    }

    /**
     * A calendar that refuses every new event, as one without a calendar 1 does.
     */
    public static class RefusingCalendar extends CalendarProvider {
        /**
         * A null Uri is how ContentResolver.insert reports that no row was created; the detail
         * screen answers with its failure dialog.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    @Test
    public void refusedCalendarInsertShowsTheFailure() throws Exception {
        // Registered after the harness's setup, so it replaces that calendar provider for the same
        // authority.
        Robolectric.setupContentProvider(RefusingCalendar.class, "com.android.calendar");
        openList("anna.bianchi@example.com", "password2");
        DetailActivity detail = openBulletin(0);
        waitFor(() -> ApplicationCache.getNotificationCounter() < 3);
        detail.findViewById(R.id.btn_add_to_calendar).performClick();
        assertEquals(app.getString(R.string.detail_activity_dialog_insert_calendar_ko), waitForMessage());
    }
}
