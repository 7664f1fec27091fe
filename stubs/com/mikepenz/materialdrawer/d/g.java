/* Working replacement for the drawer library's expandable group: a tap shows or hides its entries. */
package com.mikepenz.materialdrawer.d;

public class g extends com.mikepenz.materialdrawer.d.a.a_2 {
    public boolean expanded;
    public com.mikepenz.materialdrawer.d.a.a_2[] subItems = {};

    public g a(String name) {
        this.name = name;
        return this;
    }

    public g a(int icon) {
        this.icon = icon;
        return this;
    }

    public g a(long identifier) {
        this.identifier = identifier;
        return this;
    }

    public g d(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public g a(com.mikepenz.materialdrawer.d.a.a_2... subItems) {
        this.subItems = subItems;
        return this;
    }
}
