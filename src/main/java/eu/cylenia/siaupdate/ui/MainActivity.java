/*
 * Hosts one fragment at a time in main_container, switched by the two tabs, and gives its
 * fragments dialogs and a log-off. onCreate first checks for a known user and hands over to the
 * login screen otherwise. Only with a known user does it register itself in ApplicationCache and
 * show the first fragment. Log-off sends a signed setting request with logoff set. It ends the
 * same way whether or not the request succeeds: it clears the user through ApplicationCache and
 * opens the login screen.
 */
package eu.cylenia.siaupdate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.fragments.HomeFragment;
import eu.cylenia.siaupdate.fragments.SettingsFragment;
import eu.cylenia.siaupdate.retrofit.api.Client.RetroClient;
import eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive.SettingBiaList;
import eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive.SettingBulletPrimitiveRequest;
import eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive.SettingBulletPrimitiveResponse;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import eu.cylenia.siaupdate.utils.ApplicationDialogs;
import eu.cylenia.siaupdate.utils.InternetConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main screen: the bulletins (HomeFragment) and the settings (SettingsFragment) under a tab bar. It
 * registers itself in ApplicationCache, whose dialogs restart it through its intent.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no user, e.g. after a log-off dialog reset the cache, the login screen takes over.
        if ("unknown".equals(ApplicationCache.getUsername())) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
            // The return skips setContentView and the tab set-up, since finish alone does not end
            // onCreate.
            return;
        }

        setContentView(R.layout.activity_main);
        // Registered only for a known user and only after the layout is set.
        ApplicationCache.setMainActivity(this);

        findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new fragment, so the home list is loaded from the server
                // again.
                showFragment(new HomeFragment());
            }
        });
        findViewById(R.id.tab_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(SettingsFragment.newInstance());
            }
        });

        // Back from a password reset started in the settings opens the settings again.
        if ("ResetActivity".equals(getIntent().getStringExtra("lastActivity")))
            showFragment(SettingsFragment.newInstance());
        else
            showFragment(new HomeFragment());
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment is in the container. The transaction is not added to
        // the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    /**
     * Tells the server to forget this device's key (logoff=true), then clears the user and opens the
     * login screen, whatever the server answers.
     */
    public void onClickLogoutBtn() {
        if (InternetConnection.checkConnection(getApplicationContext())) {
            SettingBulletPrimitiveRequest request = new SettingBulletPrimitiveRequest();
            // The setting is an empty SettingBiaList; what this request asks for is the log-off
            // flag.
            request.getPrimitiveBody().setSetting(new SettingBiaList());
            request.getPrimitiveBody().setLogoff(true);
            // Signed only after the body is complete, with the key that the log-off below then
            // clears from the cache.
            request.getSignature().setSign(request.sign(ApplicationCache.getPvtKey()));

            RetroClient.getApiService().getPrimitive(request).enqueue(new Callback<SettingBulletPrimitiveResponse>() {
                @Override
                public void onResponse(Call<SettingBulletPrimitiveResponse> call, Response<SettingBulletPrimitiveResponse> response) {
                    // The reply is not read; a response of any kind and a failure both lead to the
                    // same local log-off.
                    logoff();
                }

                @Override
                public void onFailure(Call<SettingBulletPrimitiveResponse> call, Throwable t) {
                    logoff();
                }
            });
        } else {
            // Offline, the server is not told, and only the local user is cleared.
            logoff();
        }
    }

    private void logoff() {
        // The cache is cleared before LoginActivity starts.
        ApplicationCache.logoffUser();
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    /**
     * Two-button dialog that HomeFragment opens for action state 4; the button labels come from
     * this activity's strings.
     */
    public void dialogRetryOrLogOff(String message) {
        ApplicationDialogs.dialogRetryOrLogOff(this, message, getString(R.string.main_activity_dialog_retry_button),
                getString(R.string.main_activity_dialog_logoff_button));
    }

    /**
     * HomeFragment opens this dialog for action state 2.
     */
    public void dialogHelloBlockMessage(String message) {
        ApplicationDialogs.dialogHelloBlockMessage(this, message);
    }
}
