/*
 * Download list fragment that shows the binder's downloads wrapped in an OrderedDownloadList,
 * passing true where the descending fragment passes false.
 */
package adm.downloadmanager.pro.android.ui.list;

import adm.downloadmanager.pro.android.download.DownloadList;
import adm.downloadmanager.pro.android.download.OrderedDownloadList;
import adm.downloadmanager.pro.android.services.DownloadManagerService;

public class AscendingOrderFragment extends DownloadListFragment {
    @Override
    protected DownloadList getDownloads(DownloadManagerService.LocalBinder binder) {
        return new OrderedDownloadList(binder.getDownloads(), true);
    }
}
