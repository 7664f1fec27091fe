/*
 * Download list fragment that shows the binder's downloads wrapped in an OrderedDownloadList,
 * passing false where the ascending fragment passes true.
 */
package adm.downloadmanager.pro.android.ui.list;

import adm.downloadmanager.pro.android.download.DownloadList;
import adm.downloadmanager.pro.android.download.OrderedDownloadList;
import adm.downloadmanager.pro.android.services.DownloadManagerService;

public class DescendingOrderFragment extends DownloadListFragment {
    @Override
    protected DownloadList getDownloads(DownloadManagerService.LocalBinder binder) {
        return new OrderedDownloadList(binder.getDownloads(), false);
    }
}
