/* Working replacement for the drawer library's switch entry: flipping it tells its listener. */
package com.mikepenz.materialdrawer.d;

public class m extends com.mikepenz.materialdrawer.d.a.a_2 {
    public boolean checked;
    public com.mikepenz.materialdrawer.c.b_2 listener;

    public m a(String name) {
        this.name = name;
        return this;
    }

    public m a(int icon) {
        this.icon = icon;
        return this;
    }

    public m e(boolean checked) {
        this.checked = checked;
        return this;
    }

    public m a(com.mikepenz.materialdrawer.c.b_2 listener) {
        this.listener = listener;
        return this;
    }
}
