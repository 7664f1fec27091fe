/*
 * Maps its own indexes onto a source list's through positions, which is rebuilt from the finished
 * flag of every source item.
 */
package adm.downloadmanager.pro.android.download;

import java.util.ArrayList;
import java.util.List;

/**
 * View over another DownloadList: true shows the finished downloads, false the others, each in
 * the source's order. The index is rebuilt whenever size() is asked, since a download can finish
 * while the list is on screen.
 */
public class OrderedDownloadList implements DownloadList {

    private DownloadList source;
    private boolean finished;
    /**
     * positions.get(i) is the source index of row i. With source [done, running, done] and
     * finished true, it holds [0, 2].
     */
    private List<Integer> positions = new ArrayList<Integer>();

    public OrderedDownloadList(DownloadList source, boolean finished) {
        this.source = source;
        this.finished = finished;
        rebuildIndex();
    }

    private void rebuildIndex() {
        positions.clear();
        for (int i = 0; i < source.size(); i++) {
            if (source.getDownload(i).finished == finished) {
                positions.add(i);
            }
        }
    }

    @Override
    public int addDownload(String url, String name, int numberOfParts) {
        int index = source.addDownload(url, name, numberOfParts);
        rebuildIndex();
        // A new download is not yet finished, so adding it through the finished view returns -1.
        return positions.indexOf(index);
    }

    @Override
    public void startDownload(int index) {
        // The forwarding methods use positions as last rebuilt, so callers read size() first to
        // pick up downloads that finished since then.
        source.startDownload(positions.get(index));
    }

    @Override
    public void pauseDownload(int index) {
        source.pauseDownload(positions.get(index));
    }

    @Override
    public void cancelDownload(int index) {
        source.cancelDownload(positions.get(index));
    }

    @Override
    public DownloadItem getDownload(int index) {
        return source.getDownload(positions.get(index));
    }

    @Override
    public int size() {
        rebuildIndex();
        return positions.size();
    }

    @Override
    public String getFolder() {
        return source.getFolder();
    }
}
