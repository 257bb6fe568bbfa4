/*
 * Shows the last tutorial page: an image chosen from the cached locale and an enter button that
 * ends the tutorial. The button sends users whose cached username is "unknown" to LoginActivity
 * and everyone else to MainActivity.
 */
package eu.cylenia.siaupdate.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.ui.LoginActivity;
import eu.cylenia.siaupdate.ui.MainActivity;
import eu.cylenia.siaupdate.utils.ApplicationCache;

public class TutorialThirdFragment extends Fragment {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_third_tutorial, container, false);

        ImageView img = (ImageView) fragmentView.findViewById(R.id.fragment_third_tutorial_img);
        if("it".equalsIgnoreCase(ApplicationCache.getLocale())){
            img.setImageResource(R.drawable.third_tutorial);
        }else{
            img.setImageResource(R.drawable.third_tutorial);
        }

        // The button is looked up under the id fragment_second_tutorial_btn_enter, inside the
        // third tutorial's layout.
        Button button = (Button) fragmentView.findViewById(R.id.fragment_second_tutorial_btn_enter);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                // The "unknown" username marks no logged-in user, so entering leads to login
                // instead of the main screen.
                if ("unknown".equals(ApplicationCache.getUsername()))
                    intent = new Intent(getActivity(), LoginActivity.class);
                else
                    intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);

            }
        });

        return fragmentView;
    }

    /**
     * Static factory that returns a fresh instance with no arguments.
     */
    public static TutorialThirdFragment newInstance() {
        return new TutorialThirdFragment();
    }
}
