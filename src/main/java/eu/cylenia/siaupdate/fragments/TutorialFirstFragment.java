/*
 * Shows the first tutorial page: an image, whose resource is chosen from the locale in
 * ApplicationCache, and a link that leaves the tutorial. Tapping the link sends users whose cached
 * username is "unknown" to LoginActivity and everyone else to MainActivity.
 */
package eu.cylenia.siaupdate.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.ui.LoginActivity;
import eu.cylenia.siaupdate.ui.MainActivity;
import eu.cylenia.siaupdate.utils.ApplicationCache;

public class TutorialFirstFragment extends Fragment {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_first_tutorial, container, false);

        ImageView img = (ImageView) fragmentView.findViewById(R.id.fragment_first_tutorial_img);
        if("it".equalsIgnoreCase(ApplicationCache.getLocale())){
            img.setImageResource(R.drawable.first_tutorial);
        }else{
            img.setImageResource(R.drawable.first_tutorial);
        }

        TextView linkJump = (TextView) fragmentView.findViewById(R.id.fragment_first_tutorial_link_jump);
        // LinkMovementMethod makes links inside the text respond to taps; the click listener below
        // also handles taps on the whole view.
        linkJump.setMovementMethod(LinkMovementMethod.getInstance());
        linkJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                // "unknown" is the username value that marks no logged-in user, so that case goes
                // to the login screen.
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
    public static TutorialFirstFragment newInstance() {
        return new TutorialFirstFragment();
    }
}
