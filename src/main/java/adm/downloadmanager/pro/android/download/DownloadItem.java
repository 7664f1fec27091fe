/*
 * Holds one download's settings and live state, and coordinates its worker threads through events
 * and shared chunk bookkeeping. start() either asks the service to size the file or, once
 * prepared, recounts the bytes already kept and posts one startRunnable event per thread.
 * onPrepared() builds the per-chunk and per-thread arrays before the first run. Workers claim
 * chunks, record the chunk they are on, add bytes and finally call complete() or setError(), which
 * report to the listener.
 */
package adm.downloadmanager.pro.android.download;

import adm.downloadmanager.pro.android.common.ActionEvent;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * One download: its file, its 512 KiB chunks and the threads that fetch them. The service sizes it
 * ("startInit") and runs one SegmentDownloader for each thread ("startRunnable").
 */
public class DownloadItem {

    /**
     * Chunk size in bytes. A 3000000-byte file therefore has 6 chunks: five full ones and a last
     * one of 378560.
     */
    public static final long CHUNK_SIZE = 524288L;

    public interface DownloadListener {
        void onProgress(long downloaded, long totalSize);

        void onFinished();

        void onError(int errorCode);
    }

    public String url;
    public String name;
    public String directory;
    public long fileSize;
    public long chunkCount;
    public int threadCount;
    public boolean rangeUnsupported;
    /** Set on a resume: each thread fetches again the chunk it was on. */
    public boolean retryCurrentChunk;
    /**
     * -1 means no error. The volatile fields are written by worker threads and read by the list
     * rows.
     */
    public volatile int errorCode = -1;
    public volatile boolean running;
    public volatile boolean finished;
    public volatile long downloaded;

    private DownloadListener listener;
    private boolean prepared;
    /**
     * Indexed by chunk number; true once some thread has claimed that chunk.
     */
    private boolean[] takenChunks;
    /**
     * Indexed by thread; holds the chunk that thread is on, or chunkCount when it has none to
     * fetch again.
     */
    private long[] threadChunks;
    private int completedThreads;

    public DownloadItem(String url, String name, String directory, int threadCount, DownloadListener listener) {
        this.url = url;
        this.name = name;
        this.directory = directory;
        this.threadCount = threadCount;
        this.listener = listener;
    }

    public void start(Context context) {
        running = true;
        finished = false;
        errorCode = -1;
        completedThreads = 0;
        // The first start only asks for sizing; the threads are posted later, from onPrepared().
        if (!prepared) {
            EventBus.getDefault().post(new ActionEvent("startInit", this));
            return;
        }
        retryCurrentChunk = true;
        // The chunks that the threads go back to are fetched and counted again, once each.
        long counted = 0;
        for (int chunk = 0; chunk < chunkCount; chunk++) {
            if (takenChunks[chunk]) {
                counted += chunkLength(chunk);
            }
        }
        Set<Long> retried = new HashSet<Long>();
        // Example with 1300000 bytes, all 3 chunks taken and both threads on chunk 2: counted
        // starts at 1300000. Thread 0 subtracts 251424, leaving 1048576. Thread 1 is a duplicate,
        // so it gets chunkCount (3) and the chunk is fetched only once.
        for (int i = 0; i < threadCount; i++) {
            if (!retried.add(threadChunks[i])) {
                threadChunks[i] = chunkCount;
            } else if (threadChunks[i] < chunkCount && takenChunks[(int) threadChunks[i]]) {
                counted -= chunkLength(threadChunks[i]);
            }
        }
        downloaded = counted;
        postRunnables();
    }

    public void stop(Context context) {
        markStopped();
    }

    /** Called by the service once the file is sized and preallocated. */
    public void onPrepared() {
        prepared = true;
        retryCurrentChunk = false;
        takenChunks = new boolean[(int) chunkCount];
        threadChunks = new long[threadCount];
        // On a first run, thread i begins at chunk i.
        for (int i = 0; i < threadCount; i++) {
            threadChunks[i] = i;
        }
        postRunnables();
    }

    private void postRunnables() {
        for (int i = 0; i < threadCount; i++) {
            EventBus.getDefault().post(new ActionEvent("startRunnable", i, this));
        }
    }

    /**
     * The last chunk is cut at the end of the file: for 1300000 bytes, chunk 2 is min(1300000,
     * 1572864) - 1048576 = 251424.
     */
    private long chunkLength(long chunk) {
        return Math.min(fileSize, (chunk + 1) * CHUNK_SIZE) - chunk * CHUNK_SIZE;
    }

    /**
     * Both chunk-claim accessors lock the item, so threads see each other's claims.
     */
    public synchronized boolean isChunkTaken(long chunk) {
        return takenChunks[(int) chunk];
    }

    public synchronized void takeChunk(long chunk) {
        takenChunks[(int) chunk] = true;
    }

    public long getThreadChunk(int thread) {
        return threadChunks[thread];
    }

    public void setThreadChunk(int thread, long chunk) {
        threadChunks[thread] = chunk;
    }

    public void addDownloaded(long bytes) {
        downloaded += bytes;
        listener.onProgress(downloaded, fileSize);
    }

    public void setError(int code) {
        errorCode = code;
        running = false;
        listener.onError(code);
    }

    public void markStopped() {
        running = false;
    }

    /** Called by each thread that runs out of chunks; the last one of the run finishes the download. */
    public void complete() {
        // start() resets the counter, so only the threads of the current run count toward
        // threadCount.
        if (++completedThreads == threadCount) {
            running = false;
            finished = true;
            listener.onFinished();
        }
    }
}
