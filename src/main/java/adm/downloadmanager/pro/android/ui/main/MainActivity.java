/*
 * Main screen of the download manager. It starts and binds the download service, builds the
 * navigation drawer, swaps list fragments into the frame container, and opens a dialog for adding
 * a download. The service binder and its download list arrive asynchronously through
 * serviceConnection, and the dialog needs both before it can add a download. Material drawer
 * clicks go through selectDrawerItem by item identifier, while the plain ListView goes through
 * onItemClick and showFragment by position; both paths replace currentFragment. A URL from the
 * launching or a new intent is kept in intentUrl and shown in the add dialog on the next onResume,
 * where a background task can fill in the file name from the Content-Disposition header. While
 * isActive is true, a handler runnable reloads the drawer ad every 16.5 seconds.
 */
package adm.downloadmanager.pro.android.ui.main;

import adm.downloadmanager.pro.android.R;
import adm.downloadmanager.pro.android.adapters.DrawerItemsAdapter;
import adm.downloadmanager.pro.android.download.DownloadList;
import adm.downloadmanager.pro.android.files.ArchiveFilesFragment;
import adm.downloadmanager.pro.android.files.DocumentFilesFragment;
import adm.downloadmanager.pro.android.files.ImageFilesFragment;
import adm.downloadmanager.pro.android.files.MusicFilesFragment;
import adm.downloadmanager.pro.android.files.VideoFilesFragment;
import adm.downloadmanager.pro.android.common.LabelHolder;
import adm.downloadmanager.pro.android.common.ToolbarActivity;
import adm.downloadmanager.pro.android.services.DownloadManagerService;
import adm.downloadmanager.pro.android.ui.list.AllItemsFragment;
import adm.downloadmanager.pro.android.ui.list.AscendingOrderFragment;
import adm.downloadmanager.pro.android.ui.list.DescendingOrderFragment;
import adm.downloadmanager.pro.android.ui.list.DownloadListFragment;
import adm.downloadmanager.pro.android.ui.settings.SettingsActivity;
import adm.downloadmanager.pro.android.ui.web.MainBrowserActivity;
import adm.downloadmanager.pro.android.util.ViewFinder;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adincube.sdk.e_2;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity which manages DownloadListFragments
 * ImageFilesFragment
 * VideoFilesFragment
 * ArchiveFilesFragment
 * MusicFilesFragment
 * DocumentFilesFragment and
 * AllItems Fragment
 *
 * Also sets up DrawerMenu and manages selection from the menu
 *
 */
public class MainActivity extends ToolbarActivity implements ListView.OnItemClickListener , InterstitialAdListener {

    private ListView navList;
    private Drawer drawer;
    private DrawerLayout drawerLayout;
    private DrawerItemsAdapter drawerAdapter;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Position in navList of the fragment on screen (0 all, 1 descending, 2 ascending); starts at
     * 0, so the first showFragment call shows all items.
     */
    private int selectedPosition = 0;
    private DownloadList downloadHelper;
    private SharedPreferences preferences;
    /*Binder from the service, which gives us runtime access to it*/
    private DownloadManagerService.LocalBinder serviceBinder;
    /**
     * Fragment in R.id.frame, replaced on each navigation; the add dialog calls refresh on it
     * after a download is queued.
     */
    private DownloadListFragment currentFragment;
    /**
     * URL taken from an incoming intent's data, or null; onResume consumes it once and then clears
     * it.
     */
    private String intentUrl;
    int fbAdTime = 5000;
    int avocarrotTime = 5000;
    /**
     * Gates rescheduling of adRefresher: set true in onResume, false when the browser is opened or
     * the activity is destroyed.
     */
    boolean isActive = true;
    AccountHeader accountHeader;
    /**
     * Set by the loadAds callback and cleared at the start of each loadAds call, so it can be null
     * while a load is pending.
     */
    e_2 adBanner;

