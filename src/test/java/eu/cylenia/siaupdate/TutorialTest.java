/*
 * Checks that the tutorial's pager has three pages and shows an image on the first. The first
 * page's skip link opens LoginActivity. The last page's enter button opens MainActivity once a
 * username is cached.
 */
package eu.cylenia.siaupdate;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import eu.cylenia.siaupdate.ui.TutorialActivity;
import eu.cylenia.siaupdate.utils.ApplicationCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class TutorialTest extends AppHarness {

    @Test
    public void threePagesLeaveForLoginOrMainScreen() throws Exception {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // The result is dropped so that the next check sees only what the link click starts, not
        // what setup() started.
        started();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull(((ImageView) tutorial.findViewById(R.id.fragment_first_tutorial_img)).getDrawable());

        tutorial.findViewById(R.id.fragment_first_tutorial_link_jump).performClick();
        assertEquals(Collections.singletonList("LoginActivity"), started());

        pager.setCurrentItem(2);
        // Idling the main looper lets the pager settle on the third page, so its enter button is
        // present before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The username has to be cached before the click, since the expected target, MainActivity,
        // depends on it.
        ApplicationCache.setUsername("anna.bianchi@example.com");
        tutorial.findViewById(R.id.fragment_second_tutorial_btn_enter).performClick();
        assertEquals(Collections.singletonList("MainActivity"), started());
    }
}
