/*
 * Working replacement for the drawer library's builder. The flags a(boolean), b(boolean) and the
 * start position b(int) set looks that this replacement does not have.
 */
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class d_2 {
    private Activity activity;
    private a_2 header;
    private Toolbar toolbar;
    private com.mikepenz.materialdrawer.d.a.a_2[] items = {};
    private c_2.a_2 listener;

    public d_2 a(Activity activity) {
        this.activity = activity;
        return this;
    }

    public d_2 a(boolean flag) {
        return this;
    }

    public d_2 b(boolean flag) {
        return this;
    }

    public d_2 a(a_2 header) {
        this.header = header;
        return this;
    }

    public d_2 b(int position) {
        return this;
    }

    public d_2 a(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public d_2 a(com.mikepenz.materialdrawer.d.a.a_2... items) {
        this.items = items;
        return this;
    }

    public d_2 a(c_2.a_2 listener) {
        this.listener = listener;
        return this;
    }

    public c_2 e() {
        return new c_2(activity, header, toolbar, items, listener);
    }
}
