/*
 * Working replacement for the drawer library's drawer: a slider beside the activity's content,
 * the header on top and a row for each entry, opened by the toolbar's navigation button.
 */
package com.mikepenz.materialdrawer;

import com.mikepenz.materialdrawer.d.g;
import com.mikepenz.materialdrawer.d.m;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

public class c_2 {

    public interface a_2 {
        boolean a(View view, int position, com.mikepenz.materialdrawer.d.a.a_2 item);
    }

    private Activity activity;
    private a_2 listener;
    private DrawerLayout layout;
    private ScrollView slider;
    private int position;

    c_2(Activity activity, com.mikepenz.materialdrawer.a_2 header, Toolbar toolbar,
        com.mikepenz.materialdrawer.d.a.a_2[] items, a_2 listener) {
        this.activity = activity;
        this.listener = listener;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View main = content.getChildAt(0);
        content.removeView(main);
        layout = new DrawerLayout(activity);
        layout.addView(main, new ViewGroup.LayoutParams(-1, -1));

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        if (header != null) {
            list.addView(header.b());
        }
        addRows(list, items);
        slider = new ScrollView(activity);
        slider.setBackgroundColor(Color.WHITE);
        slider.addView(list);
        layout.addView(slider, new DrawerLayout.LayoutParams(dp(280), -1, Gravity.START));
        content.addView(layout);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout.openDrawer(slider);
                }
            });
        }
    }

    private void addRows(LinearLayout list, com.mikepenz.materialdrawer.d.a.a_2[] items) {
        for (final com.mikepenz.materialdrawer.d.a.a_2 item : items) {
            final TextView row = item instanceof m ? new Switch(activity) : new TextView(activity);
            if (item.nameRes != 0) {
                row.setText(item.nameRes);
            } else {
                row.setText(item.name);
            }
            row.setTextColor(Color.rgb(0x21, 0x21, 0x21));
            row.setPadding(dp(16 * item.level), dp(12), dp(16), dp(12));
            row.setCompoundDrawablePadding(dp(16));
            if (item.icon != 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
            }
            list.addView(row);
            if (item instanceof m) {
                final m entry = (m) item;
                ((Switch) row).setChecked(entry.checked);
                ((Switch) row).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        entry.checked = isChecked;
                        if (entry.listener != null) {
                            entry.listener.a(entry, buttonView, isChecked);
                        }
                    }
                });
                continue;
            }
            final LinearLayout subList = new LinearLayout(activity);
            if (item instanceof g) {
                subList.setOrientation(LinearLayout.VERTICAL);
                subList.setVisibility(((g) item).expanded ? View.VISIBLE : View.GONE);
                addRows(subList, ((g) item).subItems);
                list.addView(subList);
            }
            final int rowPosition = position++;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item instanceof g) {
                        subList.setVisibility(subList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.a(view, rowPosition, item);
                    }
                }
            });
        }
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    /** Closes the slider. */
    public void b() {
        layout.closeDrawer(slider);
    }

    public View c() {
        return slider;
    }
}
