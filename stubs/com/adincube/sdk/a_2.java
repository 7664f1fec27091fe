/*
 * Stand-in for the ad service's SDK entry point (not served by any registry under these names).
 * It starts nothing and delivers no ad: no listener is ever called, so the ad layouts stay hidden.
 */
package com.adincube.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class a_2 {

    public static void a(String appKey) {
    }

    public static class a_3 {
        public static void a(Activity activity) {
        }
    }

    public static class b_2 {
        public static void a(e_2 ad) {
        }

        public static void a(Context context, d_2 listener) {
        }

        public static void a(ImageView view, Object image) {
        }

        public static void a(View view, e_2 ad) {
        }
    }
}