    /* Keeps the connection with the download service */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            // The cast relies on the service returning its LocalBinder to a client in the same
            // process.
            MainActivity.this.serviceBinder = (DownloadManagerService.LocalBinder) service;
            // Until this callback runs, downloadHelper and serviceBinder are null; the add dialog
            // checks serviceBinder before using either.
            downloadHelper = serviceBinder.getDownloads();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /***
     * Initializes Activity to maintain connection with service
     * and bind the layout to screen
     * @param savedInstanceState - saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //launches service
        Intent intent = new Intent();
        intent.setClass(this, DownloadManagerService.class);
        // Starting the service as well as binding it keeps it running after unbindService in
        // onDestroy; a bind-only service would stop when its last client unbinds.
        startService(intent);

        //binds to service
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        // The inherited toolbar is used further down, so the drawer setup has to come after this
        // call.
        super.onCreate(savedInstanceState);
        c.a.a.a.c_2.a(this, new com.b.a.a_2());
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        com.adincube.sdk.a_2.a_3.a(this);
        preferences = getSharedPreferences("threads", MODE_WORLD_READABLE);
        // Both ad timings fall back to 12000 ms when no value has been stored, replacing the 5000
        // from the field initializers.
        fbAdTime = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getInt("fbAdTime", 12000);
        avocarrotTime = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getInt("avocarrotTime", 12000);
        /*Setup the DrawerLayout and NavigationDrawer*/
        drawerLayout = (DrawerLayout) ViewFinder.findView(this, R.id.drawer);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as the listener lets it animate the toolbar indicator as the
        // drawer slides.
        drawerLayout.setDrawerListener(drawerToggle);

