/*
 * Index-based access to downloads, implemented by the service's in-memory list and by filtering
 * views that map their own indexes onto it.
 */
package adm.downloadmanager.pro.android.download;

/**
 * A list of downloads addressed by index, such as the service's own list or a view over it.
 */
public interface DownloadList {

    int addDownload(String url, String name, int numberOfParts);

    void startDownload(int index);

    void pauseDownload(int index);

    void cancelDownload(int index);

    DownloadItem getDownload(int index);

    int size();

    String getFolder();
}
