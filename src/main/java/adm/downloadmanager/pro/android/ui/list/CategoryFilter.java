/*
 * Presents only those downloads of a source DownloadList whose file-name extension belongs to a
 * named category, and passes every call through to the source with positions translated. The
 * positions map, from filtered position to source index, is built in the constructor and rebuilt
 * only by addDownload, so changes made to the source any other way do not show in size() or the
 * index until then.
 */
package adm.downloadmanager.pro.android.ui.list;

import adm.downloadmanager.pro.android.download.DownloadItem;
import adm.downloadmanager.pro.android.download.DownloadList;

import java.util.HashMap;
import java.util.Map;

public class CategoryFilter implements DownloadList{

    private DownloadList source;
    private String category;

    /**
     * Filtered position to source index, with keys running 0 to size()-1 in source order; for
     * example, source names a.mp4, b.zip, c.mkv under videos give {0→0, 1→2}.
     */
    private HashMap<Integer, Integer> positions = new HashMap<Integer, Integer>();

    public CategoryFilter(DownloadList source, String category) {
        this.source = source;
        this.category = category;
        rebuildIndex();
    }

    /**
     * Walks every source item and appends each match in order. Matching is exact and case
     * sensitive, so MP4 does not count as a video, and a category other than the five named leaves
     * the map empty and size() at zero. Each item name must be non-null, as fileExtension calls
     * methods on it.
     */
    private void rebuildIndex() {
        positions.clear();
        int position = 0;
        String ext;

        for(int i = 0; i < source.size(); i++) {
            if(category.equals("videos")) {
                ext = fileExtension(source.getDownload(i).name);
                if(ext.equals("mp4") ||
                        ext.equals("mkv") ||
                        ext.equals("3gp") ||
                        ext.equals("vlc") ||
                        ext.equals("wmv")) {
                    positions.put(position++, i);
                }
            } else if(category.equals("images")) {
                ext = fileExtension(source.getDownload(i).name);
                if(ext.equals("jpg") ||
                        ext.equals("png") ||
                        ext.equals("gif") ||
                        ext.equals("bmp")) {
                    positions.put(position++, i);
                }
            }
            else if(category.equals("archives")) {
                ext = fileExtension(source.getDownload(i).name);
                if(ext.equals("zip") ||
                        ext.equals("rar") ||
                        ext.equals("tar") ||
                        ext.equals("7z")) {
                    positions.put(position++, i);
                }
            }
            else if(category.equals("documents")) {
                ext = fileExtension(source.getDownload(i).name);
                if(ext.equals("doc") ||
                        ext.equals("pdf") ||
                        ext.equals("docm") ||
                        ext.equals("docx") ||
                        ext.equals("xls") ||
                        ext.equals("xml") ||
                        ext.equals("txt") ||
                        ext.equals("xps")) {
                    positions.put(position++, i);
                }
            }
            else if(category.equals("music")) {
                ext = fileExtension(source.getDownload(i).name);
                if(ext.equals("mp3") ||
                        ext.equals("ogg") ||
                        ext.equals("wav") ||
                        ext.equals("amr") ||
                        ext.equals("m4a")) {
                    positions.put(position++, i);
                }
            }
        }
    }

    /**
     * Returns the text after the last dot: a.tar.gz gives gz, and a name with no dot gives the
     * whole name, because lastIndexOf returns -1 and substring then starts at 0.
     */
    public static String fileExtension(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
    }
    /**
     * A position outside the map yields -1, which the callers below pass to the source as it is.
     */
    private int toSourceIndex(int index) {
        return positions.containsKey(index) ? positions.get(index) : -1;
    }

    /**
     * Linear scan over the map values, since the map is keyed the other way; -1 when the source
     * index is not in the filter.
     */
    private int toFilteredIndex(int index) {
        for(Map.Entry<Integer, Integer> e: positions.entrySet()) {
            if(e.getValue() == index) {
                return e.getKey();
            }
        }
        return -1;
    }

    @Override
    public int addDownload(String url, String folder, int numberOfParts) {
        int index = source.addDownload(url, folder, numberOfParts);
        rebuildIndex();
        // The rebuild must come before the lookup so the new item is indexed; if its extension is
        // outside the category, -1 is returned.
        return toFilteredIndex(index);
    }

    @Override
    public void startDownload(int index) {
        source.startDownload(toSourceIndex(index));
    }

    @Override
    public void pauseDownload(int index) {
        source.pauseDownload(toSourceIndex(index));
    }

    @Override
    public void cancelDownload(int index) {
        source.cancelDownload(toSourceIndex(index));
    }

    @Override
    public DownloadItem getDownload(int index) {
        return source.getDownload(toSourceIndex(index));
    }

    @Override
    public int size() {
        return positions.size();
    }

    @Override
    public String getFolder() {
        return source.getFolder();
    }
}
