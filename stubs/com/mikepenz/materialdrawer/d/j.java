/* Working replacement for the drawer library's primary entry: a name, an icon and an identifier. */
package com.mikepenz.materialdrawer.d;

public class j extends com.mikepenz.materialdrawer.d.a.a_2 {
    public j b(int nameRes) {
        this.nameRes = nameRes;
        return this;
    }

    public j a(int icon) {
        this.icon = icon;
        return this;
    }

    public j a(long identifier) {
        this.identifier = identifier;
        return this;
    }
}
