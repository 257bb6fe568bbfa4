/*
 * Runs one fingerprint authentication with FingerprintManager and reports the result: startAuth
 * starts listening with this object as the callback, failures and help messages become toasts, and
 * success shows a toast and calls the supplied Callback's onAuthenticated. stopAuth cancels
 * through the signal created by the latest startAuth, so startAuth must have been called first.
 */
package eu.cylenia.siaupdate.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import eu.cylenia.siaupdate.R;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;
    private final Callback mCallback;

    private CancellationSignal cancellationSignal;

    public FingerprintHandler(Context context, Callback callback) {
        this.context = context;
        this.mCallback = callback;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // Created before the permission check so stopAuth has a signal to cancel even when
        // permission is missing and authenticate never runs.
        cancellationSignal = new CancellationSignal();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // With flags 0 and a null handler, the platform delivers the callbacks on the main looper,
        // where the toasts can be shown.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    /**
     * Cancels the attempt that startAuth began, so the sensor stops listening and no callback
     * fires.
     */
    public void stopAuth() {
        cancellationSignal.cancel();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
    }

    @Override
    public void onAuthenticationFailed() {
        Toast.makeText(context, context.getString(R.string.finger_print_authentication_authentication_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // The platform's help text is appended to the local prefix.
        Toast.makeText(context, context.getString(R.string.finger_print_authentication_authentication_help) + helpString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Toast.makeText(context, context.getString(R.string.finger_print_authentication_authentication_succeeded), Toast.LENGTH_LONG).show();
        mCallback.onAuthenticated();
    }

    public interface Callback {

        void onAuthenticated();

        void onError();
    }

}
