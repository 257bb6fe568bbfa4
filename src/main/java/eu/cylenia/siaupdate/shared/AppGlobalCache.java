/*
 * Holds the session state (app instance id, protocol and client type, token, username, a key pair,
 * the server's public key and two backed-up result lists) in one lazily created shared instance.
 * Global writes the whole object as JSON into shared preferences and reads it back. Every
 * non-static field here therefore becomes part of that stored string, while Gson skips the static
 * instance reference.
 */
package eu.cylenia.siaupdate.shared;

import eu.cylenia.siaupdate.model.BulletinModel;
import eu.cylenia.siaupdate.model.ServicesModel;

import java.util.ArrayList;

//This class is used to cache the useful session information

public final class AppGlobalCache {
    private String appId=null;          //app instance id
    private String protocolVersion;
    private String clientType;
    private String token=null;
    private String username=null;
    private String pvtKey=null;
    private String pubKey=null;
    private String pubKeyServer=null;
    /**
     * Created on the first getAppCacheInstance call. setAppCacheInstance can replace it, even with
     * null, in which case the next get builds a fresh empty object.
     */
    private static AppGlobalCache appCacheInstance = null;
    private ArrayList<BulletinModel> resultListBackupped;
    private ArrayList<ServicesModel> resultListServicesBackupped;

    public static AppGlobalCache getAppCacheInstance() {
        if (appCacheInstance==null) appCacheInstance = new AppGlobalCache();
        return appCacheInstance;
    }
    /**
     * Clears credentials, keys and protocol data but keeps appId and both backed-up lists.
     * Global.reset can then write the same id back, and the lists stay in the stored JSON.
     */
    public void reset(){

        protocolVersion=null;
        clientType=null;
        token=null;
        pvtKey=null;
        pubKey=null;
        pubKeyServer=null;
        username=null;

    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }


    public String getAppId() {
        return appId;
    }
    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getClientType() {
        return clientType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setProtocolVersion(String version) {
        this.protocolVersion = version;
    }
    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPvtKey() {
        return pvtKey;
    }

    public void setPvtKey(String pvtKey) {
        this.pvtKey = pvtKey;
    }

    /**
     * A cache restored from JSON is a separate object. It is returned by getAppCacheInstance only
     * after it is passed here.
     */
    public static void setAppCacheInstance(AppGlobalCache appCacheInstance) {
        AppGlobalCache.appCacheInstance = appCacheInstance;
    }

    public ArrayList<BulletinModel> getResultListBackupped() {
        return resultListBackupped;
    }

    public void setResultListBackupped(ArrayList<BulletinModel> resultListBackupped) {
        this.resultListBackupped = resultListBackupped;
    }

    public ArrayList<ServicesModel> getResultListServicesBackupped() {
        return resultListServicesBackupped;
    }

    public void setResultListServicesBackupped(ArrayList<ServicesModel> resultListServicesBackupped) {
        this.resultListServicesBackupped = resultListServicesBackupped;
    }

    public String getPubKeyServer() {
        return pubKeyServer;
    }

    public void setPubKeyServer(String pubKeyServer) {
        this.pubKeyServer = pubKeyServer;
    }
}
