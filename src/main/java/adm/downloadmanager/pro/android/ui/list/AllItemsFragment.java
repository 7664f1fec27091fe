/*
 * Download list fragment that hands the binder's own download list to the shared list screen
 * unchanged, with no ordering or filtering.
 */
package adm.downloadmanager.pro.android.ui.list;

import adm.downloadmanager.pro.android.download.DownloadList;
import adm.downloadmanager.pro.android.services.DownloadManagerService;

public class AllItemsFragment extends DownloadListFragment {
    @Override
    protected DownloadList getDownloads(DownloadManagerService.LocalBinder binder) {
        return binder.getDownloads();
    }
}
