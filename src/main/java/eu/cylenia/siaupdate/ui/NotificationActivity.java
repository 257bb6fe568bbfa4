/*
 * Shows one service's notification settings as a single-row list built from the intent extras, and
 * stores itself in ApplicationCache so the request callbacks can find it. setServices fills a
 * settings request, signs it with the cached private key and sends it asynchronously. The reply is
 * acted on only after its signature has been checked with the cached server public key, and each
 * failure path ends in a dialog that offers a retry. Leaving through the up arrow or the back
 * button refreshes the cached settings fragment and plays a slide-out transition.
 */
package eu.cylenia.siaupdate.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.adapter.NotificationAdapter;
import eu.cylenia.siaupdate.model.ServicesModel;
import eu.cylenia.siaupdate.retrofit.api.ApiService;
import eu.cylenia.siaupdate.retrofit.api.Client.RetroClient;
import eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive.SettingBiaList;
import eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive.SettingBulletPrimitiveRequest;
import eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive.SettingBulletPrimitiveResponse;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import eu.cylenia.siaupdate.utils.ApplicationDialogs;
import eu.cylenia.siaupdate.utils.InternetConnection;
import eu.cylenia.siaupdate.utils.SecurityHandler;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity {
    private static final String TAG = "NotificationActivity";
    /**
     * Filled in onCreate from intent extras, which default to false when absent; with serviceName
     * they form the single list row.
     */
    private Boolean alert;
    private Boolean info;
    private Boolean showInApp;
    private ArrayList<ServicesModel> resultList;
    private ListView  listView;
    private NotificationAdapter adapter;
    /**
     * Overwritten in onCreate by getStringExtra, which yields null rather than this empty string
     * when the extra is missing.
     */
    private String serviceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_notification);

        //inizializza toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Turning on home-as-up is what routes the toolbar arrow to onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Prendi i dati dall'intent nel fragment delle settings
        Intent intent = getIntent();

        serviceName = intent.getStringExtra("serviceName");
        alert = intent.getBooleanExtra("alert", false);
        info = intent.getBooleanExtra("info", false);
        showInApp = intent.getBooleanExtra("showInApp", false);

        //cambia il titolo dell'activity
        TextView text = (TextView) findViewById(R.id.serviceName);
        text.setText(serviceName);

        //istanzia la listView
        listView = (ListView) findViewById(R.id.list_view_notification);

        //Inserisci i valori nella lista
        resultList = new ArrayList<>();
        // The list always holds exactly one entry, the service passed in by the caller.
        resultList.add(new ServicesModel(serviceName, alert, info, showInApp));

        //inizilizza l'adapter con i dati appena settati
        adapter = new NotificationAdapter(getApplicationContext(), resultList);
        listView.setAdapter(adapter);

        //inizializza oggetto globale
        ApplicationCache.setNotificationActivity(this);

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Assumes a settings fragment is already stored in ApplicationCache, so the
                // settings screen can reload after this one closes.
                ApplicationCache.getSettingFragment().refresh();
                // Called after finish so the slide animation applies to this activity's exit.
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                return true;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // The default back handling finishes the activity, so this takes the same exit path as the
        // up arrow: refresh the settings fragment and slide out.
        super.onBackPressed();
        ApplicationCache.getSettingFragment().refresh();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Sends the chosen settings as a signed request, with the given header action and
     * the cached username as customer ID. Every outcome ends in a dialog except action states 0
     * and any value outside 1 to 4.
     */
    public void setServices(SettingBiaList settings, String action) {

        // Without a connection no request is built; only the no-connection retry dialog is shown.
        if (InternetConnection.checkConnection(getApplicationContext())) {

            // Stays on screen until the callback dismisses it, which happens in both onResponse
            // and onFailure.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setTitle(getString(R.string.string_getting_json_title));
            pd.setMessage(getString(R.string.string_getting_json_message));
            pd.show();

            final ApiService api = RetroClient.getApiService();
            SettingBulletPrimitiveRequest myPrimitiveReq = new SettingBulletPrimitiveRequest();

            // Signing runs only after the header and body are filled, so whatever sign reads from
            // the request already holds these values.
            myPrimitiveReq.getHeaderECIS().setAction(action);
            myPrimitiveReq.getHeaderECIS().setCustomerID(ApplicationCache.getUsername());
            myPrimitiveReq.getPrimitiveBody().setSetting(settings);
            myPrimitiveReq.getSignature().setSign(myPrimitiveReq.sign(ApplicationCache.getPvtKey()));

            Call<SettingBulletPrimitiveResponse> call = api.getPrimitive(myPrimitiveReq);

            // The call runs asynchronously, and Retrofit on Android delivers these callbacks on
            // the main thread, so they can show dialogs.
            call.enqueue(new Callback<SettingBulletPrimitiveResponse>() {

                @Override
                public void onResponse(Call<SettingBulletPrimitiveResponse> call, Response<SettingBulletPrimitiveResponse> response) {

                    pd.dismiss();

                    // isSuccessful means an HTTP 2xx status; any other status is reported as a
                    // connection failure.
                    if (response.isSuccessful()) {

                        // Only outcome 0 goes on to signature checking and the action state; any
                        // other outcome shows the server's localised reason.
                        if (response.body().getPrimitiveRsp().getOutcome() == 0) {

                            // The signed text joins four parts with "|": parts a, b, c and d give
                            // "a|b|c|d". It is checked against the sign carried in the action
                            // section.
                            boolean goodData = SecurityHandler.verify(
                                    response.body().getUUIDPrimitiveID() + "|" +
                                            response.body().getPrimitiveRsp().toSign() + "|" +
                                            response.body().getPrimitiveAct().toSign() + "|" +
                                            response.body().getPrimitiveBody().toSign(),
                                    response.body().getPrimitiveAct().getSign(),
                                    ApplicationCache.getPubKeyServer());

                            // A reply that fails verification gets the same message as a
                            // connection failure, and its action state is ignored.
                            if (!goodData) {
                                ApplicationDialogs.dialogRetry(ApplicationCache.getNotificationActivity(),
                                        getString(R.string.internet_connection_failure),
                                        getString(R.string.main_activity_dialog_retry_button));

                            } else {
                                // The action state picks the dialog: 4 offers retry or log off, 3
                                // retry, 2 a block message, and 1 only a message. The action text
                                // is localised through getRspLocale.
                                if (response.body().getPrimitiveAct().getActionState() == 4) {
                                    ApplicationDialogs.dialogRetryOrLogOff(ApplicationCache.getNotificationActivity(),
                                            ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()),
                                            getString(R.string.main_activity_dialog_retry_button),
                                            getString(R.string.main_activity_dialog_logoff_button));
                                }
                                if (response.body().getPrimitiveAct().getActionState() == 3) {
                                    ApplicationDialogs.dialogRetry(ApplicationCache.getNotificationActivity(), ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()), getString(R.string.main_activity_dialog_retry_button));

                                }
                                if (response.body().getPrimitiveAct().getActionState() == 2) {
                                    ApplicationDialogs.dialogHelloBlockMessage(ApplicationCache.getNotificationActivity(),
                                            ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                                }
                                if (response.body().getPrimitiveAct().getActionState() == 1) {
                                    ApplicationDialogs.dialogDoNothing(ApplicationCache.getNotificationActivity(),
                                            ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                                }
                                if (response.body().getPrimitiveAct().getActionState() == 0) {
                                    // no dialog for action state 0
                                }
                        }
                    } else {

                            // Nonzero outcome: the server's reason code is localised and shown
                            // with a retry button.
                            ApplicationDialogs.dialogRetry(ApplicationCache.getNotificationActivity(),
                                    ApplicationCache.getRspLocale(response.body().getPrimitiveRsp().getReason()),
                                    getString(R.string.main_activity_dialog_retry_button));
                        }

                    } else {

                        ApplicationDialogs.dialogRetry(ApplicationCache.getNotificationActivity(),
                                getResources().getString(R.string.internet_connection_failure),
                                getString(R.string.main_activity_dialog_retry_button));
                    }
                }

                @Override
                public void onFailure(Call<SettingBulletPrimitiveResponse> call, Throwable t) {
                    // Reached on network or conversion errors. Unlike the other failure paths, it
                    // uses this class's own dialog, which can reload the main activity.
                    Log.e(TAG, "SettingBulletPrimitive: ", t);
                    pd.dismiss();
                    dialogRetryOrGoOffline(getResources().getString(R.string.internet_connection_failure));
                }
            });

        } else {

            ApplicationDialogs.dialogRetry(ApplicationCache.getNotificationActivity(),
                    getResources().getString(R.string.internet_connection_not_available),
                    getString(R.string.main_activity_dialog_retry_button));
        }
    }

    /**
     * The positive button closes this activity and restarts the main activity from the intent of
     * the instance cached in ApplicationCache. The negative button only closes the dialog and
     * leaves the user on this screen.
     */
    private void dialogRetryOrGoOffline(String message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(R.string.settings_fragment_dialog_retry_or_go_offline_retry_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
                //chiude activity e ricarica mainactivity

                startActivity(ApplicationCache.getMainActivity().getIntent());
            }
        });
        dialog.setNegativeButton(getString(R.string.settings_fragment_dialog_retry_or_go_offline_go_offline_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }
}
