/*
 * Checks that the launcher screen, once its startup work is done, shows the add-project button and
 * hides the waiting view.
 */
package th.lanvifen.strings.xml;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsIntoTheProjectList() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Lets startup work on the looper and the AsyncTask pool finish before the views are
        // checked.
        Screens.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addProject).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.waiting).getVisibility());
    }
}
