/*
 * Turns a list of ServicesModel into rows that show each service's name; the notification flags
 * are not shown here.
 */
package eu.cylenia.siaupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.model.ServicesModel;

import java.util.ArrayList;

/**
 * Rows of the settings list: one list_item_services row per service, showing its name.
 */
public class ServicesAdapter extends ArrayAdapter<ServicesModel> {

    public ServicesAdapter(Context context, ArrayList<ServicesModel> services) {
        super(context, R.layout.list_item_services, services);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one, since the row holds only a text that is
        // overwritten below; inflating with parent and false gives the layout its parameters
        // without attaching it.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.list_item_services, parent, false);
        ((TextView) row.findViewById(R.id.service)).setText(getItem(position).getServiceName());
        return row;
    }
}
