/*
 * Runs the sign-in screen. It checks an email and password, sends a login request carrying a new
 * public key through Retrofit, and opens the main screen once the server's reply passes signature
 * verification. On creation it wires the register, password-reset and login controls and prefills
 * a cached username; when a flag in ApplicationCache is set, it first sends a separate hello
 * request. Both network paths follow the same steps: check connectivity, show a progress dialog,
 * enqueue the call, dismiss the dialog in the callback, rebuild the signed string, verify it
 * against the server key held in ApplicationCache, then branch on the action state. Failures go to
 * dialogRetry, which restarts the activity from its own intent.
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
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.retrofit.api.ApiService;
import eu.cylenia.siaupdate.retrofit.api.Client.RetroClient;
import eu.cylenia.siaupdate.retrofit.restmodel.HelloPrimitive.HelloBuyer4AppRequest;
import eu.cylenia.siaupdate.retrofit.restmodel.HelloPrimitive.HelloBuyer4AppResponse;
import eu.cylenia.siaupdate.retrofit.restmodel.LoginPrimitive.LoginPrimitive4AppRequest;
import eu.cylenia.siaupdate.retrofit.restmodel.LoginPrimitive.LoginPrimitive4AppResponse;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import eu.cylenia.siaupdate.utils.ApplicationDialogs;
import eu.cylenia.siaupdate.utils.InternetConnection;
import eu.cylenia.siaupdate.utils.SecurityHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    private SharedPreferences settings;

    /**
     * Bound in onCreate after setContentView; login, validate and the network callbacks read them
     * and toggle the button, so they are only usable once onCreate has run.
     */
    EditText _emailText;
    EditText _passwordText;
    Button _loginButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, because Android rejects such
        // requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_login);

        settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        _loginButton = (Button) findViewById(R.id.btn_login);
        _passwordText = (EditText) findViewById(R.id.input_password);
        _emailText = (EditText) findViewById(R.id.input_email);

        // With a cached username, the email field is prefilled, focus jumps to the password, and
        // the in-app access flag is reset to false until a later login succeeds and sets it again.
        if (ApplicationCache.getUsername() != "unknown")
        {
            _emailText.setText(ApplicationCache.getUsername());
            _passwordText.requestFocus();
            ApplicationCache.setAccessInApp(false);
        }

        ((TextView) findViewById(R.id.btn_register)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register screen is pushed on top with a push-up transition and this activity
                // stays underneath; overridePendingTransition takes effect only right after
                // startActivity.
                Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });

        TextView textView = (TextView)findViewById(R.id.link_send_request_reset_password);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity finishes before ResetActivity starts, so going back from the reset
                // screen does not return here.
                finish();
                Intent intent = new Intent(getBaseContext(), ResetActivity.class);
                startActivity(intent);
            }
        });

        _loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick( View view) {
                login();
            }
        });

        // The hello request runs only while the flag is true. Its callback clears the flag on
        // action states 0 and 1, so a later recreation skips it; state 2 leaves the flag set.
        if(ApplicationCache.isHellobuyer()==true){
            helloBuyer4App();
        }
    }

    /**
     * A failed check shows a toast and keeps the button enabled. Otherwise the button is disabled
     * to block repeat submissions until onResponse enables it again.
     */
    public void login() {
        Log.d(TAG, "Login");
        if (!validate()) {
            onLoginFailed();
            return;
        }
        _loginButton.setEnabled(false);
        login4AppCall(_emailText.getText().toString(), _passwordText.getText().toString());

    }

    public boolean validate() {
        boolean valid = true;

        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError(getString(R.string.login_validate_mail_message));
            valid = false;
        } else {
            _emailText.setError(null);
        }

        if (password.isEmpty() || password.length()<8) {
            _passwordText.setError(getString(R.string.login_validate_password_message));
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }

    public void onLoginFailed() {
        Toast.makeText(getBaseContext(), getString(R.string.login_alert_login_failed), Toast.LENGTH_LONG).show();
        _loginButton.setEnabled(true);
    }

    /**
     * A new key pair is made for each attempt, and the public half goes into the request. The pair
     * and the email are written to ApplicationCache only after a verified reply with action state
     * 0.
     */
    private void login4AppCall(final String email, String password) {

        if (InternetConnection.checkConnection(getApplicationContext())) {

            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle(getString(R.string.string_getting_json_title));
            dialog.setMessage(getString(R.string.string_getting_json_message));
            dialog.show();

            String token = FirebaseInstanceId.getInstance().getToken();

            ApiService service = RetroClient.getApiService();

            LoginPrimitive4AppRequest body = new LoginPrimitive4AppRequest();
            body.getPrimitiveBody().setPassword(_passwordText.getText().toString());
            body.getPrimitiveBody().setTokenReg(token);
            body.getPrimitiveBody().setLanguagemessage(ApplicationCache.getLocale());
            body.getHeaderECIS().setAction("LOGIN");
            body.getHeaderECIS().setCustomerID(_emailText.getText().toString());

            final String pvtKey;
            final String pubKey;

            // As used here, createKeyPair returns the private key at index 0 and the public key at
            // index 1. Both are held in finals so the callback can store them later.
            String[] keys = SecurityHandler.createKeyPair();
            pvtKey = keys[0];
            pubKey = keys[1];

            Log.d(TAG, "pubKey: " + pubKey);

            body.getPrimitiveBody().setPublicKey(pubKey);

            Call<LoginPrimitive4AppResponse> call = service.getPrimitive(body);

            call.enqueue(new Callback<LoginPrimitive4AppResponse>() {
                @Override
                public void onResponse(Call<LoginPrimitive4AppResponse> call, Response<LoginPrimitive4AppResponse> response) {
                    // The dialog is dismissed and the button enabled before any branching, so
                    // every onResponse path leaves the screen usable.
                    dialog.dismiss();
                    _loginButton.setEnabled(true);
                    if (response.isSuccessful()) {
                        // Only outcome 0 goes on to the signature check. Any other outcome shows
                        // the login-failed dialog without restarting the activity.
                        if (response.body().getPrimitiveRsp().getOutcome() == 0) {
                            // The server signs "<UUID>|<response>|<action>"
                            String signature = response.body().getUUIDPrimitiveID()+
                                    "|"+ response.body().getPrimitiveRsp().toSign()+
                                    "|"+ response.body().getPrimitiveAct().toSign();
                            // The signature carried in the action part is checked against the
                            // server public key from ApplicationCache. A mismatch is reported as a
                            // connection failure with a retry, and no action field is acted on.
                            if (!SecurityHandler.verify(signature, response.body().getPrimitiveAct().getSign(), ApplicationCache.getPubKeyServer())) {
                                dialogRetry(getString(R.string.internet_connection_failure));
                            } else {
                                // State 0 stores the keys and username and shows the success
                                // dialog. State 1 offers a retry with the server text translated
                                // by getRspLocale. State 2 shows a blocking message. Any other
                                // state shows nothing.
                                if (response.body().getPrimitiveAct().getActionState() == 0) {
                                    ApplicationCache.setPubKey(pubKey);
                                    ApplicationCache.setPvtKey(pvtKey);

                                    ApplicationCache.setUsername(_emailText.getText().toString());

                                    dialogLoginOk(getString(R.string.string_login_ok_message));
                                    // The access flag is set here and again by the success
                                    // dialog's OK button before MainActivity starts.
                                    ApplicationCache.setAccessInApp(true);
                                } else if (response.body().getPrimitiveAct().getActionState() == 1) {
                                    dialogRetry(ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                                } else if (response.body().getPrimitiveAct().getActionState() == 2) {
                                    ApplicationDialogs.dialogHelloBlockMessage(LoginActivity.this, ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                                }
                            }
                        } else {
                            dialogLoginKo(getString(R.string.string_login_ko_message));
                        }
                    } else {
                        // A reply with an HTTP error status is treated the same as a broken
                        // connection.
                        dialogRetry(getResources().getString(R.string.internet_connection_failure));
                    }
                }

                @Override
                public void onFailure(Call<LoginPrimitive4AppResponse> call, Throwable t) {
                    // The button stays disabled on this path. A retry recreates the activity,
                    // which brings back an enabled button.
                    Log.e(TAG, "LoginPrimitive4App: ", t);
                    dialog.dismiss();
                    dialogRetry(getResources().getString(R.string.internet_connection_not_available));
                }
            });
        } else {
            // Without connectivity no request or progress dialog is made; the user is offered a
            // retry straight away.
            dialogRetry(getResources().getString(R.string.internet_connection_not_available));
        }
    }

    @Override
    public void onBackPressed() {
        // With no stored username, back opens the tutorial. Otherwise the task moves to the
        // background and this activity is kept rather than finished.
        if (ApplicationCache.getUsername()=="unknown"){
            Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
            startActivity(intent);
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Retry finishes this instance and relaunches it with its original intent. onCreate then runs
     * again, which repeats the hello request if the flag is still set.
     */
    private void dialogRetry(String messageString) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(messageString);

        dialog.setPositiveButton(getResources().getString(R.string.login_activity_dialog_retry_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(getIntent());
            }
        });
        dialog.create().show();
    }

    private void dialogLoginKo(String messageString) {
        ApplicationDialogs.dialogDoNothing(this,messageString);
    }

    /**
     * Only the OK button moves on: it starts MainActivity and finishes this one, so back from the
     * main screen does not land on login.
     */
    private void dialogLoginOk(String messageString) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(messageString);

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ApplicationCache.setAccessInApp(true);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }

        });
        dialog.create().show();
    }

    /**
     * Sends an empty HelloBuyer4AppRequest and checks its reply with the same UUID|response|action
     * signature rule used for login.
     */
    private void helloBuyer4App() {

        if (InternetConnection.checkConnection(getApplicationContext())) {

            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle(getString(R.string.string_getting_json_title));
            dialog.setMessage(getString(R.string.string_getting_json_message));
            dialog.show();

            ApiService service = RetroClient.getApiService();

            HelloBuyer4AppRequest body = new HelloBuyer4AppRequest();

            Call<HelloBuyer4AppResponse> call = service.getPrimitive(body);

            call.enqueue(new Callback<HelloBuyer4AppResponse>() {
                @Override
                public void onResponse(Call<HelloBuyer4AppResponse> call, Response<HelloBuyer4AppResponse> response) {
                    dialog.dismiss();
                    if (response.isSuccessful()) {
                        if (response.body().getPrimitiveRsp().getOutcome() == 0) {
                            String signature = response.body().getUUIDPrimitiveID() +
                                    "|" + response.body().getPrimitiveRsp().toSign() +
                                    "|" + response.body().getPrimitiveAct().toSign();
                            if (!SecurityHandler.verify(signature, response.body().getPrimitiveAct().getSign(), ApplicationCache.getPubKeyServer())) {
                                dialogRetry(getResources().getString(R.string.internet_connection_failure));
                            } else {

                                // These are three separate checks on one state. State 2 shows a
                                // blocking message and keeps the flag, so the next launch asks
                                // again. State 1 shows the server text and clears the flag. State
                                // 0 clears it silently. Other states change nothing.
                                if (response.body().getPrimitiveAct().getActionState() == 2) {
                                    ApplicationDialogs.dialogHelloBlockMessage(LoginActivity.this, ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                                }

                                if (response.body().getPrimitiveAct().getActionState() == 1) {
                                    ApplicationDialogs.dialogDoNothing(LoginActivity.this, ApplicationCache.getRspLocale(response.body().getPrimitiveAct().getActionText()));
                                    ApplicationCache.setHellobuyer(false);
                                }

                                if (response.body().getPrimitiveAct().getActionState() == 0){
                                    ApplicationCache.setHellobuyer(false);
                                }
                            }
                        } else {
                            // Unlike login, a non-zero outcome here shows the server's translated
                            // reason and offers a retry.
                            dialogRetry(ApplicationCache.getRspLocale(response.body().getPrimitiveRsp().getReason()));
                        }
                    } else {
                        dialogRetry(getResources().getString(R.string.internet_connection_failure));
                    }
                }

                @Override
                public void onFailure(Call<HelloBuyer4AppResponse> call, Throwable t) {
                    Log.e(TAG, "HelloBuyer4App: ", t);
                    dialog.dismiss();
                    // A transport failure here is reported as a connection failure. The "not
                    // available" text is used only when the connectivity check fails before any
                    // request.
                    dialogRetry(getResources().getString(R.string.internet_connection_failure));
                }
            });
        } else {
            dialogRetry(getResources().getString(R.string.internet_connection_not_available));
        }
    }
}
