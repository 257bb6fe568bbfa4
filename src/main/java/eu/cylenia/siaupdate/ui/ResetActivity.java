/*
 * Lets a user request a password reset by email: the button runs reset, which validates the field,
 * disables the button and hands the address to resetCall. resetCall sends a request with action
 * "RESET" through the ApiService asynchronously. From the response's outcome and action state it
 * opens one of three dialogs: retry, failure or done. The button stays disabled while a request is
 * pending, and every result path enables it again. Leaving the screen by the toolbar, the done
 * dialog or back goes to LoginActivity when getUsername returns "unknown" (no cached username),
 * and otherwise to MainActivity or a settings refresh.
 */
package eu.cylenia.siaupdate.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.retrofit.api.ApiService;
import eu.cylenia.siaupdate.retrofit.api.Client.RetroClient;
import eu.cylenia.siaupdate.retrofit.restmodel.AccessPrimitive.AccessPrimitive4AppRequest;
import eu.cylenia.siaupdate.retrofit.restmodel.AccessPrimitive.AccessPrimitive4AppResponse;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import eu.cylenia.siaupdate.utils.InternetConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetActivity extends AppCompatActivity {

    private static final String TAG = "ResetActivity";

    EditText  _email;
    Button _loginReset;

    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which throws otherwise, so this
        // line has to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reset);

        settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        _loginReset    = (Button) findViewById(R.id.btn_reset);
        _email = (EditText) findViewById(R.id.input_email);

        _loginReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.reset_toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar has just installed
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User pressed the up button
                if (ApplicationCache.getUsername() == "unknown")
                {
                    // getUsername substitutes "unknown" when no username is cached, so this branch
                    // sends a user who is not logged in to the login screen; this activity is not
                    // finished on this path.
                    ResetActivity.this.startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else
                {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    Bundle extras = new Bundle();
                    // Tags the intent with this screen's name under "lastActivity"; this path
                    // finishes the activity, so back does not return here.
                    extras.putString("lastActivity", "ResetActivity");
                    intent.putExtras(extras);
                    ResetActivity.this.startActivity(intent);
                    ResetActivity.this.finish();
                }
            }
        });

    }

    /**
     * Entry point of the button. Disabling the button before the request keeps a second tap from
     * sending a duplicate reset; the callbacks and the no-connection path enable it again.
     */
    public void reset() {
        Log.d(TAG, "Reset");

        if (!validate()) {
            onLoginFailed();
            return;
        }

        _loginReset.setEnabled(false);
        String email = _email.getText().toString();

        resetCall(email);
    }


    public boolean validate() {
        boolean valid = true;

        String email = _email.getText().toString();

        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())
        {
            _email.setError(getString(R.string.reset_validate_mail_message));
            valid = false;
        } else
        {
            _email.setError(null);
        }

        return valid;
    }


    /**
     * Called from reset when validation fails, before the button was disabled, so setEnabled here
     * leaves it enabled.
     */
    public void onLoginFailed() {
        Toast.makeText(getBaseContext(), getString(R.string.reset_validate_failed), Toast.LENGTH_LONG).show();
        _loginReset.setEnabled(true);
    }


    /**
     * Makes a request only when InternetConnection reports an active network. The progress dialog
     * is final so the anonymous Callback can dismiss it. Retrofit's enqueue runs the call off the
     * main thread and delivers onResponse or onFailure back on it, where views and dialogs may be
     * touched.
     */
    private void resetCall(String email) {
        if (InternetConnection.checkConnection(getApplicationContext())) {
            //showing the progress dialog
            final ProgressDialog loading = new ProgressDialog(this);
            loading.setTitle(getString(R.string.string_getting_json_title));
            loading.setMessage(getString(R.string.string_getting_json_message));
            loading.show();

            ApiService api = RetroClient.getApiService();

            //creating the Application request
            AccessPrimitive4AppRequest requestApp = new AccessPrimitive4AppRequest();
            // The request carries the address in its body and the action "RESET" in its header;
            // other fields keep the values the new request object was created with.
            requestApp.getPrimitiveBody().setEmail(email);
            requestApp.getHeaderECIS().setAction("RESET");

            Call<AccessPrimitive4AppResponse> call = api.getPrimitive(requestApp);

            call.enqueue(new Callback<AccessPrimitive4AppResponse>() {
                @Override
                public void onResponse(Call<AccessPrimitive4AppResponse> call, Response<AccessPrimitive4AppResponse> response) {
                    //hiding the progress dialog
                    loading.dismiss();

                    _loginReset.setEnabled(true);

                    //handling the outcome and action state of the response
                    if (response.isSuccessful()) {
                        // Outcome 0 leads on to the action state; any other outcome shows the
                        // generic failure message. Action states other than 0, 1 and 3 open no
                        // dialog.
                        if (response.body().getPrimitiveRsp().getOutcome() == 0)
                        {
                            if (response.body().getPrimitiveAct().getActionState() == 0)
                            {
                                // getRspLocale picks one half of the action text: "Testo;Text"
                                // shows "Testo" under the IT locale and "Text" otherwise.
                                dialogLoginKo(ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                            }
                            else if (response.body().getPrimitiveAct().getActionState() == 1)
                            {
                                dialogDone(ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                            }

                            else if (response.body().getPrimitiveAct().getActionState() == 3)
                            {
                                // State 3 ignores the server text and shows the local link-sent
                                // string, but reaches the same done dialog and navigation.
                                dialogDone(getString(R.string.string_register_link_sent));
                            }

                        } else
                        {
                            dialogLoginKo(getString(R.string.string_register_ko_message));
                        }
                    } else
                    {
                        dialogRetry(getResources().getString(R.string.internet_connection_failure));
                    }
                }

                @Override
                public void onFailure(Call<AccessPrimitive4AppResponse> call, Throwable t) {
                    Log.e(TAG, "AccessPrimitive4App: ", t);
                    loading.dismiss();
                    _loginReset.setEnabled(true);
                    // Reached when no HTTP response arrives or the body can't be converted; the
                    // throwable is logged, and the user sees the same retry dialog as for a
                    // non-2xx status.
                    dialogRetry(getResources().getString(R.string.internet_connection_failure));
                }
            });
        } else
        {
            // reset disabled the button before calling here and no callback will run, so this
            // branch must enable it again.
            _loginReset.setEnabled(true);
            dialogRetry(getResources().getString(R.string.internet_connection_not_available));
        }
    }

    /**
     * The retry button only enables the reset button again; the user sends a new request by
     * tapping it.
     */
    private void dialogRetry(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ResetActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.reset_activity_dialog_retry_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                _loginReset.setEnabled(true);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void dialogLoginKo(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });


        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Confirming routes the same way as the toolbar's up button: LoginActivity for the "unknown"
     * user, otherwise MainActivity with the lastActivity extra, finishing this activity.
     */
    private void dialogDone(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.reset_activity_dialog_done_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (ApplicationCache.getUsername() == "unknown")
                {
                    ResetActivity.this.startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else
                {
                    Intent intent = new Intent(getBaseContext(), MainActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("lastActivity", "ResetActivity");
                    intent.putExtras(extras);
                    ResetActivity.this.startActivity(intent);
                    ResetActivity.this.finish();
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the steps after it still run, and the
        // transition set below applies to that finish.
        super.onBackPressed();

        if (ApplicationCache.getUsername() == "unknown")
        {
            startActivity(new Intent(getBaseContext(), LoginActivity.class));
        } else
        {
            // For a cached username no activity is started; the SettingsFragment registered in
            // ApplicationCache is refreshed instead.
            ApplicationCache.getSettingFragment().refresh();
        }
        overridePendingTransition(R.anim.push_up_out, R.anim.push_up_in);
    }
}
