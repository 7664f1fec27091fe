/*
 * Keeps downloads in the order they were added and forwards start, pause and cancel to the item at
 * the given index.
 */
package adm.downloadmanager.pro.android.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The service's list of downloads, held in memory. The context is the service, which listens to
 * every item.
 */
public class DownloadListImpl implements DownloadList {

    private Context context;
    private String directory;
    private List<DownloadItem> downloads = new ArrayList<DownloadItem>();

    public DownloadListImpl(Context context, String directory) {
        this.context = context;
        this.directory = directory;
    }

    @Override
    public int addDownload(String url, String name, int numberOfParts) {
        // The context must implement DownloadItem.DownloadListener, or this cast throws
        // ClassCastException. The new item's index is the last one.
        downloads.add(new DownloadItem(url, name, directory, numberOfParts, (DownloadItem.DownloadListener) context));
        return downloads.size() - 1;
    }

    @Override
    public void startDownload(int index) {
        downloads.get(index).start(context);
    }

    @Override
    public void pauseDownload(int index) {
        downloads.get(index).stop(context);
    }

    @Override
    public void cancelDownload(int index) {
        // Removing first shifts every later index down by one, and only then is the removed item
        // stopped.
        downloads.remove(index).stop(context);
    }

    @Override
    public DownloadItem getDownload(int index) {
        return downloads.get(index);
    }

    @Override
    public int size() {
        return downloads.size();
    }

    @Override
    public String getFolder() {
        return directory;
    }
}
