/*
 * Carries an action name, an optional segment index and the download it concerns; the download
 * service receives these from the event bus.
 */
package adm.downloadmanager.pro.android.common;

import adm.downloadmanager.pro.android.download.DownloadItem;

public class ActionEvent {
    public final String action;
    public int index;
    public DownloadItem download;

    public ActionEvent(String action, int index, DownloadItem download) {
        this.action = action;
        this.index = index;
        this.download = download;
    }

    /**
     * Leaves index at 0, for actions that name no segment.
     */
    public ActionEvent(String action, DownloadItem download) {
        this.action = action;
        this.download = download;
    }
}
