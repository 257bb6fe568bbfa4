/*
 * Binds each service to a row of three switches whose starting state comes from the ServicesModel
 * flags. All three switches of a row share one listener. On any change the listener builds a
 * SettingBiaList from the service name and the current state of every switch in the row. It then
 * hands that setting, with the action "SET-SERVICE", to the activity held in ApplicationCache, so
 * that activity must be registered before a switch is touched.
 */
package eu.cylenia.siaupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.model.ServicesModel;
import eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive.SettingBiaList;
import eu.cylenia.siaupdate.utils.ApplicationCache;

import java.util.ArrayList;

/**
 * The alert, info and show-in-app switches of a service. Each change sends the row's three flags
 * to the server through the NotificationActivity registered in ApplicationCache.
 */
public class NotificationAdapter extends ArrayAdapter<ServicesModel> {

    public NotificationAdapter(Context context, ArrayList<ServicesModel> services) {
        super(context, R.layout.list_item_notification, services);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row each time, so that setting the switches below fires no listener of an older row.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.list_item_notification, parent, false);
        final ServicesModel service = getItem(position);
        final Switch alert = (Switch) row.findViewById(R.id.switch_alert);
        final Switch info = (Switch) row.findViewById(R.id.switch_info);
        final Switch showInApp = (Switch) row.findViewById(R.id.switch_show_in_app);
        // Boolean.TRUE.equals shows a null flag as off instead of failing when it is unboxed.
        alert.setChecked(Boolean.TRUE.equals(service.getAlert()));
        info.setChecked(Boolean.TRUE.equals(service.getInfo()));
        showInApp.setChecked(Boolean.TRUE.equals(service.getShowInApp()));

        // Reads all three switches, not just the one that changed, so each send carries the row's
        // full state: turning alert on while info is off sends alert=true, info=false.
        CompoundButton.OnCheckedChangeListener sendChange = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                SettingBiaList setting = new SettingBiaList();
                setting.setServiceName(service.getServiceName());
                setting.setAlert(alert.isChecked());
                setting.setInfo(info.isChecked());
                setting.setShowInApp(showInApp.isChecked());
                ApplicationCache.getNotificationActivity().setServices(setting, "SET-SERVICE");
            }
        };
        // Listeners are attached only after the setChecked calls above, so filling the row sends
        // nothing to the server.
        alert.setOnCheckedChangeListener(sendChange);
        info.setOnCheckedChangeListener(sendChange);
        showInApp.setOnCheckedChangeListener(sendChange);
        return row;
    }
}
