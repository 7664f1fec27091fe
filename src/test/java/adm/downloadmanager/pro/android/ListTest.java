/*
 * Robolectric tests of the download list screens. They cover the row texts and the tap and
 * long-press actions, the finished and unfinished views of OrderedDownloadList, the per-category
 * file screens, and how the list fragment's refresh and service binding follow pause and resume.
 */
package adm.downloadmanager.pro.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adm.downloadmanager.pro.android.download.DownloadItem;
import adm.downloadmanager.pro.android.download.DownloadList;
import adm.downloadmanager.pro.android.download.OrderedDownloadList;
import adm.downloadmanager.pro.android.files.ArchiveFilesFragment;
import adm.downloadmanager.pro.android.files.DocumentFilesFragment;
import adm.downloadmanager.pro.android.files.ImageFilesFragment;
import adm.downloadmanager.pro.android.files.MusicFilesFragment;
import adm.downloadmanager.pro.android.files.VideoFilesFragment;
import adm.downloadmanager.pro.android.ui.main.MainActivity;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ListTest extends WithService {

    private DownloadItem add(String name) {
        // 600000 bytes make two chunks, 524288 and 75712, fetched here on one thread.
        server.serve("/" + name, 600000);
        return downloads.getDownload(downloads.addDownload(server.url("/" + name), name, 1));
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private RecyclerView showList(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.findViewById(R.id.mission_recycler);
    }

    @Test
    public void listShowsTheRowsAndATapPausesAndResumes() throws Exception {
        // y.mp3 is finished before the screen opens. x.mp4 is added afterwards and slowed to 100
        // ms per block, so it is still running when checked.
        DownloadItem done = add("y.mp3");
        binder.startDownload(done);
        Host.await(() -> done.finished);
        RecyclerView list = showList(Robolectric.buildActivity(MainActivity.class).setup().get());
        DownloadItem video = add("x.mp4");
        server.millisPerBlock = 100;
        binder.startDownload(video);
        // The adapter was built before x.mp4 was added, so it is told to rebind.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        assertEquals("y.mp3", text(list, 0, R.id.name));
        assertEquals("Complete", text(list, 0, R.id.state));
        assertEquals("600000 of 600000 bytes", text(list, 0, R.id.size));
        assertEquals("Running", text(list, 1, R.id.state));

        // A tap on the running row stops it and redraws at once, without waiting for the
        // one-second refresh.
        list.getChildAt(1).performClick();
        assertFalse(video.running);
        assertEquals("Paused", text(list, 1, R.id.state));
        Thread.sleep(300);
        server.millisPerBlock = 0;
        // The second tap starts it again at full speed.
        list.getChildAt(1).performClick();
        Host.await(() -> video.finished);
        // Advancing the looper one second lets the row's refresh run once more and show Complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Complete", text(list, 1, R.id.state));
        // Serving the same path and size again returns the bytes that the saved file must equal.
        assertArrayEquals(server.serve("/x.mp4", 600000), file("x.mp4"));

        // A long press cancels y.mp3, and x.mp4 then moves up to row 0.
        list.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertEquals("x.mp4", text(list, 0, R.id.name));
    }

    @Test
    public void orderedListSplitsFinishedFromUnfinishedInTheSourceOrder() throws Exception {
        DownloadItem first = add("a.bin");
        // b.bin is never started, so it is the only unfinished item, sitting between the two
        // finished ones.
        DownloadItem waiting = add("b.bin");
        DownloadItem last = add("c.bin");
        binder.startDownload(first);
        binder.startDownload(last);
        Host.await(() -> first.finished && last.finished);

        DownloadList finished = new OrderedDownloadList(downloads, true);
        DownloadList unfinished = new OrderedDownloadList(downloads, false);
        assertEquals(2, finished.size());
        assertSame(first, finished.getDownload(0));
        assertSame(last, finished.getDownload(1));
        assertEquals(1, unfinished.size());
        assertSame(waiting, unfinished.getDownload(0));

        // Index 0 of the unfinished view is source index 1, which is b.bin.
        unfinished.startDownload(0);
        Host.await(() -> waiting.finished);
        // size() rebuilds both views, so the finished download moves across without creating a new
        // view.
        assertEquals(0, unfinished.size());
        assertEquals(3, finished.size());
    }

    @Test
    public void eachFileTypeScreenShowsOnlyItsOwnFiles() throws Exception {
        // Added in the same order as the screens, so screen i must show exactly download i.
        for (String name : new String[]{"x.mp4", "y.mp3", "z.zip", "w.pdf", "v.png"}) {
            add(name);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment[] screens = {new VideoFilesFragment(), new MusicFilesFragment(), new ArchiveFilesFragment(),
                new DocumentFilesFragment(), new ImageFilesFragment()};
        for (int i = 0; i < screens.length; i++) {
            // Lets the previous screen's pending work finish before it is replaced.
            shadowOf(Looper.getMainLooper()).idle();
            activity.getFragmentManager().beginTransaction().replace(R.id.frame, screens[i]).commit();
            RecyclerView list = showList(activity);
            assertEquals(1, list.getChildCount());
            assertEquals(downloads.getDownload(i).name, text(list, 0, R.id.name));
        }
    }

    @Test
    public void leavingTheScreenReleasesTheServiceAndStopsTheRefresh() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        showList(screen.get());
        Fragment list = screen.get().getFragmentManager().findFragmentById(R.id.frame);
        // Reads the fragment's private handler and refresh task, since the test needs the same
        // objects the fragment posts.
        Handler handler = ReflectionHelpers.getField(list, "handler");
        Runnable refresh = ReflectionHelpers.getField(list, "refreshTask");
        for (int i = 0; i < 3; i++) {
            // Three pause and resume rounds check that each pause removes the refresh and each
            // resume posts it again.
            screen.pause();
            assertFalse(handler.hasCallbacks(refresh));
            screen.resume();
            assertTrue(handler.hasCallbacks(refresh));
        }
        // the screen's own binding and one of the list's
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }
}
