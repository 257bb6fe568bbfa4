/*
 * Hosts three tutorial pages in a ViewPager. An anonymous FragmentPagerAdapter creates the
 * fragment for each position when the pager asks for it, and the pager arranges the pages for
 * swiping.
 */
package eu.cylenia.siaupdate.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import eu.cylenia.siaupdate.R;
import eu.cylenia.siaupdate.fragments.TutorialFirstFragment;
import eu.cylenia.siaupdate.fragments.TutorialSecondFragment;
import eu.cylenia.siaupdate.fragments.TutorialThirdFragment;

/**
 * The three tutorial pages, swiped in turn. Each page's link or button leaves the tutorial.
 */
public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        ViewPager pager = (ViewPager) findViewById(R.id.tutorial_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return TutorialFirstFragment.newInstance();
                if (position == 1)
                    return TutorialSecondFragment.newInstance();
                // Any position other than 0 or 1 falls through to the third page; with getCount
                // returning 3, that can only be position 2.
                return TutorialThirdFragment.newInstance();
            }

            @Override
            public int getCount() {
                // Must match the branches in getItem: raising it without adding a branch would
                // show the third page again.
                return 3;
            }
        });
    }
}
