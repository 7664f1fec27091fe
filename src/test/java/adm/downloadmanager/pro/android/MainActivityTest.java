/*
 * Checks the main screen after a cold start: the service is started through Host before
 * MainActivity is built and set up, the main looper is drained, and then the toolbar title, the
 * fragment in R.id.frame and the adapter of the mission list are checked.
 */
package adm.downloadmanager.pro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adm.downloadmanager.pro.android.ui.list.AllItemsFragment;
import adm.downloadmanager.pro.android.ui.main.MainActivity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithToolbarServiceAndAllList() {
        Host.startService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that setup posted to the main looper; without this the assertions could
        // read the screen before that work has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame) instanceof AllItemsFragment);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.mission_recycler);
        assertNotNull("the service is bound and the list has its adapter", list.getAdapter());
    }
}
