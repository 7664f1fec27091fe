/* Working replacement for the drawer library's header: an image on top of the drawer. */
package com.mikepenz.materialdrawer;

import android.widget.ImageView;

public class a_2 {
    private ImageView image;

    a_2(ImageView image) {
        this.image = image;
    }

    public ImageView b() {
        return image;
    }
}
