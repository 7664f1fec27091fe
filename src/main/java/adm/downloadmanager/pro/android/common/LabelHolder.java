/*
 * Holds one fixed text label, set once at construction.
 */
package adm.downloadmanager.pro.android.common;

public class LabelHolder {

    public final String label;

    public LabelHolder(String label) {
        this.label = label;
    }
}
