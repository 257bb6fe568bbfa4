/*
 * Shows the user's bulletins. onCreateView sets up the list and calls refresh, which checks the
 * connection, sends the request and handles the reply on the main thread. A reply is used only
 * after HTTP success, outcome 0 and a valid server signature; its action state then picks a
 * dialog, the list, or both. showBulletins converts the reply into BulletinModel objects, stores
 * them and passes them to showList. The offline path also uses showList, with the stored list.
 * resultList is shared with the item click handler and must stay in step with the adapter's items.
 */
package eu.cylenia.siaupdate.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.model.BulletinModel;
import eu.cylenia.siaupdate.retrofit.api.Client.RetroClient;
import eu.cylenia.siaupdate.retrofit.restmodel.MainBulletPrimitive.MainBulletPrimitiveRequest;
import eu.cylenia.siaupdate.retrofit.restmodel.MainBulletPrimitive.MainBulletPrimitiveResponse;
import eu.cylenia.siaupdate.retrofit.restmodel.MainBulletPrimitive.MessageBia;
import eu.cylenia.siaupdate.ui.DetailActivity;
import eu.cylenia.siaupdate.ui.MainActivity;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import eu.cylenia.siaupdate.utils.ApplicationDialogs;
import eu.cylenia.siaupdate.utils.InternetConnection;
import eu.cylenia.siaupdate.utils.SecurityHandler;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The bulletin list, loaded with a signed GET-BULLETS request and cached for offline use. Unread
 * bulletins are bold, and their number is the notification counter and the launcher badge.
 */
