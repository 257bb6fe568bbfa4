/*
 * Holds a service name and its three notification flags; NotificationAdapter sets its switches
 * from the flags, and ServicesAdapter shows only the name.
 */
package eu.cylenia.siaupdate.model;

/**
 * A service with the user's notification flags, as the settings list shows it.
 */
public class ServicesModel {

    private String serviceName;
    /**
     * Boxed, so a flag may be null; NotificationAdapter shows null as off.
     */
    private Boolean alert;
    private Boolean info;
    private Boolean showInApp;

    public ServicesModel(String serviceName, Boolean alert, Boolean info, Boolean showInApp) {
        this.serviceName = serviceName;
        this.alert = alert;
        this.info = info;
        this.showInApp = showInApp;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Boolean getAlert() {
        return alert;
    }

    public Boolean getInfo() {
        return info;
    }

    public Boolean getShowInApp() {
        return showInApp;
    }
}
