/*
 * Fills a navigation list from two parallel resource arrays. The string array gives each row's
 * text through ArrayAdapter, and getView places the icon at the same position of the typed array
 * on the row's left.
 */
package adm.downloadmanager.pro.android.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of the navigation list: a name from one array and an icon from the other, row by row.
 */
public class DrawerItemsAdapter extends ArrayAdapter<String> {

    private TypedArray icons;

    public DrawerItemsAdapter(Context context, int itemsArray, int iconsArray) {
        super(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(itemsArray));
        icons = context.getResources().obtainTypedArray(iconsArray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // Icons pair with names only by position, so both arrays are expected in the same order
        // and length.
        row.setCompoundDrawablesWithIntrinsicBounds(icons.getDrawable(position), null, null, null);
        return row;
    }
}
