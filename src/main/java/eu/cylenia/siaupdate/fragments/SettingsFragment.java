/*
 * Shows the services returned by the server as a single-choice list, followed by fixed footer rows
 * for the privacy policy, the tutorial, logout and changing the password. onCreateView builds the
 * list and its footers and then calls refresh, which sends a signed GET-SERVICES request through
 * Retrofit. The asynchronous callback verifies the server's signature and then, depending on the
 * outcome and the action state, either fills the list through showSettings or opens a dialog. Each
 * loaded list is stored in ApplicationCache so that the go-offline choice can show it again after
 * a network failure. The static selectedListItem keeps the last tapped position across fragment
 * instances.
 */
package eu.cylenia.siaupdate.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.adapter.ServicesAdapter;
import eu.cylenia.siaupdate.model.ServicesModel;
import eu.cylenia.siaupdate.retrofit.api.ApiService;
import eu.cylenia.siaupdate.retrofit.api.Client.RetroClient;
import eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive.SettingBiaList;
import eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive.SettingBulletPrimitiveRequest;
import eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive.SettingBulletPrimitiveResponse;
import eu.cylenia.siaupdate.ui.MainActivity;
import eu.cylenia.siaupdate.ui.NotificationActivity;
import eu.cylenia.siaupdate.ui.PrivacyActivity;
import eu.cylenia.siaupdate.ui.ResetActivity;
import eu.cylenia.siaupdate.ui.TutorialActivity;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import eu.cylenia.siaupdate.utils.ApplicationDialogs;
import eu.cylenia.siaupdate.utils.InternetConnection;
import eu.cylenia.siaupdate.utils.SecurityHandler;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment{

    private static final String TAG = "SettingsFragment";

    /**
     * Static, so the last tapped position outlives this instance and is applied again to a new
     * list; -1 means nothing has been tapped yet.
     */
    public static int selectedListItem = -1;

    private ListView listView;
    private ServicesAdapter adapter;
    /**
     * Stays null until showSettings or the go-offline button fills it, and the item click handler
     * reads it.
     */
    ArrayList<ServicesModel> resultList;
    ProgressDialog dialog;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_settings, container, false);

        listView = (ListView) fragmentView.findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter does not exist yet at this point, so showSettings applies the same position
        // again once the data has arrived.
        listView.setSelection(selectedListItem);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Footer views also produce item clicks, at positions past the services. With 5
                // services, positions 5 to 10 are the six footer views (two spacers and four
                // rows), and this guard ignores them.
                if (position < resultList.size()) {
                    selectedListItem = position;

                    Intent intent = new Intent(view.getContext(), NotificationActivity.class);

                    // The four fields of the tapped service are passed to NotificationActivity as
                    // extras under these keys.
                    intent.putExtra("serviceName", resultList.get(position).getServiceName());
                    intent.putExtra("alert", resultList.get(position).getAlert());
                    intent.putExtra("info", resultList.get(position).getInfo());
                    intent.putExtra("showInApp", resultList.get(position).getShowInApp());

                    startActivity(intent);

                    // This call comes after startActivity so that the custom enter and exit
                    // animations apply to that transition.
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });

        // Starts the asynchronous load; the list content arrives later in the callback, while the
        // footers added below are in place from now on.
        refresh();

        //Footer
        TextView firstSpacer = new TextView(getContext());
        firstSpacer.setHeight(100);
        // With insets 0,0,0,3, the white layer leaves a 3-pixel strip of the border colour along
        // the bottom, which acts as a separator line.
        firstSpacer.setBackground(getBorders(Color.WHITE, Color.parseColor("#AAAAAA"), 0, 0, 0, 3));
        listView.addFooterView(firstSpacer);


        RelativeLayout privacyRow = (RelativeLayout)getLayoutInflater().inflate(R.layout.list_item_services, listView, false);
        final TextView privacyTxt = (TextView)privacyRow.findViewById(R.id.service);
        privacyTxt.setText(getString(R.string.list_item_settings_privacyPolicy));

        listView.addFooterView(privacyRow);

        // The listener sits on the text and not on the row, so only the text reacts; a tap
        // elsewhere on the row reaches onItemClick, where the size guard ignores it.
        privacyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPrivacyBtn(v);
            }
        });


        RelativeLayout tutorialRow = (RelativeLayout)getLayoutInflater().inflate(R.layout.list_item_services, listView, false);
        final TextView tutorialTxt = (TextView)tutorialRow.findViewById(R.id.service);
        tutorialTxt.setText(getString(R.string.list_item_settings_viewTutorial));

        listView.addFooterView(tutorialRow);

        tutorialTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tutorialSectionIntent = new Intent(getContext(), TutorialActivity.class);
                startActivity(tutorialSectionIntent);
            }
        });

        //Footer
        TextView secondSpacer = new TextView(getContext());
        secondSpacer.setHeight(100);
        secondSpacer.setBackground(getBorders(Color.WHITE, Color.parseColor("#AAAAAA"), 0, 0, 0, 3));
        listView.addFooterView(secondSpacer);

        RelativeLayout logoutRow = (RelativeLayout)getLayoutInflater().inflate(R.layout.list_item_services, listView, false);
        final TextView logoutTxt = (TextView)logoutRow.findViewById(R.id.service);
        logoutTxt.setText(getString(R.string.list_item_settings_logout));

        listView.addFooterView(logoutRow);

        // Logout is delegated to the host, so this cast requires the fragment to be inside
        // MainActivity.
        logoutTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).onClickLogoutBtn();
            }
        });

	RelativeLayout changePasswordRow = (RelativeLayout)getLayoutInflater().inflate(R.layout.list_item_services, listView, false);
        final TextView changePasswordTxt = (TextView)changePasswordRow.findViewById(R.id.service);
        changePasswordTxt.setText(getString(R.string.list_item_settings_changePassword));

        listView.addFooterView(changePasswordRow);

        changePasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; only the dialog's OK button opens the reset screen.
                dialogChangePasswordMessage(getResources().getString(R.string.alert_dialog_changePassword));
            }
        });



        // Registers this instance in ApplicationCache each time the view is created.
        ApplicationCache.setSettingFragment(this);

        return fragmentView;
    }

    /**
     * Public entry point for reloading the service list; it runs the same network path as the
     * first load.
     */
    public void refresh() {
        getServices();
    }

    /**
     * When there is no connection, no request is sent and only the retry dialog appears.
     */
    private void getServices() {

        // If you are connected to internet
        if (InternetConnection.checkConnection(getActivity().getApplicationContext())) {

            //Start Progress Dialog
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setTitle(getString(R.string.string_getting_json_title));
            dialog.setMessage(getString(R.string.string_getting_json_message));
            // Dismissed by either callback, so it stays on screen for as long as the request is in
            // flight.
            dialog.show();

            //
            // Create Primitive Message
            //
            final ApiService service = RetroClient.getApiService();
            // The request carries the action GET-SERVICES, the cached username as customer ID and
            // an empty setting object in the body.
            SettingBulletPrimitiveRequest request = new SettingBulletPrimitiveRequest();
            request.getHeaderECIS().setAction("GET-SERVICES");
            request.getHeaderECIS().setCustomerID(ApplicationCache.getUsername());
            request.getPrimitiveBody().setSetting(new SettingBiaList());


            // Signed with the cached private key; the resulting signature is stored in the
            // request's signature section before sending.
            String sign = request.sign(ApplicationCache.getPvtKey());
            request.getSignature().setSign(sign);


            //
            //Send Primitive and start waiting response
            //
            Call<SettingBulletPrimitiveResponse> call = service.getPrimitive(request);
            // enqueue returns at once; the result comes back through onResponse or onFailure,
            // which Retrofit on Android delivers on the main thread.
            call.enqueue(new Callback<SettingBulletPrimitiveResponse>() {

                @Override
                public void onResponse(Call<SettingBulletPrimitiveResponse> call, Response<SettingBulletPrimitiveResponse> response) {

                    // Closed before any branch, so a following dialog is not left behind the
                    // progress dialog.
                    dialog.dismiss();

                    // Non-2xx HTTP replies fall to the else branch and its generic failure
                    // message.
                    if (response.isSuccessful()) {


                        //Controllo le convalide
                        if (response.body().getPrimitiveRsp().getOutcome() == 0) {

                            // The signed text is the UUID and the toSign forms of the response,
                            // action and body sections, joined with "|". It is checked against the
                            // action's sign using the server public key, and a mismatch gets the
                            // same retry dialog as a network failure.
                            if (!SecurityHandler.verify(response.body().getUUIDPrimitiveID() + "|" + response.body().getPrimitiveRsp().toSign()
                                            + "|" + response.body().getPrimitiveAct().toSign() + "|" + response.body().getPrimitiveBody().toSign(),
                                    response.body().getPrimitiveAct().getSign(),
                                    ApplicationCache.getPubKeyServer())) {

                                //firma non valida
                                dialogRetry(getString(R.string.internet_connection_failure));
                            } else {

                                /**** QUI RISPONDE IL SERVER ******************************************************************************/

                                if (response.body().getPrimitiveAct().getActionState() == 4) {
                                    ((MainActivity)getActivity()).dialogRetryOrLogOff(ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                                }

                                // The states are tested with separate ifs, not else-if. State 4
                                // defers to MainActivity, 3 offers a retry, 2 shows a block
                                // message, 1 shows a message and still loads the list, and 0 only
                                // loads it; any other value does nothing.
                                if (response.body().getPrimitiveAct().getActionState() == 3) {
                                    dialogRetry(ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));

                                }

                                if (response.body().getPrimitiveAct().getActionState() == 2) {
                                    ((MainActivity)getActivity()).dialogHelloBlockMessage(ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));

                                }

                                if (response.body().getPrimitiveAct().getActionState() == 1) {
                                    ApplicationDialogs.dialogDoNothing(getActivity(),ApplicationCache.getRspLocale(response.body()
                                            .getPrimitiveAct().getActionText()));
                                    showSettings(response);
                                }

                                if (response.body().getPrimitiveAct().getActionState() == 0) {
                                    //tutto ok

                                    showSettings(response);

                                }
                            }
                        } else {
                            //Outcome KO
                            dialogRetry(ApplicationCache.getRspLocale(response.body().getPrimitiveRsp().getReason()));
                        }

                    } else {
                        //Network Problem with error code
                        dialogRetry(getResources().getString(R.string.internet_connection_failure));
                    }
                }

                @Override
                public void onFailure(Call<SettingBulletPrimitiveResponse> call, Throwable t) {
                    // Reached on transport errors, with no HTTP reply; unlike the other failures,
                    // this one also offers the offline choice.
                    Log.e(TAG,"SettingBulletPrimitive: ",t);
                    //Network Problem
                    dialog.dismiss();
                    dialogRetryOrGoOffline(getResources().getString(R.string.internet_connection_failure));
                }
            });

        } else {
            //Network Problem
            dialogRetry(getResources().getString(R.string.internet_connection_not_available));
        }
    }

    /**
     * Rebuilds the model list from the response on every call, caches it for offline use, binds a
     * new adapter and restores the remembered selection.
     */
    private void showSettings(Response<SettingBulletPrimitiveResponse> response) {
        resultList = new ArrayList<>();

        for (SettingBiaList settings : response.body().getPrimitiveBody().getSettingBiaList()) {
            resultList.add(new ServicesModel(settings.getServiceName(), settings.getAlert(), settings.getInfo(), settings.getShowInApp()));
        }

        ApplicationCache.setResultListServices(resultList);

        adapter = new ServicesAdapter(getActivity().getApplicationContext(), resultList);
        listView.setAdapter(adapter);
        listView.setSelection(selectedListItem);
    }

    /**
     * Retry finishes the host activity and starts it again with its own intent, so the whole
     * screen reloads rather than only refresh being called.
     */
    private void dialogRetry(String messaggio) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setMessage(messaggio);

        alertDialog.setPositiveButton(getString(R.string.settings_fragment_dialog_retry_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // finish comes before startActivity, so the old instance is closed and the new one
                // takes its place.
                getActivity().finish();
                startActivity(getActivity().getIntent());
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * Chiede se ritentare o lavorare offline
     */
    private void dialogRetryOrGoOffline(String messaggio) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setMessage(messaggio);

        alertDialog.setPositiveButton(getString(R.string.settings_fragment_dialog_retry_or_go_offline_retry_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                getActivity().finish();
                startActivity(getActivity().getIntent());

            }
        });

        // Go offline shows the list cached by the last successful showSettings; if none was ever
        // cached, the list keeps its current content.
        alertDialog.setNegativeButton(getString(R.string.settings_fragment_dialog_retry_or_go_offline_go_offline_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //Take services from cache and work offline till next refresh
                resultList = ApplicationCache.getResultListServices();

                if (resultList != null) {

                    adapter = new ServicesAdapter(getActivity().getApplicationContext(), resultList);
                    listView.setAdapter(adapter);

                }
                dialog.dismiss();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * Chiede conferma prima di aprire il reset della password
     */
    private void dialogChangePasswordMessage(String messaggio) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setMessage(messaggio);

        // OK opens ResetActivity, while the negative button only closes the dialog.
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent resetIntent = new Intent(getContext(), ResetActivity.class);
                startActivity(resetIntent);

            }
        });

        alertDialog.setNegativeButton(getString(R.string.settings_fragment_dialog_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //Close dialog
                dialog.dismiss();

            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * The border colour fills the lower layer and the background layer sits on top, inset by the
     * four amounts, so the border shows only on the sides with a nonzero inset. All zeros would
     * give plain background.
     */
    protected LayerDrawable getBorders(int bgColor, int borderColor, int leftBorder, int topBorder, int rightBorder, int bottomBorder) {

        Drawable[] layerDrawables = {new ColorDrawable(borderColor), new ColorDrawable(bgColor)};
        LayerDrawable layerDrawable = new LayerDrawable(layerDrawables);
        layerDrawable.setLayerInset(1, leftBorder, topBorder, rightBorder, bottomBorder);
        return layerDrawable;
    }

    /**
     * Public; the privacy text's click listener calls it to open PrivacyActivity.
     */
    public void onClickPrivacyBtn(View v) {
        Intent privacyIntent = new Intent(getContext(), PrivacyActivity.class);
        startActivity(privacyIntent);
    }

}
