/*
 * Gives each download test a fresh setup. setUp starts a TestServer, stores the temporary folder
 * as download_directory in SettingsStore, and then starts the service and binds to it directly,
 * keeping its LocalBinder and DownloadList for subclasses; tearDown stops the server. The setting
 * is written before the service starts, so the service sees that folder.
 */
package adm.downloadmanager.pro.android;

import adm.downloadmanager.pro.android.download.DownloadList;
import adm.downloadmanager.pro.android.services.DownloadManagerService;
import adm.downloadmanager.pro.android.util.SettingsStore;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

/** Base of the tests that download: a local server, a download folder and the service. */
public abstract class WithService {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected TestServer server;
    protected DownloadManagerService service;
    protected DownloadManagerService.LocalBinder binder;
    protected DownloadList downloads;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).putString("download_directory", folder.getRoot().getPath());
        service = Host.startService();
        binder = (DownloadManagerService.LocalBinder) service.onBind(new Intent());
        downloads = binder.getDownloads();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads a finished download back by name from that folder; a missing file makes readAllBytes
     * throw NoSuchFileException.
     */
    protected byte[] file(String name) throws Exception {
        return Files.readAllBytes(new File(folder.getRoot(), name).toPath());
    }
}
