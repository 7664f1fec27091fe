/* Working replacement for the drawer library's header builder. */
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.widget.ImageView;

public class b_2 {
    private Activity activity;
    private int image;

    public b_2 a(Activity activity) {
        this.activity = activity;
        return this;
    }

    public b_2 a(int image) {
        this.image = image;
        return this;
    }

    public a_2 a() {
        ImageView view = new ImageView(activity);
        view.setImageResource(image);
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new a_2(view);
    }
}
