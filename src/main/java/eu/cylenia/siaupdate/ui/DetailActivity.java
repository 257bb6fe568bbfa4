/*
 * Shows one message passed in through the Intent extras and links it to the device calendar. On
 * creation it fills the text views, sends a signed GET-BULLET request for the message id and, once
 * the server's signed reply verifies, lowers the unread counter and lists the message's domains.
 * Meanwhile it checks calendar read/write permission, looks for a matching event, and shows either
 * a "view in calendar" frame or an "add to calendar" button, recomputing both when a permission
 * result arrives. Errors and server action states lead to dialogs that restart this activity with
 * the same intent, return to MainActivity or log off.
 */
package eu.cylenia.siaupdate.ui;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.retrofit.api.ApiService;
import eu.cylenia.siaupdate.retrofit.api.Client.RetroClient;
import eu.cylenia.siaupdate.retrofit.restmodel.MainBulletPrimitive.MainBulletPrimitiveRequest;
import eu.cylenia.siaupdate.retrofit.restmodel.MainBulletPrimitive.MainBulletPrimitiveResponse;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import eu.cylenia.siaupdate.utils.ApplicationDialogs;
import eu.cylenia.siaupdate.utils.InternetConnection;
import eu.cylenia.siaupdate.utils.NumFormat;
import eu.cylenia.siaupdate.utils.SecurityHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailActivity extends AppCompatActivity

