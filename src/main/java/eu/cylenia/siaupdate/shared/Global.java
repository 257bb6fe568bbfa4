/*
 * Application subclass that loads or creates the persisted session cache at start. Through the
 * activity lifecycle callbacks it opens an entry screen each time the app returns to the
 * foreground. onCreate must run before getCache, reset or storeCache, since they use the cache
 * field it fills. Each change is written back as JSON under the "cache" preference key using
 * commit, which writes synchronously.
 */
package eu.cylenia.siaupdate.shared;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import eu.cylenia.siaupdate.ui.FingerPrintActivity;
import eu.cylenia.siaupdate.ui.MainActivity;
import eu.cylenia.siaupdate.ui.TutorialActivity;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import eu.cylenia.siaupdate.utils.SecurityHandler;

public class Global extends Application implements Application.ActivityLifecycleCallbacks {
    AppGlobalCache cache;
    String appID = "";
    String locale = "";

    private static int notificationCounter;
    boolean accessInApp;

    /**
     * Count of activities that are started but not yet stopped; it goes from 0 to 1 when the app
     * comes to the foreground.
     */
    private int activityReferences = 0;
    /**
     * Taken from the last stopped activity, so a rotation, which stops and then starts an
     * activity, is not treated as a return from the background.
     */
    private boolean isActivityChangingConfigurations = false;
    /**
     * Changed only through its setter; while true, a return to the foreground opens no entry
     * screen.
     */
    private boolean isfromBackgroudBeacuseRequestPermissions=false;
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);

        ApplicationCache.setApplicationContext(getApplicationContext());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String cacheStr = preferences.getString("cache", "");
        appID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        locale = getResources().getConfiguration().locale.getCountry();
        // An empty stored string means first run. A new key pair is made, with index 0 kept as the
        // private key and index 1 as the public key, and it is saved at once.
        if (cacheStr.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            SharedPreferences.Editor editor = preferences.edit();
            cache = AppGlobalCache.getAppCacheInstance();
            cache.setAppId(appID);
            String[] keys = SecurityHandler.createKeyPair();
            cache.setPvtKey(keys[0]);
            cache.setPubKey(keys[1]);
            editor.putString("cache", gson.toJson(cache));
            editor.commit();
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<AppGlobalCache>() {
            }.getType();
            // The restored object lives only in this field; it is not installed as the
            // AppGlobalCache singleton.
            cache = gson.fromJson(cacheStr, type);
        }
    }

    public void reset() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Gson gson = new Gson();
        SharedPreferences.Editor editor = preferences.edit();
        // Keys are cleared here, and onCreate builds new ones only when nothing is stored, so
        // after reset they stay null until a setter is called.
        cache.reset();
        cache.setAppId(appID);
        editor.putString("cache", gson.toJson(cache));
        editor.commit();
    }

    public void storeCache(AppGlobalCache inCache) {
        this.cache = inCache;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Gson gson = new Gson();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cache", gson.toJson(cache));
        editor.commit();
    }


    public AppGlobalCache getCache() {
        return cache;
    }

    public String getLocale() {
        return locale;
    }

    boolean hellobuyer = true;

    public boolean isHellobuyer() {
        return hellobuyer;
    }

    public void setHellobuyer(boolean hellobuyer) {
        this.hellobuyer = hellobuyer;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: with one activity on screen, leaving the app stops it (count 0) and coming back
        // starts it (count 1). This opens an entry screen unless that stop was a configuration
        // change or the permission flag is set.
        if (++activityReferences == 1 && !isActivityChangingConfigurations && !isfromBackgroudBeacuseRequestPermissions) {
            // A username other than "unknown" opens FingerPrintActivity, or MainActivity when
            // accessInApp is true; otherwise the tutorial opens. NEW_TASK is required because the
            // start comes from the application context.
            if (!"unknown".equals(ApplicationCache.getUsername())) {
                Intent intent;
                if (!isAccessInApp()) {
                    intent = new Intent(getApplicationContext(), FingerPrintActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), MainActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent= new Intent(getApplicationContext(),TutorialActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Overwritten at every stop, so it always reflects the activity stopped last.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        --activityReferences;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public boolean isAccessInApp() {
        return accessInApp;
    }

    public void setAccessInApp(boolean accessInApp) {
        this.accessInApp = accessInApp;
    }

    public boolean isIsfromBackgroudBeacuseRequestPermissions() {
        return isfromBackgroudBeacuseRequestPermissions;
    }

    public void setIsfromBackgroudBeacuseRequestPermissions(boolean isfromBackgroudBeacuseRequestPermissions) {
        this.isfromBackgroudBeacuseRequestPermissions = isfromBackgroudBeacuseRequestPermissions;
    }

    public static int getNotificationCounter() {
        return notificationCounter;
    }

    public static void setNotificationCounter(int notificationCounter) {
        Global.notificationCounter = notificationCounter;
    }
}
