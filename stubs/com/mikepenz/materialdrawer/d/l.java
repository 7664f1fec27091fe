/* Working replacement for the drawer library's secondary entry, indented by its level. */
package com.mikepenz.materialdrawer.d;

public class l extends com.mikepenz.materialdrawer.d.a.a_2 {
    public l a(String name) {
        this.name = name;
        return this;
    }

    public l c(int level) {
        this.level = level;
        return this;
    }

    public l a(long identifier) {
        this.identifier = identifier;
        return this;
    }
}