public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";

    private ListView listView;
    /**
     * Items currently in the adapter; the click handler indexes it by row position. Null until a
     * list has been shown.
     */
    ArrayList<BulletinModel> resultList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_home, container, false);

        listView = (ListView) fragmentView.findViewById(R.id.list_view_bulletins);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position is the row index in the adapter built from resultList, so both hold the
                // same items in the same order.
                BulletinModel bulletin = resultList.get(position);

                // DetailActivity reads the bulletin from these extras.
                Intent intent = new Intent(view.getContext(), DetailActivity.class);
                intent.putExtra("id", bulletin.getId());
                intent.putExtra("subject", bulletin.getSubject());
                intent.putExtra("datetime", bulletin.getDatetime());
                intent.putExtra("body", bulletin.getBody());
                intent.putExtra("datain", bulletin.getDatain());
                intent.putExtra("dataout", bulletin.getDataout());
                intent.putExtra("flagcalendar", bulletin.isFlagcalendar());
                intent.putExtra("read", bulletin.isRead());
                startActivity(intent);
                // Replaces the default transition with the app's enter and exit animations; it has
                // to follow startActivity.
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        ApplicationCache.setHomeFragment(this);
        // listView is already set here, which showList needs when the reply arrives.
        refresh();

        return fragmentView;
    }

    /**
     * Reloads the bulletin list from the server.
     */
    public void refresh() {
        // Without a connection no request is made and no progress dialog appears; the retry dialog
        // is the only result.
        if (!InternetConnection.checkConnection(getActivity().getApplicationContext())) {
            dialogRetry(getString(R.string.internet_connection_not_available));
            return;
        }

        // Both callbacks dismiss this dialog first, so it does not outlive the request.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(getString(R.string.string_getting_json_title));
        dialog.setMessage(getString(R.string.string_getting_json_message));
        dialog.show();

        MainBulletPrimitiveRequest request = new MainBulletPrimitiveRequest();
        request.getHeaderECIS().setAction("GET-BULLETS");
        // Signed after the action is set, with the private key held in ApplicationCache; the
        // result goes into the request's Signature block.
        request.getSignature().setSign(request.sign(ApplicationCache.getPvtKey()));

        RetroClient.getApiService().getPrimitive(request).enqueue(new Callback<MainBulletPrimitiveResponse>() {
            @Override
            public void onResponse(Call<MainBulletPrimitiveResponse> call, Response<MainBulletPrimitiveResponse> response) {
                dialog.dismiss();
                // HTTP errors are treated like a connection failure, and the body is not read.
                if (!response.isSuccessful()) {
                    dialogRetry(getString(R.string.internet_connection_failure));
                    return;
                }
                MainBulletPrimitiveResponse reply = response.body();
                // Any outcome other than 0 shows the server's reason through getRspLocale and
                // stops before the signature is checked.
                if (reply.getPrimitiveRsp().getOutcome() != 0) {
                    dialogRetry(ApplicationCache.getRspLocale(reply.getPrimitiveRsp().getReason()));
                    return;
                }
                // Signed as UUID|rsp|act|body, like the replies of the other screens.
                if (!SecurityHandler.verify(reply.getUUIDPrimitiveID() + "|" + reply.getPrimitiveRsp().toSign()
                                + "|" + reply.getPrimitiveAct().toSign() + "|" + reply.getPrimitiveBody().toSign(),
                        reply.getPrimitiveAct().getSign(), ApplicationCache.getPubKeyServer())) {
                    // A reply that fails verification against the server's public key shows the
                    // same message as a connection failure, and nothing from it is displayed.
                    dialogRetry(getString(R.string.internet_connection_failure));
                    return;
                }

                // 4 retry or log off, 3 retry, 2 block, 1 the server's message over the list, 0 the list.
                String text = ApplicationCache.getRspLocale(reply.getPrimitiveAct().getActionText());
                // The action text is localised once before the switch, so each case shows it as
                // is. Values outside 0 to 4 match no case and leave the screen unchanged.
                switch (reply.getPrimitiveAct().getActionState()) {
                    case 4:
                        ((MainActivity) getActivity()).dialogRetryOrLogOff(text);
                        break;
                    case 3:
                        dialogRetry(text);
                        break;
                    case 2:
                        ((MainActivity) getActivity()).dialogHelloBlockMessage(text);
                        break;
                    case 1:
                        ApplicationDialogs.dialogDoNothing(getActivity(), text);
                        // fall through: the list is shown under the message
                    case 0:
                        // The bulletin list of the body is read only for states 0 and 1.
                        showBulletins(reply.getPrimitiveBody().getMessageBiaList());
                        break;
                }
            }

            @Override
            public void onFailure(Call<MainBulletPrimitiveResponse> call, Throwable t) {
                // Network and conversion failures end here, unlike HTTP errors above, and only
                // this path offers the stored list.
                Log.e(TAG, "MainBulletPrimitive: ", t);
                dialog.dismiss();
                dialogRetryOrGoOffline(getString(R.string.internet_connection_failure));
            }
        });
    }

    /**
     * Copies each MessageBia into a BulletinModel in reply order. The reply's boxed Long and
     * Boolean values are unboxed into BulletinModel's primitive fields.
     */
    private void showBulletins(Iterable<MessageBia> messages) {
        ArrayList<BulletinModel> bulletins = new ArrayList<>();
        for (MessageBia message : messages) {
            bulletins.add(new BulletinModel(message.getMessageId(), message.getSubject(), message.getDatetime(),
                    message.getBody(), message.getDataIn(), message.getDataOut(), message.getFlagCalendar(),
                    message.getRead()));
        }
        // Stored before display so that the offline choice in dialogRetryOrGoOffline can show this
        // list later.
        ApplicationCache.setResultList(bulletins);
        showList(bulletins);
    }

    /**
     * Shows the list, and sets the notification counter and the launcher badge to its unread count.
     */
    private void showList(ArrayList<BulletinModel> bulletins) {
        // Replaced before the new adapter is set, so a click finds the bulletin of its row.
        resultList = bulletins;

        // Example: three bulletins with one read give 2 for both the counter and the badge; an
        // empty list gives 0.
        int unread = 0;
        for (BulletinModel bulletin : bulletins) {
            if (!bulletin.isRead())
                unread++;
        }
        ApplicationCache.setNotificationCounter(unread);
        ShortcutBadger.applyCount(getActivity().getApplicationContext(), unread);

        // simple_list_item_2 has two text views. Passing text1 lets the base getView fill it with
        // toString, which the override below replaces with the subject; text2 gets the datetime.
        listView.setAdapter(new ArrayAdapter<BulletinModel>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, bulletins) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                BulletinModel bulletin = getItem(position);
                TextView subject = (TextView) row.findViewById(android.R.id.text1);
                subject.setText(bulletin.getSubject());
                // Typeface is set in both cases because rows are recycled, and a bold row reused
                // for a read bulletin must turn normal again.
                subject.setTypeface(null, bulletin.isRead() ? Typeface.NORMAL : Typeface.BOLD);
                ((TextView) row.findViewById(android.R.id.text2)).setText(bulletin.getDatetime());
                return row;
            }
        });
    }

    /**
     * Retry restarts the main screen, which reloads the list.
     */
    private void dialogRetry(String message) {
        ApplicationDialogs.dialogRetry(getActivity(), message, getString(R.string.main_activity_dialog_retry_button));
    }

    /**
     * Working offline shows the list of the last successful load, if there was one.
     */
    private void dialogRetryOrGoOffline(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.settings_fragment_dialog_retry_or_go_offline_retry_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing and restarting with the same intent recreates the hosting activity
                // with the same extras, which shows a new fragment and runs refresh again.
                getActivity().finish();
                startActivity(getActivity().getIntent());
            }
        });
        alertDialog.setNegativeButton(getString(R.string.settings_fragment_dialog_retry_or_go_offline_go_offline_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Null when nothing has been stored yet; the dialog then just closes and the
                // screen stays as it is.
                ArrayList<BulletinModel> cached = ApplicationCache.getResultList();
                if (cached != null)
                    showList(cached);
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }
}
