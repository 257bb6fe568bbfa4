/*
 * Collects email, name and surname, checks them locally, and sends a request with header action
 * "REGISTER" to the server. The register button is disabled while a request is in flight and
 * enabled again on validation failure, with no connection, on any response and on network failure.
 * The server's answer picks the dialog. The confirmation dialog, the toolbar arrow and the system
 * back button all lead to LoginActivity.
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

public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = "RegisterActivity";

    /**
     * Bound to the layout in onCreate; validate and register read them directly.
     */
    EditText _email;
    EditText _name;
    EditText _surname;
    Button _loginRegister;
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);

        settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        _loginRegister=(Button)findViewById(R.id.btn_register);
        _email=(EditText)findViewById(R.id.input_email);
        _name=(EditText)findViewById(R.id.input_name);
        _surname=(EditText)findViewById(R.id.input_surname);

        _loginRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                register();

            }
        });

        //INITIALIZE TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.register_toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Handling the click on the back arrow
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens LoginActivity without finishing this one.
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            }
        });
    }


    public void register() {
        Log.d(TAG, "Register");

        // validate marks each bad field itself; on failure only a toast is shown and nothing is
        // sent.
        if (!validate()) {
            onLoginFailed();
            return;
        }

        // Disabled to block repeated taps until a callback or the no-connection branch enables it
        // again.
        _loginRegister.setEnabled(false);

            Register4AppCall(_email.getText().toString(), _name.getText().toString(), _surname.getText().toString(),true);

    }



    /**
     * Checks all three fields without stopping at the first error, so each bad field shows its own
     * message. setError(null) clears an earlier error. Example: an empty name plus "abc" as email
     * marks both fields and returns false.
     */
    public boolean validate() {
        boolean valid = true;
        String email = _email.getText().toString();
        String name = _name.getText().toString();
        String surname = _surname.getText().toString();

        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())  {
            _email.setError(getString(R.string.register_validate_mail_message));
            valid = false;
        } else {
            _email.setError(null);
        }

        // Only a zero-length value fails, so a name made of spaces is accepted.
        if (name.isEmpty()) {
            _name.setError(getString(R.string.register_validate_name_message));
            valid = false;
        } else {
            _name.setError(null);
        }

        if (surname.isEmpty()) {
            _surname.setError(getString(R.string.register_validate_surname_message));
            valid = false;
        } else {
            _surname.setError(null);
        }

        return valid;
    }

    /**
     * Enables the button again even though register returns before disabling it on this path.
     */
    public void onLoginFailed() {
        Toast.makeText(getBaseContext(), getString(R.string.register_validate_failed), Toast.LENGTH_LONG).show();
        _loginRegister.setEnabled(true);
    }
    private void Register4AppCall(String email,String name,String surname,boolean register) {
        if (InternetConnection.checkConnection(getApplicationContext())) {

            final ProgressDialog pd = new ProgressDialog(this);
            pd.setTitle(getString(R.string.string_getting_json_title));
            pd.setMessage(getString(R.string.string_getting_json_message));
            pd.show();

            final ApiService api = RetroClient.getApiService();

            AccessPrimitive4AppRequest myPrimitiveReq = new AccessPrimitive4AppRequest();

            myPrimitiveReq.getPrimitiveBody().setName(name);
            myPrimitiveReq.getPrimitiveBody().setSurname(surname);
            myPrimitiveReq.getPrimitiveBody().setEmail(email);
            // The body carries the three form values as typed, without trimming.
            myPrimitiveReq.getHeaderECIS().setAction("REGISTER");

            Call<AccessPrimitive4AppResponse> call = api.getPrimitive(myPrimitiveReq);

            call.enqueue(new Callback<AccessPrimitive4AppResponse>() {

                @Override
                public void onResponse(Call<AccessPrimitive4AppResponse> call, Response<AccessPrimitive4AppResponse> response) {

                    // Runs first on every response, so the progress dialog never outlives the call
                    // and the button always becomes usable again.
                    pd.dismiss();
                    _loginRegister.setEnabled(true);


                    if (response.isSuccessful()) {

                        if (response.body().getPrimitiveRsp().getOutcome() == 0) {

                            // With outcome 0, state 0 shows the server's refusal text, 1 shows its
                            // text in the confirmation dialog, and 3 shows a local link-sent
                            // message. Any other state shows no dialog.
                            if (response.body().getPrimitiveAct().getActionState()==0) {
                                    dialogLoginKo (ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                            } else if (response.body().getPrimitiveAct().getActionState()==1) {
                                    dialogDone(ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                            } else if (response.body().getPrimitiveAct().getActionState()==3) {
                                dialogDone(getString(R.string.string_register_link_sent));
                            }
                        } else {
                            // A nonzero outcome shows a fixed local failure message; the server's
                            // reason is not read here.
                            dialogLoginKo(getString(R.string.string_register_ko_message));
                        }
                    } else {
                        // A non-2xx HTTP status counts as a connection failure.
                        dialogRetry(getResources().getString(R.string.internet_connection_failure));
                    }
                }

                @Override
                public void onFailure(Call<AccessPrimitive4AppResponse> call, Throwable t) {
                    Log.e(TAG, "AccessPrimitive4App: ", t);
                    pd.dismiss();
                    _loginRegister.setEnabled(true);
                    dialogRetry(getResources().getString(R.string.internet_connection_failure));
                }
            });

        } else {
            _loginRegister.setEnabled(true);
            dialogRetry(getResources().getString(R.string.internet_connection_not_available));
        }
    }
    /**
     * The retry button only enables the register button again; the user has to tap it to resend.
     */
    private void dialogRetry(String message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(R.string.register_activity_dialog_retry_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                _loginRegister.setEnabled(true);

            }
        });

        AlertDialog alert = dialog.create();
        alert.show();

    }
    private void dialogLoginKo(String message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        // "OK" only closes the dialog and leaves the form filled.
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });

        AlertDialog alert = dialog.create();
        alert.show();

    }
    private void dialogDone(String message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        // Confirming opens LoginActivity with a slide transition; this activity is not finished.
        dialog.setPositiveButton(getString(R.string.register_activity_dialog_done_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();

    }
    /**
     * super is not called, so back never finishes this activity; it opens LoginActivity with a
     * push-up animation instead.
     */
    @Override
    public void onBackPressed(){
        startActivity(new Intent(getBaseContext(), LoginActivity.class));
        overridePendingTransition(R.anim.push_up_out, R.anim.push_up_in);
    }
}
