/*
 * Static helpers that forward to findViewById on an activity or a view, returning null when no
 * view has the id. findChild and the view form of findView do the same lookup.
 */
package adm.downloadmanager.pro.android.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Looks views up by id.
 */
public class ViewFinder {

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findView(View view, int id) {
        return view.findViewById(id);
    }

    public static View findChild(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * MainActivity starts no activity for a result, so there is no result to hand on.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }
}
