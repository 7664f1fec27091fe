/*
 * Download list screen narrowed by CategoryFilter to the service's downloads in the "archives"
 * category; in the list test, only z.zip shows here.
 */
package adm.downloadmanager.pro.android.files;

import adm.downloadmanager.pro.android.download.DownloadList;
import adm.downloadmanager.pro.android.services.DownloadManagerService;
import adm.downloadmanager.pro.android.ui.list.CategoryFilter;
import adm.downloadmanager.pro.android.ui.list.DownloadListFragment;

public class ArchiveFilesFragment extends DownloadListFragment {
    @Override
    protected DownloadList getDownloads(DownloadManagerService.LocalBinder binder) {
        return new CategoryFilter(binder.getDownloads(), "archives");
    }
}
