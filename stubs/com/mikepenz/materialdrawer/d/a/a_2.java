/*
 * Working replacement for the drawer library's entry type (the library is not served under the
 * names the app calls). Holds what the entries set; c_2 lays the rows out.
 */
package com.mikepenz.materialdrawer.d.a;

public abstract class a_2 {
    public long identifier;
    public String name;
    public int nameRes;
    public int icon;
    public int level = 1;

    public long c() {
        return identifier;
    }
}
