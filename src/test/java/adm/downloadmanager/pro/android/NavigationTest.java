/*
 * Drives the main screen's navigation under Robolectric. Each test starts the service through
 * Host, builds an activity, acts on its views as a user would, and then checks the fragment in
 * R.id.frame or the Intent that the shadow recorded as started. Drawer rows are found by walking
 * the view tree for a name text that matches. Because no frames are drawn, slide opens and closes
 * the drawer by stepping the clock and calling computeScroll. Other tests cover the side ListView,
 * the browser passing a download link to the add dialog, settings feeding a new service, and
 * feedback.
 */
package adm.downloadmanager.pro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adm.downloadmanager.pro.android.files.MusicFilesFragment;
import adm.downloadmanager.pro.android.services.DownloadManagerService;
import adm.downloadmanager.pro.android.ui.list.AscendingOrderFragment;
import adm.downloadmanager.pro.android.ui.main.MainActivity;
import adm.downloadmanager.pro.android.ui.main.SendMyFeedback;
import adm.downloadmanager.pro.android.ui.settings.SettingsActivity;
import adm.downloadmanager.pro.android.ui.web.MainBrowserActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/* A screen tall enough that the drawer lays out all of its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class NavigationTest {

    /**
     * Runs before every test, so each activity built below finds the service already started.
     */
    @Before
    public void setUp() {
        Host.startService();
    }

    private static MainActivity startMain() {
        // Each call builds a new activity. The restart test therefore gets a second instance that
        // can see the switch only through state kept outside the first one.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The material drawer's row (a child of its list) with this text. */
    private static View drawerRow(Activity activity, String text) {
        // Gives null when no row with that text is in the tree, as happens for Music before File
        // Types is expanded.
        return find((ViewGroup) activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_slider_layout), text);
    }

    /**
     * Searches depth first. A child is returned only when its parent is a RecyclerView and it
     * contains a drawer name view whose text is exactly the given text; otherwise its own children
     * are searched. Null means nothing matched anywhere below the group.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView name = (TextView) child.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            // Returning the row rather than its inner TextView means performClick and isShown act
            // on the whole clickable row.
            if (group instanceof RecyclerView && name != null && name.getText().toString().equals(text)) {
                return child;
            }
            View found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * If no row has the text, drawerRow's null is dereferenced here and a NullPointerException
     * follows.
     */
    private static CompoundButton drawerSwitch(Activity activity, String text) {
        return (CompoundButton) drawerRow(activity, text).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_switch);
    }

    /**
     * Drains the looper first because fragment transactions are committed later on it; without
     * this the previous fragment would still be found.
     */
    private static Object screen(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.frame);
    }

    /** Taps the toolbar's navigation button, which opens the material drawer. */
    private static void openDrawer(Activity activity) {
        // Clicks every ImageButton child of the toolbar, relying on the navigation button being
        // one of them, and then lets the slide run to its end.
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        slide(activity);
    }

    /** Robolectric draws no frames, so the drawer's slide is moved on by hand. */
    private static void slide(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Takes 50 steps of 20 ms, 1 second in all. Each step calls computeScroll on the content's
        // first child so that its scroller catches up with the advanced clock.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            content.getChildAt(0).computeScroll();
        }
    }

    @Test
    public void drawerEntriesReachTheirScreens() {
        MainActivity activity = startMain();
        // The row is in the tree while the drawer is closed, but isShown stays false until
        // openDrawer slides it into view.
        View completed = drawerRow(activity, "Completed");
        assertFalse(completed.isShown());
        openDrawer(activity);
        assertTrue(completed.isShown());
        completed.performClick();
        assertTrue(screen(activity) instanceof AscendingOrderFragment);
        // Clicking the entry starts the drawer closing; this slide lets the close finish, so the
        // row is hidden again.
        slide(activity);
        assertFalse(completed.isShown());

        openDrawer(activity);
        // Music is not in the tree until File Types is clicked to expand its sub-entries.
        assertNull(drawerRow(activity, "Music"));
        drawerRow(activity, "File Types").performClick();
        slide(activity);
        drawerRow(activity, "Music").performClick();
        assertTrue(screen(activity) instanceof MusicFilesFragment);

        // Feedback starts an activity instead of swapping the fragment, so the check reads the
        // next started Intent from the shadow.
        drawerRow(activity, "Feedback").performClick();
        assertEquals(SendMyFeedback.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSwitchKeepsItsStateAfterARestart() {
        // Two activities are started in turn. The second one shows the switch checked only if
        // clicking it in the first one stored that state somewhere that outlives the activity.
        CompoundButton wifi = drawerSwitch(startMain(), "Download On Wifi");
        assertFalse(wifi.isChecked());
        wifi.performClick();
        assertTrue(drawerSwitch(startMain(), "Download On Wifi").isChecked());
    }

    @Test
    public void navRowsSwitchTheListShareAndOpenScreens() {
        MainActivity activity = startMain();
        // A second way to navigate beside the drawer. clickFirstItemContainingText matches by
        // substring, not by exact text.
        ListView navList = (ListView) activity.findViewById(R.id.nav_list);
        shadowOf(navList).clickFirstItemContainingText("Completed");
        assertTrue(screen(activity) instanceof AscendingOrderFragment);

        shadowOf(navList).clickFirstItemContainingText("Share");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey Guys check out this app"));
        shadowOf(navList).clickFirstItemContainingText("Browser");
        assertEquals(MainBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(navList).clickFirstItemContainingText("Settings");
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browserLoadsTheAddressAndHandsADownloadToTheAddDialog() {
        // The browser is built on its own, with no MainActivity running, and its address field
        // loads the page when the GO editor action fires.
        MainBrowserActivity browser = Robolectric.buildActivity(MainBrowserActivity.class).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.web);
        EditText address = (EditText) browser.findViewById(R.id.address);
        address.setText("http://127.0.0.1:8080/page.html");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://127.0.0.1:8080/page.html", shadowOf(web).getLastLoadedUrl());

        // Calls the listener that the browser registered, as the WebView would when a download
        // begins. It passes an empty user agent and content disposition and a length of 10.
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:8080/file.zip", "", "", "application/zip", 10);
        Intent link = shadowOf(browser).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Delivers the started Intent to a running MainActivity between pause and resume, the
        // order in which Android delivers onNewIntent; the add dialog it opens must then show the
        // link.
        main.pause().newIntent(link).resume();
        TextView url = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.url);
        assertEquals("http://127.0.0.1:8080/file.zip", url.getText().toString());
    }

    @Test
    public void settingsSavesTheDirectoryThatANewServiceUses() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.text)).setText("/tmp/downloads-here");
        // Saves the directory. A service started after this click must read it, which getFolder on
        // its binder shows.
        settings.findViewById(R.id.action).performClick();
        // Calls onBind directly, instead of going through bindService, to get the LocalBinder
        // without a connection.
        DownloadManagerService.LocalBinder binder = (DownloadManagerService.LocalBinder) Host.startService().onBind(new Intent());
        assertEquals("/tmp/downloads-here", binder.getDownloads().getFolder());
    }

    @Test
    public void feedbackSendsItsTextAndNothingWhenEmpty() {
        SendMyFeedback feedback = Robolectric.buildActivity(SendMyFeedback.class).setup().get();
        // With the text field empty, the click must start no activity.
        feedback.findViewById(R.id.action).performClick();
        assertNull(shadowOf(feedback).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.text)).setText("Fast downloads");
        feedback.findViewById(R.id.action).performClick();
        Intent sent = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Fast downloads", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
