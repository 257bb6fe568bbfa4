/*
 * Gives static access to app-wide state. Most methods delegate to the Global application object
 * stored by setApplicationContext, while a few static fields hold the current MainActivity,
 * NotificationActivity, HomeFragment and SettingsFragment for other screens to reach. Setters for
 * persisted values change the AppGlobalCache returned by global.getCache and then pass it to
 * storeCache, so each change is written through at once. setApplicationContext must run before any
 * method that uses global, or that call throws NullPointerException; the notification counter and
 * the UI references don't need it. getHeaderEcis builds per-request header data and getRspLocale
 * picks localized server text.
 */
package eu.cylenia.siaupdate.utils;

import android.content.Context;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.fragments.HomeFragment;
import eu.cylenia.siaupdate.fragments.SettingsFragment;
import eu.cylenia.siaupdate.model.BulletinModel;
import eu.cylenia.siaupdate.model.ServicesModel;
import eu.cylenia.siaupdate.retrofit.restmodel.Core.HeaderECIS;
import eu.cylenia.siaupdate.shared.AppGlobalCache;
import eu.cylenia.siaupdate.shared.Global;
import eu.cylenia.siaupdate.ui.MainActivity;
import eu.cylenia.siaupdate.ui.NotificationActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public final class ApplicationCache {
    private static Global global;
    /**
     * Each of these holds the instance last passed to its setter and keeps it until the setter is
     * called again.
     */
    private static MainActivity mainActivity;
    private static NotificationActivity notificationActivity;
    private static HomeFragment homeFragment;
    private static SettingsFragment settingFragment;

    /**
     * Built-in server public key, returned by getPubKeyServer when the server_public_key resource
     * is empty.
     */
    private static String serverPubkey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhujR/mNKJCcDSteA9Ca1F2cW9M1PvAGDUvMtniAkbLfl4/XS4dQwEbrfKbj5fugtvnH4fSwwp7nUHEaBn8ZkiEaqns9mbTH3Gkn0ULW8jpgDjSqmp+lrJgZ13oQQ5gCg35ePmLqD/jBChCQ/YIMuAqPE/VISLAZnxDXZVgbMpSNHE7OuD50anp9/Xk6nhf+0YepnSRNwUB1srV42VSxlP236YZQO+oOHXepl9o4TOQLEX9663yMX3PKk3mNVJew7nOD9817UTehdIDOtiFKgP5Hb6ssSkaMH0L9K6yPQcXaHBfH1JG95HRG/evgsGWw85Zbey1wOFoI5+jf0rd5AsQIDAQAB";

    public static void setApplicationContext(Context context) {
        // The context must be the Global application object, or this cast throws
        // ClassCastException.
        global = (Global) context;
    }

    public static void reset() {
        global.reset();
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(MainActivity mainActivity) {
        ApplicationCache.mainActivity = mainActivity;
    }

    public static NotificationActivity getNotificationActivity() {
        return notificationActivity;
    }

    public static void setNotificationActivity(NotificationActivity notificationActivity) {
        ApplicationCache.notificationActivity = notificationActivity;
    }

    public static void setHomeFragment(HomeFragment homeFragment) {
        ApplicationCache.homeFragment = homeFragment;
    }

    public static HomeFragment getHomeFragment() {
        return homeFragment;
    }

    public static void setSettingFragment(SettingsFragment settingFragment) {
        ApplicationCache.settingFragment = settingFragment;
    }

    public static SettingsFragment getSettingFragment() {
        return settingFragment;
    }

    public static boolean isHellobuyer() {
        return global.isHellobuyer();
    }

    public static void setHellobuyer(boolean hellobuyer) {
        global.setHellobuyer(hellobuyer);
    }

    public static boolean isAccessInApp() {
        return global.isAccessInApp();
    }

    public static void setAccessInApp(boolean accessInApp) {
        global.setAccessInApp(accessInApp);
    }

    public static AppGlobalCache getCache() {
        return global.getCache();
    }

    /**
     * Builds a fresh header on every call. The primitive id is the customer id, a hyphen and a
     * random UUID with its four hyphens removed, so user "user1" gets "user1-" followed by 32 hex
     * digits, and a logged-out user gets "unknown-" followed by them. The timestamp is epoch
     * milliseconds as text, and the action defaults to "STORE" for callers to overwrite.
     */
    public static HeaderECIS getHeaderEcis() {

        HeaderECIS header = new HeaderECIS();

        header.setBusinessService("BiaService");

        String customerID = getUsername();
        header.setUUIDPrimitiveID(customerID + "-" + UUID.randomUUID().toString().replaceAll("\\-", ""));
        header.setProtocolVersion("2.0");
        header.setCustomerID(customerID);
        header.setRemoteID(global.getCache().getAppId());
        header.setRemoteType("Android");
        header.setRemoteTimestamp(new Date().getTime() + "");
        header.setAction("STORE");
        return header;
    }

    public static void logoffUser() {
        // Persisting null makes getUsername report "unknown" from then on.
        setUsername(null);
    }

    public static String getUsername() {
        String username = global.getCache().getUsername();
        // Callers test for "unknown" rather than null, so this substitution is what marks the
        // logged-out state.
        if (username == null) username = "unknown";
        return username;
    }

    public static void setUsername(String username) {
        global.getCache().setUsername(username);
        global.storeCache(global.getCache());
    }

    public static void setPubKey(String pubkey) {
        global.getCache().setPubKey(pubkey);
        global.storeCache(global.getCache());
    }

    public static String getPubKey() {
        return global.getCache().getPubKey();
    }

    public static void setPvtKey(String pvtkey) {
        global.getCache().setPvtKey(pvtkey);
        global.storeCache(global.getCache());
    }

    public static String getPvtKey() {
        return global.getCache().getPvtKey();
    }

    /**
     * The key of the app's settings (R.string.server_public_key); the built-in key when it is empty.
     */
    public static String getPubKeyServer() {
        String settingKey = global.getString(R.string.server_public_key);
        return settingKey.isEmpty() ? serverPubkey : settingKey;
    }

    public static String getServerUrl() {
        return global.getString(R.string.server_url);
    }

    /**
     * Server texts carry two translations separated by ';'. null gives "", and anything that does
     * not split into exactly two parts comes back whole: "a;b;c", and also "Ciao;", because split
     * drops the trailing empty part. Otherwise an IT locale, in any letter case, takes the first
     * part and every other locale the second.
     */
    public static String getRspLocale(String rspLocale) {
        if (rspLocale == null)
            return "";

        String[] rspLocales = rspLocale.split(";");
        if (rspLocales.length != 2)
            return rspLocale;

        if (global.getLocale().equalsIgnoreCase("IT"))
            return rspLocales[0];
        else
            return rspLocales[1];
    }

    public static String getLocale() {
        return global.getLocale();
    }

    public static void setResultList(ArrayList<BulletinModel> resultList) {
        global.getCache().setResultListBackupped(resultList);
        global.storeCache(global.getCache());
    }

    public static ArrayList<BulletinModel> getResultList() {
        return global.getCache().getResultListBackupped();
    }

    public static void setResultListServices(ArrayList<ServicesModel> resultList) {
        global.getCache().setResultListServicesBackupped(resultList);
        global.storeCache(global.getCache());
    }

    public static ArrayList<ServicesModel> getResultListServices() {
        return global.getCache().getResultListServicesBackupped();
    }

    public static boolean isIsfromBackgroudBeacuseRequestPermissions() {
        return global.isIsfromBackgroudBeacuseRequestPermissions();
    }

    public static void setIsfromBackgroudBeacuseRequestPermissions(boolean isfromBackgroudBeacuseRequestPermissions) {
        global.setIsfromBackgroudBeacuseRequestPermissions(isfromBackgroudBeacuseRequestPermissions);
    }

    public static int getNotificationCounter() {
        // The counter lives in a static on Global, so this works even before
        // setApplicationContext.
        return Global.getNotificationCounter();
    }

    public static void setNotificationCounter(int counter) {
        Global.setNotificationCounter(counter);
    }
}
