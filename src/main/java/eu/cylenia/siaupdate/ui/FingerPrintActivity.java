package eu.cylenia.siaupdate.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import eu.cylenia.siaupdate.utils.FingerprintHandler;

/**
 * Unlock screen for a known user. A recognised finger opens the main screen; without a sensor or
 * an enrolled finger the user unlocks with the password on the login screen.
 */
public class FingerPrintActivity extends AppCompatActivity {

    private FingerprintManager manager;
    private FingerprintHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);

        manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()) {
            handler = new FingerprintHandler(this, new FingerprintHandler.Callback() {
                @Override
                public void onAuthenticated() {
                    ApplicationCache.setAccessInApp(true);
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }

                @Override
                public void onError() {
                }
            });
        } else {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }

    /**
     * The sensor listens only while this screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null)
            handler.startAuth(manager, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null)
            handler.stopAuth();
    }
}
