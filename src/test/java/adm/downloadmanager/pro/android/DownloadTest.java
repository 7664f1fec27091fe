/*
 * Robolectric tests that run the add dialog and downloads end to end against a local TestServer,
 * using the server, binder, download list, service and temporary folder from WithService. They
 * check name guessing from the URL and from the server's header, refusals, multi-thread chunking,
 * pause and resume, and failures, which all end with error code 206.
 */
package adm.downloadmanager.pro.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adm.downloadmanager.pro.android.download.DownloadItem;
import adm.downloadmanager.pro.android.download.DownloadList;
import adm.downloadmanager.pro.android.services.DownloadManagerService;
import adm.downloadmanager.pro.android.ui.main.MainActivity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends WithService {

    private DownloadItem start(String path, int threads) {
        // The file name is the path without its leading slash, so "/big.bin" is saved as big.bin.
        DownloadItem item = downloads.getDownload(downloads.addDownload(server.url(path), path.substring(1), threads));
        binder.startDownload(item);
        return item;
    }

    private AlertDialog openDialog(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.add_menu);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static TextView field(AlertDialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    /**
     * Presses the okay item in the menu of the dialog's own toolbar.
     */
    private static void okay(AlertDialog dialog) {
        ((Toolbar) dialog.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.okay, 0);
    }

    @Test
    public void addDialogFetchesTheFileAndRemembersTheThreads() throws Exception {
        byte[] data = server.serve("/dl/small.bin", 513);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup left on the main looper before the dialog is used.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = openDialog(activity);
        field(dialog, R.id.url).setText(server.url("/dl/small.bin"));
        // Typing the URL fills in the file name from its last path segment.
        assertEquals("small.bin", field(dialog, R.id.file_name).getText().toString());
        ((SeekBar) dialog.findViewById(R.id.threads)).setProgress(1);
        // A seek bar at 1 means two threads, which the reopened dialog reports as the remembered
        // count.
        okay(dialog);

        DownloadItem item = downloads.getDownload(0);
        Host.await(() -> item.finished);
        assertArrayEquals(data, file("small.bin"));
        assertEquals("2", field(openDialog(activity), R.id.threads_count).getText().toString());
    }

    @Test
    public void handedInLinkAndFetchButtonTakeTheNameFromTheServer() throws Exception {
        server.serve("/get", 100);
        // The Content-Disposition name wins over the URL's own last segment, "get".
        server.disposition = "attachment; filename=\"report.pdf\"";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/get?id=7")));
        Robolectric.buildActivity(MainActivity.class, link).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(server.url("/get?id=7"), field(dialog, R.id.url).getText().toString());
        Host.await(() -> field(dialog, R.id.file_name).getText().toString().equals("report.pdf"));

        // A name that carries a path is cut to its last segment, so ../other.pdf becomes
        // other.pdf.
        server.disposition = "attachment; filename=../other.pdf";
        dialog.findViewById(R.id.fetch_name).performClick();
        Host.await(() -> field(dialog, R.id.file_name).getText().toString().equals("other.pdf"));
    }

    @Test
    public void dialogRefusesAnExistingNameAndAMalformedUrl() throws Exception {
        new File(folder.getRoot(), "taken.bin").createNewFile();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = openDialog(activity);
        field(dialog, R.id.url).setText(server.url("/taken.bin"));
        // The URL names taken.bin, which already exists in the folder, so okay is refused with
        // msg_exists.
        okay(dialog);
        assertEquals(activity.getString(R.string.msg_exists), ShadowToast.getTextOfLatestToast());

        field(dialog, R.id.url).setText("no url");
        field(dialog, R.id.file_name).setText("new.bin");
        okay(dialog);
        assertEquals(activity.getString(R.string.msg_url_malform), ShadowToast.getTextOfLatestToast());
        // Neither refusal adds a download.
        assertEquals(0, downloads.size());
    }

    @Test
    public void okayBeforeTheServiceConnectsKeepsTheDialogOpen() {
        Application app = RuntimeEnvironment.getApplication();
        // bindService for the service now fails, so the binder never arrives and okay can only
        // leave the dialog open.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DownloadManagerService.class));
        AlertDialog dialog = openDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
        field(dialog, R.id.url).setText(server.url("/new.bin"));
        field(dialog, R.id.file_name).setText("new.bin");
        okay(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(0, downloads.size());
    }

    @Test
    public void severalChunksOnSeveralThreadsArriveWhole() throws Exception {
        byte[] data = server.serve("/big.bin", 3000000);
        DownloadItem item = start("/big.bin", 4);
        Host.await(() -> item.finished);
        // 3000000 / 524288 is about 5.7, so there are 6 chunks; the four threads start on chunks 0
        // to 3.
        assertEquals(6, item.chunkCount);
        assertEquals(4, item.threadCount);
        assertEquals(3000000, item.downloaded);
        assertArrayEquals(data, file("big.bin"));
    }

    @Test
    public void serverIgnoringRangeEndsTheDownloadWithError206() throws Exception {
        server.serve("/plain.bin", 600000);
        // With Range ignored, the download stops with 206, the same code as every other failure
        // here.
        server.honourRange = false;
        DownloadItem item = start("/plain.bin", 2);
        Host.await(() -> item.errorCode != -1);
        assertEquals(206, item.errorCode);
        assertFalse(item.running);
        assertFalse(item.finished);
    }

    @Test
    public void pauseThenResumeGivesTheSameBytesAndEndsAtFileSize() throws Exception {
        byte[] data = server.serve("/slow.bin", 1300000);
        server.millisPerBlock = 20;
        DownloadItem item = start("/slow.bin", 2);
        // 20 ms per block keeps the download running long enough to pass 100000 bytes while the
        // foreground notification (id 1000) is up.
        Host.await(() -> item.downloaded > 100000 && shadowOf(service).getLastForegroundNotificationId() == 1000);
        assertFalse(shadowOf(service).isForegroundStopped());

        binder.stopDownload(item);
        // Gives the worker threads time to notice the stop.
        Thread.sleep(300);
        assertFalse(item.running);
        assertTrue(item.downloaded < 1300000);

        server.millisPerBlock = 0;
        binder.startDownload(item);
        Host.await(() -> item.finished);
        // The resume fetches the chunks the threads were on again without counting them twice, so
        // the total lands exactly on 1300000.
        assertEquals(1300000, item.downloaded);
        assertArrayEquals(data, file("slow.bin"));
        // Once nothing runs, the service leaves the foreground.
        Host.await(() -> shadowOf(service).isForegroundStopped());
    }

    @Test
    public void unreachableHostOtherSchemeOrUnwritableFolderEndInError() throws Exception {
        // Starting and then stopping a server yields a URL with nothing listening on it.
        TestServer gone = new TestServer();
        String goneUrl = gone.url("/x.bin");
        gone.stop();
        server.serve("/x.bin", 1000);
        DownloadItem unreachable = downloads.getDownload(downloads.addDownload(goneUrl, "a.bin", 1));
        DownloadItem ftp = downloads.getDownload(downloads.addDownload("ftp://localhost/x.bin", "b.bin", 1));
        DownloadItem unwritable = downloads.getDownload(downloads.addDownload(server.url("/x.bin"), "c.bin", 1));
        // A directory under a regular file cannot be created.
        unwritable.directory = folder.newFile("blocker").getPath() + "/sub";
        for (DownloadItem item : new DownloadItem[]{unreachable, ftp, unwritable}) {
            binder.startDownload(item);
            // Each download is started only after the previous one has stopped.
            Host.await(() -> !item.running);
            assertEquals(206, item.errorCode);
        }
        Host.await(() -> shadowOf(service).isForegroundStopped());
    }

    @Test
    public void aConnectionDroppedMidChunkEndsTheDownloadInError() throws Exception {
        server.serve("/drop.bin", 400000);
        server.millisPerBlock = 50;
        DownloadItem item = start("/drop.bin", 1);
        Host.await(() -> item.downloaded > 50000);
        // Stopping the server while 50 ms blocks are still arriving cuts the connection in the
        // middle of a chunk.
        server.stop();
        Host.await(() -> !item.running);
        assertEquals(206, item.errorCode);
        assertFalse(item.finished);
    }
}