{
    private final static String
            DEBUG_TAG = "DetailActivity";

    /**
     * Request code passed through checkPermissions to the system dialog and matched again in
     * onRequestPermissionsResult.
     */
    final int
            PERMISSIONS_CALENDAR = 42;

    /**
     * Used only to build readable dates for the debug log; the calendar query itself compares raw
     * millisecond values.
     */
    final SimpleDateFormat
            formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * calendarEventId stays null until existEventInCalendar finds a match; the view button parses
     * it, and that button's frame is visible only after a match was found.
     */
    private String
            calendarEventId,
            msgId = "",
            subject = "",
            body = "",
            datetime = "";

    /**
     * Event start and end in milliseconds since the epoch; when an extra is missing, onCreate
     * falls back to the current time.
     */
    private Long
            datain, dataout;

    /**
     * Filled from the first entry of the server's message list after a verified reply with action
     * state 0; each entry becomes one row in the domains panel.
     */
    private List<String> domainList;

    /**
     * flagCalendar decides whether the message may be added to the calendar at all, and read tells
     * whether the unread counter must be lowered. Both default to true when the extra is missing,
     * so a missing "read" extra leaves the counter unchanged.
     */
    private Boolean
            flagCalendar,
            read,
            showButtonAddToCalendar;

    private FrameLayout
            frameViewInCalendar;

    private AppCompatButton
            buttonAddToCalendar,
            buttonViewInCalendar;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        msgId = intent.getStringExtra("id");
        // Concatenating with "" turns a missing subject into the four-character text "null" rather
        // than a null reference, so the calendar query and the insert always receive a non-null
        // title.
        subject = intent.getStringExtra("subject") + "";
        datetime = intent.getStringExtra("datetime");
        body = intent.getStringExtra("body");
        datain = intent.getLongExtra("datain", new Date().getTime());
        dataout = intent.getLongExtra("dataout", new Date().getTime());
        flagCalendar = intent.getBooleanExtra("flagcalendar", true);

        read = intent.getBooleanExtra("read", true);

        TextView datetimeText = (TextView) findViewById(R.id.datetime);
        datetimeText.setText(datetime);

        TextView idText = (TextView) findViewById(R.id.idMessage);
        // The raw id string is shown through NumFormat.getMessageHexId rather than as received.
        idText.setText("id: " + NumFormat.getMessageHexId(msgId));

        TextView subjectText = (TextView) findViewById(R.id.subject);
        subjectText.setText(subject);

        TextView bodyText = (TextView) findViewById(R.id.body);
        bodyText.setText(body);

        AppCompatButton domainsButton = (AppCompatButton) findViewById(R.id.btn_info_domains);
        // The domains button stays hidden unless the cached username contains this substring.
        if (ApplicationCache.getUsername().contains("@sia"))
        {
            domainsButton.setVisibility(View.VISIBLE);

            domainsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ScrollView scrollView =(ScrollView) findViewById(R.id.scroll_view);
                    LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout_list_domains);
                    // The scroll view with the message and the domains list replace each other, so
                    // each tap shows exactly one of the two.
                    if (ll.getVisibility() == View.VISIBLE)
                    {
                        scrollView.setVisibility(View.VISIBLE);
                        ll.setVisibility(View.GONE);
                    }
                    else
                    {
                        scrollView.setVisibility(View.GONE);
                        ll.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // Starts the asynchronous server round trip; the rest of onCreate runs before any reply
        // arrives.
        setReadPrimitive();

        // When a permission is missing, this call also starts the permission request, and
        // onRequestPermissionsResult later redoes the calendar lookup below.
        boolean hasReadCalendarPermission = checkPermissions(PERMISSIONS_CALENDAR, android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        boolean existEventInCalendar = false;
        if (hasReadCalendarPermission)
        {
            // Besides returning whether a match exists, this sets calendarEventId, which the view
            // button reads.
            existEventInCalendar = existEventInCalendar(subject, body, datain, dataout);
        }

        buttonViewInCalendar = (AppCompatButton) findViewById(R.id.btn_view_in_calendar);
        frameViewInCalendar = (FrameLayout) findViewById(R.id.frame_layout__view_in_calendar);
        if (existEventInCalendar)
            frameViewInCalendar.setVisibility(View.VISIBLE);
        else
            frameViewInCalendar.setVisibility(View.GONE);

        buttonAddToCalendar = (AppCompatButton) findViewById(R.id.btn_add_to_calendar);
        // The add button appears only when all three hold. For example flagCalendar true,
        // permission granted and no event found gives VISIBLE; with an existing event it is GONE
        // and the view frame is shown instead.
        showButtonAddToCalendar = flagCalendar && hasReadCalendarPermission && (!existEventInCalendar);
        if (showButtonAddToCalendar)
            buttonAddToCalendar.setVisibility(View.VISIBLE);
        else
            buttonAddToCalendar.setVisibility(View.GONE);
        buttonAddToCalendar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Long res = insertEventInCalendar(subject, body, datain, dataout);
                // insertEventInCalendar returns 0 when the provider refused the insert, so any
                // other id counts as success. Both outcomes end in a dialog that leaves for
                // MainActivity.
                if (res != 0)
                    DetailActivity.this.dialogGoMainMessage(getResources().getString(R.string.detail_activity_dialog_insert_calendar_ok));
                else
                    DetailActivity.this.dialogGoMainMessage(getResources().getString(R.string.detail_activity_dialog_insert_calendar_ko));

            }
        });

        buttonViewInCalendar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the matched event by id in the calendar app, passing the message times so
                // the event is shown for that interval.
                Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(calendarEventId));
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(uri);
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, datain);
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dataout);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Refreshes the home list so changes made here, such as the read state, appear there, then
        // plays the reverse slide animation.
        ApplicationCache.getHomeFragment().refresh();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The Up arrow behaves like Back: finish, refresh the home fragment and play the
                // same reverse animation.
                finish();
                ApplicationCache.getHomeFragment().refresh();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Marks the message as fetched by asking the server for it. Without a connection it goes
     * straight to the retry dialog. Otherwise it shows a progress dialog and sends one signed
     * request, and the callbacks dismiss that dialog before acting on the reply.
     */
    private void setReadPrimitive()
    {
        // Check the Internet connection availability
        if (InternetConnection.checkConnection(getApplicationContext()))
        {
            // Show a progress dialog
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle(getString(R.string.string_getting_json_title));
            dialog.setMessage(getString(R.string.string_getting_json_message));
            dialog.show();

            // Create the GET-BULLET request for this message
            ApiService apiService = RetroClient.getApiService();
            MainBulletPrimitiveRequest request = new MainBulletPrimitiveRequest();
            // The request carries the action name, the cached username as customer id, and a
            // one-element id list holding this message's id.
            request.getHeaderECIS().setAction("GET-BULLET");
            request.getHeaderECIS().setCustomerID(ApplicationCache.getUsername());
            ArrayList<String> idList = new ArrayList<String>();
            idList.add(msgId);
            request.getPrimitiveBody().setMessageidList(idList);

            // Sign the information in the body
            String sign = request.sign(ApplicationCache.getPvtKey());
            // The signature must be set after the body fields above, since sign() is computed over
            // the request as filled so far.
            request.getSignature().setSign(sign);

            // Send the request to the server...
            Call<MainBulletPrimitiveResponse> call = apiService.getPrimitive(request);
            // The call runs in the background; Retrofit on Android delivers these callbacks on the
            // main thread, so they can touch views and dialogs directly.
            call.enqueue(new Callback<MainBulletPrimitiveResponse>()
            {
                @Override
                public void onResponse(Call<MainBulletPrimitiveResponse> call, Response<MainBulletPrimitiveResponse> response)
                {
                    // Hide the progress dialog
                    dialog.dismiss();
                    // The request went through successfully
                    if (response.isSuccessful())
                    {
                        // Only outcome 0 goes on to signature checking; any other outcome shows
                        // the server's localized reason with a retry option.
                        if (response.body().getPrimitiveRsp().getOutcome() == 0)
                        {
                            // Compose the string to sign to check the response signature:
                            String outputToSign = response.body().getUUIDPrimitiveID() + "|" + response.body().getPrimitiveRsp().toSign() + "|" + response.body().getPrimitiveAct().toSign();
                            // The string to verify joins the UUID with the toSign() forms of the
                            // response, action and body parts, separated by "|", in that fixed
                            // order; any other order would not match the server's signature.
                            outputToSign += "|" + response.body().getPrimitiveBody().toSign();
                            Log.d(DEBUG_TAG, "outputToSign:" + outputToSign + " - ServerSigned: " + response.body().getPrimitiveAct().getSign() + " - PublicKey: " + ApplicationCache.getPubKeyServer());

                            // Verify the signature in the body of the response
                            Boolean valid = SecurityHandler.verify(outputToSign, response.body().getPrimitiveAct().getSign(), ApplicationCache.getPubKeyServer());
                            // An unverifiable reply is handled like a connection failure, and none
                            // of its contents are used.
                            if (!valid)
                            {
                                // The signature in the response is not valid
                                dialogRetry(getString(R.string.internet_connection_failure));
                            }
                            else
                            {
                                // These checks are separate ifs on a single value, so at most one
                                // branch runs: 4 offers retry or log off, 3 offers retry, 2 blocks
                                // the screen, 1 shows a message, and 0 processes the message.
                                if (response.body().getPrimitiveAct().getActionState() == 4)
                                {
                                    dialogRetryOrLogOff(ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                                }

                                if (response.body().getPrimitiveAct().getActionState() == 3)
                                {
                                    dialogRetry(ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                                }

                                // La risposta dal server è positiva, dobbiamo decidere cosa fare ad azione block...
                                if (response.body().getPrimitiveAct().getActionState() == 2)
                                {
                                    dialogHelloBlockMessage(ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                                }

                                // La risposta dal server è positiva, e non dobbiamo fare nulla...
                                if (response.body().getPrimitiveAct().getActionState() == 1)
                                {
                                    ApplicationDialogs.dialogDoNothing(DetailActivity.this, ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                                }

                                // La risposta dal server è positiva ed il messaggio è corretto
                                if (response.body().getPrimitiveAct().getActionState() == 0)
                                {
                                    // Lowers the global unread count once for a message that
                                    // arrived unread, then pushes the new count to the launcher
                                    // icon badge.
                                    if (!read)
                                    {
                                        ApplicationCache.setNotificationCounter(ApplicationCache.getNotificationCounter() - 1);
                                        // Update the launcher badge
                                        ShortcutBadger.applyCount(getApplicationContext(), ApplicationCache.getNotificationCounter());
                                    }

                                    // Only the first element of the message list is used for the
                                    // domain rows.
                                    if (!response.body().getPrimitiveBody().getMessageBiaList().isEmpty())
                                    {
                                        domainList = response.body().getPrimitiveBody().getMessageBiaList().get(0).getDomainList();
                                        Log.i(DEBUG_TAG, "domainList:"+String.valueOf(domainList));
                                        TextView t;
                                        // Rows go into the hidden domains panel in list order. For
                                        // example ["App Users:", "a.com", "", "E-mail Users:",
                                        // "b.org"] gives a bold header, "@a.com", an empty row, a
                                        // blank spacer, a bold header and "@b.org".
                                        for (String dom : domainList)
                                        {
                                            t = new TextView(DetailActivity.this);
                                            LinearLayout linearLayout_list_domains = (LinearLayout) findViewById(R.id.linearLayout_list_domains);
                                            // Header entries are matched ignoring case and shown
                                            // bold without the "@" prefix.
                                            if(dom.equalsIgnoreCase("App Users:")){
                                                t.setText(dom);
                                                TextViewCompat.setTextAppearance(t, R.style.BodyListaDominiBold);
                                            }
                                            else
                                            if(dom.equalsIgnoreCase("E-mail Users:")){
                                                // A spacer row holding a single space is added
                                                // first, so the second header is set apart from the
                                                // rows above it.
                                                TextView t1 = new TextView(DetailActivity.this);
                                                t1.setText(" ");
                                                TextViewCompat.setTextAppearance(t, R.style.BodyListaDominiBold);
                                                linearLayout_list_domains.addView(t1);

                                                t.setText(dom);
                                                TextViewCompat.setTextAppearance(t, R.style.BodyListaDominiBold);
                                            }
                                            else if(!dom.trim().equalsIgnoreCase(""))
                                            {
                                                // Any other non-blank entry is shown as a domain
                                                // with a leading "@".
                                                t.setText("@" + dom);
                                                TextViewCompat.setTextAppearance(t, R.style.BodyListaDomini);
                                            }
                                           // Each entry adds exactly one row, so a blank entry
                                           // still adds an empty TextView.
                                           linearLayout_list_domains.addView(t);
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // The server rejected the request; its reason code is turned into
                            // localized text by getRspLocale.
                            dialogRetry(ApplicationCache.getRspLocale(response.body().getPrimitiveRsp().getReason()));
                        }
                    }
                    else
                    {
                        // An HTTP error status is reported with the same text as a network
                        // failure.
                        String message = getResources().getString(R.string.internet_connection_failure);
                        dialogRetry(message);
                    }
                }

                @Override
                public void onFailure(Call<MainBulletPrimitiveResponse> call, Throwable t)
                {
                    Log.e(DEBUG_TAG, "MainBulletPrimitive: ", t);
                    // Hide the progress dialog
                    dialog.dismiss();
                    // Manage the information in case of failed request
                    String message = getResources().getString(R.string.internet_connection_failure);
                    // A transport failure, unlike the other errors, also lets the user stay on the
                    // screen without retrying.
                    dialogRetryOrGoOffline(message);
                }
            });
        }
        else
        {
            // Without a connection no request is sent; the retry dialog restarts the activity,
            // which checks the connection again.
            String message = getResources().getString(R.string.internet_connection_not_available);
            dialogRetry(message);
        }
    }

    /**
     * Blocks input to the activity window and shows a message with no button that cannot be
     * cancelled, so it stays on screen over the message.
     */
    public void dialogHelloBlockMessage(final String message)
    {
        // FLAG_NOT_TOUCHABLE applies to the activity window only; the dialog has its own window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.create().show();
    }

    /**
     * Blocks the activity and offers only OK, which logs out through the cached MainActivity and
     * then closes this screen.
     */
    public void dialogLogOffMessage(final String message)
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                ApplicationCache.getMainActivity().onClickLogoutBtn();
                DetailActivity.this.finish();
            }
        });
        dialog.create().show();
    }

    /**
     * Used for action state 4. Retry starts MainActivity again; Log off first clears the
     * application cache and sets the hellobuyer flag, then starts MainActivity. Both close this
     * screen, and the dialog cannot be cancelled.
     */
    public void dialogRetryOrLogOff(final String message)
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.main_activity_dialog_retry_button), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                DetailActivity.this.finish();
            }
        });
        dialog.setNegativeButton(getString(R.string.main_activity_dialog_logoff_button), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                ApplicationCache.reset();
                ApplicationCache.setHellobuyer(true);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                DetailActivity.this.finish();
            }
        });
        dialog.create().show();
    }

    /**
     * Retry restarts this activity; the other button only closes the dialog, leaving the message
     * on screen without the server reply.
     */
    private void dialogRetryOrGoOffline(final String message)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(R.string.settings_fragment_dialog_retry_or_go_offline_retry_button), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // finish followed by startActivity with the same intent creates a fresh instance,
                // so onCreate runs again and sends a new request.
                DetailActivity.this.finish();
                startActivity(getIntent());
            }
        });

        dialog.setNegativeButton(getString(R.string.settings_fragment_dialog_retry_or_go_offline_go_offline_button), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        AlertDialog alertRetryOrGoOffline = dialog.create();
        alertRetryOrGoOffline.show();
    }

    /**
     * Blocks the activity until OK is pressed, then replaces it with MainActivity; used after
     * adding an event to the calendar.
     */
    public void dialogGoMainMessage(final String message)
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                DetailActivity.this.finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        dialog.create().show();
    }

    /**
     * Offers a single retry, which relaunches this activity with its original extras and so
     * repeats the whole load.
     */
    public void dialogRetry(final String message)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(R.string.detail_activity_dialog_retry_button), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                DetailActivity.this.finish();
                startActivity(getIntent());
            }
        });

        AlertDialog alertRetry = dialog.create();
        alertRetry.show();
    }

    /**
     * Returns true only when every listed permission is granted; once one check fails the result
     * stays false. For example, READ granted and WRITE denied gives false and starts a request for
     * both. An empty list returns true.
     */
    private boolean checkPermissions(int id, String... permissions)
    {
        boolean hasPermissions = true;

        for (String permission : permissions)
        {
            if (!hasPermissions || ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                hasPermissions = false;
            else hasPermissions = true;
        }

        if (hasPermissions)
            return true;

        // The request is asynchronous, so false only means "not yet", and
        // onRequestPermissionsResult handles the answer.
        requestPermissions(this, permissions, id);
        return false;
    }

    /**
     * The rationale check always looks at the two calendar permissions, whatever permissionsId
     * contains.
     */
    void requestPermissions(final DetailActivity detailActivity, final String[] permissionsId, final int callbackId)
    {
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CALENDAR) || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_CALENDAR);

        if (!showRationale)
        {
            // The cache flag is set before the system permission dialog opens, and only on this
            // path; the path through the explanation dialog does not set it.
            ApplicationCache.setIsfromBackgroudBeacuseRequestPermissions(true);
            ActivityCompat.requestPermissions(detailActivity, permissionsId, callbackId);
        }
        else
        {
            // When the user has already refused once, an explanation is shown first; OK asks again
            // and Cancel gives up without a request.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.title_alert_calendar_permission));
            builder.setMessage(getString(R.string.message_alert_calendar_permission));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // request the permission.
                    ActivityCompat.requestPermissions(detailActivity, permissionsId, callbackId);
                }
            });

            builder.setNegativeButton(getString(R.string.home_alert_dialog_button_cancel), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Only the calendar request code is handled; any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions,
                                           int[] grantResults)
    {
        switch (permsRequestCode)
        {
            case PERMISSIONS_CALENDAR:
                boolean existEventInCalendar = false;
                // Only the first grant result is checked, which corresponds to READ_CALENDAR, the
                // first permission passed in onCreate.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // calendar permission granted
                    existEventInCalendar = existEventInCalendar(subject, body, datain, dataout);
                    if (existEventInCalendar)
                        frameViewInCalendar.setVisibility(View.VISIBLE);
                    else
                        frameViewInCalendar.setVisibility(View.GONE);

                    // The permission term from onCreate is left out here because it has just been
                    // granted.
                    showButtonAddToCalendar = flagCalendar && !existEventInCalendar;
                    if (showButtonAddToCalendar)
                        buttonAddToCalendar.setVisibility(View.VISIBLE);
                    else
                        buttonAddToCalendar.setVisibility(View.GONE);

                    Toast.makeText(this, getResources().getString(R.string.detail_activity_toast_permession_calendar_ok), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // calendar permission denied
                    Toast.makeText(this, getResources().getString(R.string.detail_activity_toast_permession_calendar_ko), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Looks for events whose title and description equal the message's and that lie within the
     * activity's datain to dataout interval. It returns true if any row matches and leaves
     * calendarEventId set to the id of the last row read.
     */
    private boolean existEventInCalendar(String title, String description, Long dataIn, Long dataOut)
    {
        boolean existEvent = false;
        String[] projection = new String[]{
                "_id",
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND};

        String tit;
        String des;
        String timeIn;
        String timeOut;

        String timeIn_date;
        String timeOut_date;

        // A readable version of the filter, with formatted dates, built only for the debug log
        // below.
        String selectionMy = "((title = " + title + ") AND (description = " + description + ")  AND (dtstart>= " + formatter.format(new Date(datain)) + ") AND (dtend<= " + formatter.format(new Date(dataout)) + "))";

        Log.d(DEBUG_TAG, "Cerco Evento...");
        Log.d(DEBUG_TAG, selectionMy);

        // Title and description are bound as selection arguments, while the time bounds are
        // written into the clause as millisecond numbers. An event that starts before datain or
        // ends after dataout is not counted.
        Cursor calendarCursor = getContentResolver().
                query(Uri.parse("content://com.android.calendar/events"),
                        projection,
                        "((title = ?) AND (description = ?)  AND (dtstart>= " + datain + ") AND (dtend<= " + dataout + "))",
                        new String[]{title, description},
                        null);

        // The loop reads every matching row; each one overwrites calendarEventId and sets the
        // flag.
        while (calendarCursor.moveToNext())
        {
            // The id is read as a String
            calendarEventId = calendarCursor.getString(0);
            tit = calendarCursor.getString(1);
            des = calendarCursor.getString(2);
            timeIn = calendarCursor.getString(3);
            timeOut = calendarCursor.getString(4);

            // The provider returns the times as millisecond strings, which are turned back into
            // dates only for the log.
            timeIn_date = formatter.format(new Date(Long.parseLong(timeIn)));
            timeOut_date = formatter.format(new Date(Long.parseLong(timeOut)));

            Log.d(DEBUG_TAG, "Evento trovato/n");
            Log.d(DEBUG_TAG, "calendarEventId: " + calendarEventId + " - title: " + tit + " - description: " + des + " - dataInFormatted: " + timeIn_date + " - dataOutFormatted: " + timeOut_date + " - dataIn: " + timeIn + " - dataOut: " + timeOut);

            existEvent = true;
        }
        calendarCursor.close();
        return existEvent;
    }

    private Long insertEventInCalendar(String title, String description, Long dataIn, Long dataOut)
    {
        ContentValues event = new ContentValues();
        // The event always goes into the calendar with id 1; no calendar is chosen among those on
        // the device.
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.ALL_DAY, false);

        event.put(CalendarContract.Events.DTSTART, dataIn);
        event.put(CalendarContract.Events.DTEND, dataOut);
        // Stores the time zone as the Europe/Rome identifier; the start and end values themselves
        // are absolute milliseconds.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getTimeZone("Europe/Rome").getID());

        Uri eventsUri = Uri.parse("content://com.android.calendar/events");
        Uri insertUri = getApplicationContext().getContentResolver().insert(eventsUri, event);
        // The new event id is the last path segment of the returned URI, for example
        // ".../events/57" gives 57. A refused insert returns no URI and gives 0.
        if (insertUri == null)
            return 0L;
        // Relies on the provider returning an events URI whose last segment is the numeric id.
        return Long.parseLong(insertUri.getLastPathSegment());
    }

    /**
     * Lists the device calendars as id and name pairs, or returns null when READ_CALENDAR is not
     * granted.
     */
    public List<CalendarItem> getCalendars(Context context)
    {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            return null;

        List<CalendarItem> calendars = new ArrayList<>();

        String[] projection = {CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME};

        // Each row becomes one CalendarItem, in the order the provider returns them.
        Cursor calendarCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);

        while (calendarCursor.moveToNext())
        {

            CalendarItem calendarItem = new CalendarItem();
            calendarItem.setId(calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Calendars._ID)));
            calendarItem.setName(calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Calendars.NAME)));
            calendars.add(calendarItem);
        }
        calendarCursor.close();
        return calendars;
    }

    /**
     * Plain holder for one calendar's id and name, filled by getCalendars.
     */
    public class CalendarItem
    {
        private int id;
        private String name;

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }
    }
}
