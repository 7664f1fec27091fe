/*
 * Runs downloads inside a sticky background service that clients bind to. A "startInit" event
 * starts a FilePreparer thread, which sizes the remote file, checks range support, splits it into
 * chunks and preallocates the target file. Each "startRunnable" event starts a SegmentDownloader
 * thread for one segment index. Segment threads claim chunks under the DownloadItem's lock, fetch
 * each chunk with an HTTP Range request and write it at its offset. The DownloadListener callbacks
 * post to a private handler thread, which counts running downloads and enters or leaves the
 * foreground, and LocalBinder gives clients the list and start and stop calls.
 */
package adm.downloadmanager.pro.android.services;

import adm.downloadmanager.pro.android.R;
import adm.downloadmanager.pro.android.download.DownloadItem;
import adm.downloadmanager.pro.android.download.DownloadList;
import adm.downloadmanager.pro.android.download.DownloadListImpl;
import adm.downloadmanager.pro.android.common.ActionEvent;
import adm.downloadmanager.pro.android.util.SettingsStore;
import adm.downloadmanager.pro.android.ui.main.MainActivity;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadManagerService extends Service implements DownloadItem.DownloadListener {

    private static final String TAG = DownloadManagerService.class.getSimpleName();

    private DownloadList downloads;
    private LocalBinder binder;
    private Notification notification;
    /**
     * Set at construction, so progress reported in the first two seconds triggers no refresh.
     */
    private long lastUpdate = System.currentTimeMillis();
    String downloadDirectory;
    /**
     * Static, so each onCreate replaces it and onDestroy quits the current one.
     */
    static HandlerThread handlerThread;
    private Handler handler;

    /**
     * EventBus calls this for each posted ActionEvent once onCreate has registered the service,
     * and any other action name is ignored. Every accepted event starts a new thread, so the work
     * never runs on the posting thread.
     */
    @Subscribe
    public void onMessageEvent(ActionEvent event) {

        if (event.action.equals("startRunnable")) {
            new Thread(new SegmentDownloader(event.download, event.index)).start();
        } else if (event.action.equals("startInit")) {
            new FilePreparer(this, event.download).start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        binder = new LocalBinder();
        if (downloads == null) {
            // Falls back to a fixed external-storage path when nothing is saved under
            // download_directory.
            downloadDirectory = SettingsStore.getInstance(this).getString("download_directory", "/storage/sdcard0/DownloadManagerPro");
            downloads = new DownloadListImpl(this, downloadDirectory);
        }
        Intent foreground = new Intent();
        foreground.setAction(Intent.ACTION_MAIN);
        foreground.setClass(DownloadManagerService.this, MainActivity.class);
        // Tapping the notification opens MainActivity.
        PendingIntent pi = PendingIntent.getActivity(this, 0, foreground, 0);
        notification = new Notification.Builder(this)
                .setContentIntent(pi)
                .setContentTitle(getString(R.string.msg_running))
                .setContentText(getString(R.string.msg_running_detail))
                .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap())
                .setSmallIcon(android.R.drawable.stat_sys_download).build();

        // Notification updates run one message at a time on this thread, so counting downloads and
        // changing foreground state never overlap.
        handlerThread = new HandlerThread("ServiceMessenger");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 is the only one handled: it counts downloads whose running flag is
                // set, so two running out of five gives 2 and keeps the service in the foreground.
                if (msg.what == 0) {
                    int activeDownloads = 0;
                    for (int i = 0; i < downloads.size(); i++) {
                        if (downloads.getDownload(i).running) {
                            activeDownloads++;
                        }
                    }
                    updateForeground(activeDownloads);
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters first, so no new event can start a thread while every download is being
        // paused.
        EventBus.getDefault().unregister(this);
        for (int i = 0; i < downloads.size(); i++) {
            downloads.pauseDownload(i);
        }
        stopForeground(true);
        handlerThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onProgress(long downloaded, long totalSize) {
        long currentTime = System.currentTimeMillis();
        // Allows at most one refresh per 2000 ms: with lastUpdate at 10000, a callback at 11500 is
        // ignored, and one at 12001 refreshes and moves lastUpdate to 12001.
        if ((currentTime - lastUpdate) > 2000) {
            updateNotification();
            lastUpdate = currentTime;
        }

    }

    @Override
    public void onFinished() {
        updateNotification();
    }

    @Override
    public void onError(int errorCode) {
        updateNotification();
    }

    /**
     * Only posts message 0; the counting and the foreground change happen later on the handler
     * thread, so download threads calling back here do not wait for them.
     */
    private void updateNotification() {
        handler.sendEmptyMessage(0);
    }

    private void updateForeground(int activeDownloads) {

        // With no running downloads the notification is removed; otherwise the same notification
        // under id 1000 keeps the service in the foreground, and repeated calls simply post it
        // again.
        if (activeDownloads == 0) {
            stopForeground(true);
        } else {
            startForeground(1000, notification);
        }
    }


    /**
     * Prepares a download before any segment runs; on every failure path the error goes through
     * setError and onPrepared() is skipped.
     */
    private class FilePreparer extends Thread {
        private DownloadItem download;
        private Context context;

        public FilePreparer(Context context, DownloadItem download) {
            this.context = context;
            this.download = download;

        }

        @Override
        public void run() {
            try {
                URL u = new URL(download.url);
                HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                // getContentLength() returns -1 when the size is unknown or the host cannot be
                // reached. A size of 0 or less fails the download, and onPrepared() is not called.
                download.fileSize = connection.getContentLength();
                if (download.fileSize <= 0) {
                    download.setError(HttpURLConnection.HTTP_PARTIAL);
                } else {
                    // probe whether the server honours range requests
                    connection = (HttpURLConnection) u.openConnection();
                    // Asks for the final bytes, so a 1000-byte file sends "bytes=990-1000"; any
                    // status other than 206 marks ranges unsupported, but preparation carries on.
                    connection.setRequestProperty("Range", "bytes=" + (download.fileSize - 10) + "-" + download.fileSize);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        download.rangeUnsupported = true;
                    }
                    // the file is split into chunks of 512 KiB
                    download.chunkCount = download.fileSize / DownloadItem.CHUNK_SIZE;
                    // The thread cap uses the count before the round-up below. A file of 2.5
                    // chunks divides to 2, caps threadCount at 2 and then rounds up to 3 chunks,
                    // the last one partial. A file smaller than one chunk gives 0, so threadCount
                    // falls to 0, is raised to 1 and ends with one chunk.
                    if (download.threadCount > download.chunkCount) {
                        download.threadCount = (int) download.chunkCount;
                    }
                    if (download.threadCount <= 0) {
                        download.threadCount = 1;
                    }
                    if (download.chunkCount * DownloadItem.CHUNK_SIZE < download.fileSize) {
                        download.chunkCount++;
                    }
                    try {
                        File directory = new File(download.directory);
                        if (!directory.exists()) {
                            directory.mkdirs();
                        }
                        File file = new File(download.directory + "/" + download.name);
                        file.createNewFile();
                        RandomAccessFile raf = new RandomAccessFile(download.directory + "/" + download.name, "rw");
                        // Sets the full length in advance so each segment thread can seek to its
                        // own chunk offset and write out of order.
                        raf.setLength(download.fileSize);
                        raf.close();

                    } catch (IOException e) {
                        // An I/O failure here fails the download, and onPrepared() does not run.
                        e.printStackTrace();
                        download.setError(HttpURLConnection.HTTP_PARTIAL);
                        return;
                    }
                    // Reached only once the file exists at its full size.
                    download.onPrepared();
                }
            } catch (Exception e) {
                // Any other failure, such as a scheme other than http or a dropped connection,
                // fails the download.
                download.setError(HttpURLConnection.HTTP_PARTIAL);
            }
        }
    }


    /**
     * Fetches chunks for one segment index until none remain, the download stops or an error is
     * set. If it ends with no error and still running, it completes the download.
     */
    public class SegmentDownloader implements Runnable {
        private final String tag = SegmentDownloader.class.getSimpleName();
        private DownloadItem download;
        private int segmentIndex;

        public SegmentDownloader(DownloadItem download, int segmentIndex) {
            this.download = download;
            this.segmentIndex = segmentIndex;

        }

        @Override
        public void run() {
            // When retryCurrentChunk is set, the first pass takes this segment's saved chunk again
            // instead of skipping it as already taken.
            boolean hasAdded = download.retryCurrentChunk;
            // Starts from the chunk this segment last recorded, so a restarted segment continues
            // where it left off.
            long currentIndex = download.getThreadChunk(segmentIndex);
            while (download.errorCode == -1 && download.running) {
                if (currentIndex >= download.chunkCount)
                    break;
                // An interrupt stops the download and ends this thread without calling finish().
                if (Thread.currentThread().isInterrupted()) {
                    download.markStopped();
                    return;
                }

                // skip chunks already taken, unless the current one has to be retried; the skip
                // and the take hold the download's lock, so no two threads take the same chunk
                synchronized (download) {
                    while (!hasAdded && currentIndex < download.chunkCount && download.isChunkTaken(currentIndex)) {
                        currentIndex++;
                    }
                    if (currentIndex >= download.chunkCount) {
                        break;
                    }
                    download.takeChunk(currentIndex);
                }
                // Records the claimed chunk so a later run of this segment starts from it.
                download.setThreadChunk(segmentIndex, currentIndex);
                // Both bounds are inclusive: chunk 2 covers bytes 2*CHUNK_SIZE to 3*CHUNK_SIZE-1,
                // and the last chunk is clipped to fileSize-1.
                long startByte = currentIndex * DownloadItem.CHUNK_SIZE;
                long endByte = startByte + DownloadItem.CHUNK_SIZE - 1;
                if (endByte >= download.fileSize) {
                    endByte = download.fileSize - 1;
                }
                long totalRead = 0;
                try {
                    URL u = new URL(download.url);
                    HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                    connection.setRequestProperty("Range", "bytes=" + startByte + "-" + endByte);
                    // A server that ignores the Range header would send the whole file from byte
                    // 0. So any status but 206 fails the download before anything is written.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        download.errorCode = HttpURLConnection.HTTP_PARTIAL;
                        reportError(HttpURLConnection.HTTP_PARTIAL);
                        return;
                    }
                    RandomAccessFile raf = new RandomAccessFile(download.directory + "/" + download.name, "rw");
                    raf.seek(startByte);
                    BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                    byte[] buffer = new byte[512];
                    int nRead;
                    long segmentSize = endByte - startByte + 1;
                    // Stops when the chunk is complete or the download stops running; if it stops
                    // mid-chunk, the bytes read so far stay counted.
                    while (totalRead < segmentSize && download.running) {
                        nRead = in.read(buffer, 0, buffer.length);
                        if (nRead == -1) {
                            // A body that ends early counts as a failure, so the catch below can
                            // remove this chunk's bytes from the total.
                            throw new IOException("connection closed before the end of the chunk");
                        }
                        startByte += nRead;
                        totalRead += nRead;
                        raf.write(buffer, 0, nRead);
                        addProgress(nRead);
                    }
                    raf.close();
                    in.close();
                    // The chunk is done, so the next pass skips taken chunks again.
                    hasAdded = false;
                } catch (Exception e) {
                    // take back the bytes counted for this chunk and fail the download; a resume
                    // fetches the same chunk again
                    hasAdded = true;
                    addProgress(-totalRead);
                    reportError(HttpURLConnection.HTTP_PARTIAL);
                }
            }
            // Each segment thread that runs out of chunks while the download is error-free and
            // still running reaches finish(), so complete() can be called once per thread.
            if (download.errorCode == -1 && download.running) {
                finish();
            }

        }

        /**
         * These three helpers lock the DownloadItem, the same lock used to claim chunks, so the
         * byte count and state change one thread at a time.
         */
        private void addProgress(long nRead) {
            synchronized (download) {
                download.addDownloaded(nRead);
            }
        }

        private void reportError(int errorCode) {
            synchronized (download) {
                download.setError(errorCode);
                download.markStopped();
            }
        }

        private void finish() {
            synchronized (download) {
                download.complete();
            }
        }
    }

    /**
     * Gives clients in the same process direct access to the service's list. Start and stop post a
     * foreground refresh after changing the download.
     */
    public class LocalBinder extends Binder {

        public DownloadList getDownloads() {
            return downloads;
        }

        public void startDownload(DownloadItem download) {
            download.start(DownloadManagerService.this);
            updateNotification();
        }

        public void stopDownload(DownloadItem download) {
            download.stop(DownloadManagerService.this);
            updateNotification();
        }
    }

}