        //adds drawer elevation or shadow based on API version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // View elevation exists only from Lollipop on, so older versions draw a shadow
            // drawable on the left edge instead.
            findViewById(R.id.nav).setElevation(20);
        } else {
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);
        }

        /*Setup List view in the drawer*/
        navList = (ListView) ViewFinder.findView(this, R.id.nav_list);
        // Labels and icons come from two parallel resource arrays; the adapter is attached to
        // navList in initDrawer at the end of onCreate.
        drawerAdapter = new DrawerItemsAdapter(this, R.array.drawer_items,
                R.array.drawer_icons);

        AppLovinSdk.initializeSdk(getApplicationContext());
        ViewTreeObserver observer = MainActivity.this.getWindow().getDecorView().getViewTreeObserver();
        // Waits for the first layout pass so the fragment transaction runs once the frame
        // container exists on screen.
        observer.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        showFragment();
                        // The listener removes itself after one run; left in place, every later
                        // layout pass would replace the fragment again.
                        MainActivity.this.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        navList.setOnItemClickListener(this);

        try {
            //get intent url
            intentUrl = getIntent().getData().toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.cover_back)
                .build();

        boolean onlyOnWifi , vibrateStatus , soundStatus , notifyStatus;
        onlyOnWifi = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("onlyOnWifi",false);

        vibrateStatus = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("vibrateStatus",false);
        soundStatus = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("soundStatus",false);
        // Notifications default to on, and the other three switches default to off; the switch
        // listeners below write back the same keys, so switch states persist across launches.
        notifyStatus = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notifyStatus",true);

        // The identifiers given here (5, 1, 4, 7, 31 to 35, 11, 8) are the cases selectDrawerItem
        // handles; any other identifier a click reports matches no case and does nothing.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(false)
                .withAccountHeader(accountHeader)
                .withSelectedItemByPosition(0)
                .withToolbar(toolbar)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.all).withIcon(R.drawable.all).withIdentifier(5L),
                        new PrimaryDrawerItem().withName(R.string.downloading).withIcon(R.drawable.downloading_icon).withIdentifier(1L),
                        new PrimaryDrawerItem().withName(R.string.download_complete).withIcon(R.drawable.completed_ic).withIdentifier(4L),
                        new PrimaryDrawerItem().withName(R.string.browser).withIcon(R.drawable.earth).withIdentifier(7L),
                        new ExpandableDrawerItem().withName("File Types").withIcon(R.drawable.three).withIdentifier(19L).withSelectable(false).withSubItems(
                                new SecondaryDrawerItem().withName("Music").withLevel(2).withIdentifier(31L),
                                new SecondaryDrawerItem().withName("Videos").withLevel(2).withIdentifier(32L),
                                new SecondaryDrawerItem().withName("Documents").withLevel(2).withIdentifier(33L),
                                new SecondaryDrawerItem().withName("Archives").withLevel(2).withIdentifier(35L),
                                new SecondaryDrawerItem().withName("Images").withLevel(2).withIdentifier(34L)
                        ),
                        new ExpandableDrawerItem().withName("Notification").withIcon(R.drawable.sound).withIdentifier(19L).withSelectable(false).withSubItems(
                                new SwitchDrawerItem().withName("Show Notification").withChecked(notifyStatus).withOnCheckedChangeListener(new OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(IDrawerItem iDrawerItem, CompoundButton buttonView, boolean isChecked) {
                                        if(isChecked) {
                                            // commit() writes synchronously, so the value is on
                                            // disk before the callback returns; the Sound, Vibrate
                                            // and Wifi switches below follow the same pattern with
                                            // their own keys.
                                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext()).edit().putBoolean("notifyStatus",true).commit();
                                        }
                                        else {
                                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext()).edit().putBoolean("notifyStatus",false).commit();
                                        }
                                    }
                                }),
                                new SwitchDrawerItem().withName("Sound").withChecked(soundStatus).withOnCheckedChangeListener(new OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(IDrawerItem iDrawerItem, CompoundButton buttonView, boolean isChecked) {
                                        if(isChecked) {
                                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext()).edit().putBoolean("soundStatus",true).commit();
                                        }
                                        else {
                                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext()).edit().putBoolean("soundStatus",false).commit();
                                        }
                                    }
                                }),
                                new SwitchDrawerItem().withName("Vibrate").withChecked(vibrateStatus).withOnCheckedChangeListener(new OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(IDrawerItem iDrawerItem, CompoundButton buttonView, boolean isChecked) {
                                        if(isChecked) {
                                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext()).edit().putBoolean("vibrateStatus",true).commit();
                                        }
                                        else {
                                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext()).edit().putBoolean("vibrateStatus",false).commit();
                                        }
                                    }
                                })
                        ),
                        new SwitchDrawerItem().withName("Download On Wifi").withIcon(R.drawable.connection).withChecked(onlyOnWifi).withOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(IDrawerItem iDrawerItem, CompoundButton buttonView, boolean isChecked) {
                                if(isChecked) {
                                    // Within this class, onlyOnWifi is only written here and read
                                    // once in onCreate to set this switch's starting state.
                                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext()).edit().putBoolean("onlyOnWifi",true).commit();
                                }
                                else {
                                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext()).edit().putBoolean("onlyOnWifi",false).commit();
                                }
                            }
                        }),

                        new PrimaryDrawerItem().withName(R.string.feedback).withIcon(R.drawable.message).withIdentifier(11L),
                        new PrimaryDrawerItem().withName(R.string.settings).withIcon(R.drawable.settings_icon).withIdentifier(8L)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int i, IDrawerItem iDrawerItem) {
                        // Identifiers are longs in the drawer library; the values used all fit in
                        // an int, so the cast loses nothing.
                        selectDrawerItem((int)iDrawerItem.getIdentifier());return false;
                    }
                })
                .build();
        initDrawer();
    }
    private void loadAds() {

        // Clearing first means that, until the callback below delivers a new banner, adRefresher
        // passes null on its next run.
        adBanner = null;
        com.adincube.sdk.a_2.b_2.a(MainActivity.this, new com.adincube.sdk.d_2() {
            @Override
            public void a(List list) {
                // Only the first element of the delivered list is used.
                adBanner = (e_2) list.get(0);

                adBanner.a();
                adBanner.b();
                if(adBanner.c() != null) {
                }
                if(adBanner.d() != null) {
                    // The header view and the slider receive results from the banner object only
                    // after it has been delivered.
                    com.adincube.sdk.a_2.b_2.a(accountHeader.getHeaderBackgroundView() , adBanner.d());
                }

                com.adincube.sdk.a_2.b_2.a(drawer.getSlider() , adBanner);
            }
        });
    }
    /**
     * Created during activity construction on the main thread, so posted runnables run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable adRefresher = new Runnable() {
        @Override
        public void run() {
            try {
                // Any exception from handing over the previous banner is printed and ignored, so
                // the reload below still happens.
                com.adincube.sdk.a_2.b_2.a(adBanner);
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadAds();
            // Reposts itself every 16500 ms; once isActive is false, it removes any pending copy
            // and the cycle ends until onResume posts it again.
            if(isActive)
                handler.postDelayed(adRefresher , 16500);
            else
                handler.removeCallbacks(adRefresher);
        }
    };
    /***
     * Delegate to appropriate fragments based on drawer menu item selection
     * @param identifier - menu id
     */
    private void selectDrawerItem(int identifier){
        // Fragment cases replace the frame content with a fade and close the drawer, while the
        // browser, settings and feedback cases start another activity and leave the drawer as is.
        switch (identifier)
        {
            case 5:
                currentFragment = new AllItemsFragment();
                getFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                drawer.closeDrawer();
                break;

            case 1:
                currentFragment = new DescendingOrderFragment();
                getFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                drawer.closeDrawer();
                break;
            case 4:
                currentFragment = new AscendingOrderFragment();
                getFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                drawer.closeDrawer();
                break;
            case 7:
                // The label event goes to the default EventBus before the browser starts, so
                // subscribers active at that moment receive it.
                EventBus.getDefault().post(new LabelHolder("Hello everyone!"));
                // Ad refreshing stops while the browser is in front; onResume turns it back on
                // when the user returns.
                isActive = false;
                handler.removeCallbacks(adRefresher);
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setClass(MainActivity.this, MainBrowserActivity.class);
                MainActivity.this.startActivity(i);
                break;
            case 31:
                currentFragment = new MusicFilesFragment();
                getFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                drawer.closeDrawer();
                break;
            case 32:
                currentFragment = new VideoFilesFragment();
                getFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                drawer.closeDrawer();
                break;
            case 33:
                currentFragment = new DocumentFilesFragment();
                getFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                drawer.closeDrawer();
                break;
            case 34:
                currentFragment = new ImageFilesFragment();
                getFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                drawer.closeDrawer();
                break;
            case 35:
                currentFragment = new ArchiveFilesFragment();
                getFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                drawer.closeDrawer();
                break;
            case 8:
                Intent settings = new Intent();
                settings.setAction(Intent.ACTION_VIEW);
                settings.setClass(this, SettingsActivity.class);
                MainActivity.this.startActivity(settings);
                break;
            case 11:
                Intent feedback = new Intent();
                feedback.setAction(Intent.ACTION_VIEW);
                feedback.setClass(this, SendMyFeedback.class);
                // Last case, so no break is needed.
                MainActivity.this.startActivity(feedback);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.add_menu:
                // Passing true skips the automatic file name fetch that an intent URL triggers.
                showAddDownloadDialog(true);
                break;
            default:
                return super.onOptionsItemSelected(item);
            }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // onNewIntent runs before onResume, so the URL stored here is shown in the add dialog
        // during that onResume.
        super.onNewIntent(intent);
        try {
            //get intent url
            intentUrl = intent.getData().toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Ad refreshing runs only when the showDrawer preference is true; the first run comes 1
        // second after resume.
        if(PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("showDrawer",false)) {
            handler.postDelayed(adRefresher,1000);
        }
        if(intentUrl != null) {
            // The dialog reads intentUrl while building, so the field is cleared only after the
            // call; clearing it keeps later resumes from reopening the dialog.
            showAddDownloadDialog(false);
            intentUrl = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop before unbinding, so no queued run fires after destruction.
        isActive = false;
        handler.removeCallbacks(adRefresher);
        unbindService(serviceConnection);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the drawer, nav, nav_list and frame views that this class looks
        // up or fills.
        return R.layout.main;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle after state restore, so the indicator matches whether the drawer is
        // open.
        drawerToggle.syncState();
    }
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Forwarding configuration changes lets the toggle update its indicator.
        drawerToggle.onConfigurationChanged(configuration);
    }

    private void initDrawer(){
        navList.setAdapter(drawerAdapter);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        //close drawer and handle the selected item
        drawerLayout.closeDrawer(Gravity.LEFT);
        if(position < 3) {
            // Re-selecting the fragment already shown does nothing, so its state is not rebuilt.
            if(position != selectedPosition) {
                selectedPosition = position;
                showFragment();
            }
        } else if(position == 3){
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey Guys check out this app it supports multi-threading and allows you to download stuff 10x faster at: "
                        +"https://play.google.com/store/apps/details?id=adm.downloadmanager.pro.android.download");
                shareIntent.setType("text/plain");
                // startActivity throws when no app can handle the send intent; the catch keeps the
                // activity running.
                startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(position == 4) {
            // Same steps as the browser case in selectDrawerItem, including stopping the ad
            // refresher.
            EventBus.getDefault().post(new LabelHolder("Hello everyone!"));
            isActive = false;
            handler.removeCallbacks(adRefresher);
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setClass(MainActivity.this, MainBrowserActivity.class);
            MainActivity.this.startActivity(i);
        } else if(position == 5) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setClass(MainActivity.this, SettingsActivity.class);
            MainActivity.this.startActivity(i);
        }
    }

    /***
     * Show fragments based on drawer list item selection
     */
    private void showFragment(){
        // Only positions 0 to 2 create a fragment; any other value falls through and re-commits
        // whatever currentFragment already holds.
        switch (selectedPosition){
            case 0:
                currentFragment = new AllItemsFragment();
                break;
            case 1:
                currentFragment = new DescendingOrderFragment();
                break;
            case 2:
                currentFragment = new AscendingOrderFragment();
                break;

        }
        getFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    /***
     * Opens dialog for add option
     */
    private void showAddDownloadDialog(boolean addClicked)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the AlertDialog below becomes the view's host.
        final View dialoglayout = inflater.inflate(R.layout.main_download_dialog, null);

        final EditText urlField = (EditText) ViewFinder.findChild(dialoglayout, R.id.url),
                fileName = (EditText) ViewFinder.findChild(dialoglayout, R.id.file_name);
        final TextView threadsCount = (TextView)ViewFinder.findChild(dialoglayout, R.id.threads_count);
        final SeekBar threads = (SeekBar)ViewFinder.findChild(dialoglayout, R.id.threads);
        final Toolbar toolbar = (Toolbar)ViewFinder.findChild(dialoglayout, R.id.toolbar);
        final Button fetchNameBtn = (Button) ViewFinder.findChild(dialoglayout, R.id.fetch_name);

        threads.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // SeekBar progress starts at 0, while a download needs at least one thread, so
                // progress 0 shows 1 and progress 7 shows 8.
                threadsCount.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The last chosen count is stored in the threads preferences; with nothing stored, 4 gives
        // progress 3 and the label 4.
        final int threadCount = preferences.getInt("threads", 4);
        threads.setProgress(threadCount-1);
        threadsCount.setText(String.valueOf(threadCount));

        urlField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String url = urlField.getText().toString().trim();
                if(!url.equals("")) {
                    int nameIndex = url.lastIndexOf("/");
                    if (nameIndex > 0) {
                        int queryIndex = url.lastIndexOf("?");

                        //no query after the last path segment, take the rest of the url
                        if(queryIndex < nameIndex) {
                            queryIndex = url.length();
                        }
                        fileName.setText(url.substring(nameIndex + 1, queryIndex));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        if(intentUrl != null) {
            urlField.setText(intentUrl);
            // Only an intent URL fetches the name automatically; setText above already filled a
            // name from the URL path, and the fetch may replace it.
            if(!addClicked) new FetchFileNameTask().execute(new View[]{urlField, fileName});
        }
        toolbar.setTitle(R.string.add);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.inflateMenu(R.menu.dialog_url);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(dialoglayout)
                .create();
        // The dialog is shown before the listeners are attached; all of them act only on later
        // user input.
        dialog.show();
        fetchNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FetchFileNameTask()
                        .execute(new View[]{urlField, fileName});
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The back arrow dismisses the dialog without adding anything.
                dialog.dismiss();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // True whenever okay is pressed, even when the input is rejected, so the click
                // counts as consumed and the dialog stays open.
                boolean handled = false;
                if(menuItem.getItemId() == R.id.okay)
                {
                    String url = urlField.getText().toString().trim(),
                            name = fileName.getText().toString().trim();

                    if(serviceBinder == null) {
                        // Everything below needs serviceBinder and downloadHelper, and both are set
                        // only in onServiceConnected, which runs on this thread. Until it has run,
                        // the dialog stays open and okay can be pressed again.
                    }
                    else if(new File(downloadHelper.getFolder() + "/" + name).exists()) {
                        // A file with that name already in the download folder blocks the
                        // download, and the dialog stays open for a new name.
                        Toast.makeText(MainActivity.this, R.string.msg_exists, Toast.LENGTH_SHORT).show();
                    }
                    else if(!isValidUrl(url)) {
                        Toast.makeText(MainActivity.this, R.string.msg_url_malform, Toast.LENGTH_SHORT).show();
                    } else {
                        // Thread count is progress + 1, matching the label; the returned id is
                        // used to look the new download up for the service.
                        int downloadId = downloadHelper.addDownload(url, name, threads.getProgress() + 1);
                        serviceBinder.startDownload(downloadHelper.getDownload(downloadId));
                        // Refreshes the visible list so the new entry appears right away.
                        currentFragment.refresh();
                        // Saves the count so the next dialog opens with the same thread setting.
                        preferences.edit().putInt("threads", threads.getProgress() + 1).commit();
                        dialog.dismiss();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to ViewFinder instead of the superclass.
        ViewFinder.handleActivityResult(requestCode, resultCode, data, this);
    }

    /***
     * Checks for url validity
     * @param url - url to check
     * @return true if a connection object can be created for the url
     */
    private boolean isValidUrl(String url)
    {
        // Returns false only when the URL cannot be parsed or openConnection throws an
        // IOException; by the URLConnection contract, openConnection does not contact the server,
        // so an unreachable host still passes.
        try {
            URL u = new URL(url);
            u.openConnection();
            return true;
        }
        catch (MalformedURLException e) {
            return false;
        }
        catch (IOException ex) {
            return false;
        }
    }


    /**
     * Callbacks required by the interstitial listener interface; each of the six has an empty
     * body.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Fetches file name by opening connection and reading the Content-Disposition header
     */
    private class FetchFileNameTask  extends AsyncTask {

        /**
         * Runs on a worker thread; the two views travel as the execute arguments, URL field first
         * and name field second.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchFileName((View[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread, so the name field can be updated here.
            applyFileName((Object[]) result);
        }

        protected Object[] fetchFileName(View[] views)
        {
            try {
                URL url = new URL(((EditText)views[0]).getText().toString());
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                // Reading a header makes the connection contact the server, which is why this runs
                // in the background.
                String fileName = connection.getHeaderField("Content-Disposition");
                connection.disconnect();
                // A header without '=' has no value to extract, so the result is null and the name
                // field is left alone.
                if(fileName != null && fileName.indexOf("=") != -1 )
                {
                    // Example: attachment; filename="a/report.pdf" splits at '=' into a second
                    // part "a/report.pdf" with quotes; removing the quotes and taking File.getName
                    // leaves "report.pdf", so directory parts never reach the name field.
                    String name = new File(fileName.split("=")[1].replace("\"", "")).getName();
                    // Empty, "." and ".." are rejected because none of them names a file.
                    if(!name.isEmpty() && !name.equals(".") && !name.equals(".."))
                    {
                        return new Object[]{views[1], name};
                    }
                }

            } catch (Exception e) {
            }
            // Every failure, including network and parsing exceptions swallowed above, ends here
            // with null.
            return null;
        }
        protected void applyFileName(Object[] objs)
        {
            super.onPostExecute(objs);
            // Null means the fetch found no usable name, and the field keeps its current text.
            if(objs != null)
            {
                ((EditText)objs[0]).setText(objs[1].toString());
            }
        }
    }
}
