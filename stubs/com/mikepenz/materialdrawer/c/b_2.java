/* Working replacement for the drawer library's switch listener. */
package com.mikepenz.materialdrawer.c;

import android.widget.CompoundButton;

public interface b_2 {
    void a(com.mikepenz.materialdrawer.d.a.a_2 item, CompoundButton buttonView, boolean isChecked);
}
