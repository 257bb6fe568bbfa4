/*
 * Shows AlertDialogs on a given context through static helpers. The blocking variants set
 * FLAG_NOT_TOUCHABLE on the activity's window so touches stop reaching it, and they make the
 * dialog non-cancelable; no method here clears that flag. Retry buttons finish the context
 * activity and start the intent of the MainActivity registered in ApplicationCache, so that
 * reference must be set. Any method that casts the context needs it to be an Activity.
 */
package eu.cylenia.siaupdate.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

public final class ApplicationDialogs {

    public static void dialogDoNothing(final Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Do nothing
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * With no buttons and no cancel, the dialog stays until code elsewhere dismisses it.
     */
    public static void dialogHelloBlockMessage(final Context context, String message) {
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void dialogRetryOrLogOff(final Context context, String message, String buttonRetry, String buttonLogoff) {
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        // Retry finishes this activity and relaunches MainActivity with the intent it was started
        // with.
        builder.setPositiveButton(buttonRetry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ((Activity) context).finish();
                ((Activity) context).startActivity(ApplicationCache.getMainActivity().getIntent());
            }
        });
        // Log off clears the Global state through reset and sets the hellobuyer flag before
        // relaunching MainActivity; unlike retry, it does not finish the context activity.
        builder.setNegativeButton(buttonLogoff, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                ApplicationCache.reset();
                ApplicationCache.setHellobuyer(true);
                ((Activity) context).startActivity(ApplicationCache.getMainActivity().getIntent());
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Unlike dialogRetryOrLogOff, this dialog is cancelable and leaves the window touchable.
     */
    public static void dialogRetry(final Context context, String message, String buttonRetry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(buttonRetry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ((Activity) context).finish();
                ((Activity) context).startActivity(ApplicationCache.getMainActivity().getIntent());
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
