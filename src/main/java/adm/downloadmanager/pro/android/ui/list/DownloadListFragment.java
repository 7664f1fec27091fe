/*
 * Shows a list of downloads from DownloadManagerService in a RecyclerView, with each subclass
 * choosing through getDownloads which view of the binder's list to show. Each resume binds to the
 * service, and each connection builds a fresh DownloadAdapter and installs the grid or linear
 * layout that the saved linear flag picks; each pause unbinds. Meanwhile refreshTask calls loadAd
 * over and over while the refreshing flag holds, and any LabelHolder event, received between
 * onStart and onStop, clears that flag for the rest of the fragment's life. An AdMob AdView is
 * loaded once per view creation.
 */
package adm.downloadmanager.pro.android.ui.list;

import adm.downloadmanager.pro.android.R;
import adm.downloadmanager.pro.android.adapter.DownloadAdapter;
import adm.downloadmanager.pro.android.download.DownloadList;
import adm.downloadmanager.pro.android.common.LabelHolder;
import adm.downloadmanager.pro.android.util.ViewFinder;
import adm.downloadmanager.pro.android.services.DownloadManagerService;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adincube.sdk.a_2.b_2;
import com.adincube.sdk.d_2;
import com.adincube.sdk.e_2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

abstract public class DownloadListFragment extends Fragment {

	/**
	 * Null until the first service connection; replaced on every later connection.
	 */
	private DownloadManagerService.LocalBinder binder;
    private Handler handler = new Handler();
    private RecyclerView recycler;
    private GridLayoutManager gridLayout;
    private LinearLayoutManager linearLayout;
    private DownloadAdapter adapter;
    private Activity activity;
    private DownloadList downloads;
    private SharedPreferences prefs;
    private boolean linear = false;
    boolean enabled = true;
    /**
     * Starts true and is only ever set false, by onMessageEvent or onDestroy; after that a resume
     * still posts refreshTask, which runs once and then stops itself.
     */
    private boolean refreshing = true;
    RelativeLayout adLayout;
    ImageView adImage;
    TextView title;
    Button actionButton;
    e_2 ad;

    boolean loading = false;
    int refreshInterval = 5000;

    /**
     * Hands the current ad to b_2.a, printing any exception so that loadAd still runs, then
     * reposts itself 16500 ms later while refreshing is true.
     */
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            try {
                b_2.a(ad);
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadAd();
            if (refreshing) {
                handler.postDelayed(refreshTask, 16500);
            }else
                handler.removeCallbacks(refreshTask);

        }

    };

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means LabelHolder events reach this
        // fragment only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onMessageEvent(LabelHolder event) {
        // The event's contents are ignored; receiving any LabelHolder is enough to stop the
        // refresh loop.
        refreshing = false;
        handler.removeCallbacks(refreshTask);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshing = false;
        handler.removeCallbacks(refreshTask);

    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = new Intent();
        intent.setClass(getActivity(), DownloadManagerService.class);
        // Binds on every resume and unbinds on pause; each connection rebuilds the list and adapter.
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // The first refresh runs 2000 ms after resume; later ones follow the 16500 ms delay inside
        // refreshTask.
        handler.postDelayed(refreshTask, 2000);


    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes what onResume started; the next resume binds and posts the refresh again.
        getActivity().unbindService(serviceConnection);
        handler.removeCallbacks(refreshTask);
    }

    AdView adView;



    /**
     * onServiceDisconnected does nothing, so binder, downloads and adapter keep their last values
     * until the next connection replaces them.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
	        binder = (DownloadManagerService.LocalBinder) service;

	        downloads = getDownloads(binder);

	        setupAdapter();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg) {
		}
		
	};

	private void loadAd() {
        // Cleared first, so between this call and the callback refreshTask passes null to b_2.a.
        ad = null;

        // The callback shows adLayout and fills it from the first list element, ads.get(0), which
        // throws on an empty list; ad.a() becomes the title text, ad.b() the button text, and the
        // image is set only when ad.c() is non-null.
        b_2.a(getActivity(), new d_2() {
            @Override
            public void a(List ads) {
                adLayout.setVisibility(View.VISIBLE);

                ad = (e_2) ads.get(0);
                String titleText = ad.a();
                String callToActionText = ad.b();
                if (ad.c() != null) {
                    b_2.a(adImage, ad.c());
                }
                title.setText(titleText);
                actionButton.setText(callToActionText);
                b_2.a(adLayout, ad);
            }
        });
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.operations, container, false);

        // Reads the linear key from the mode preferences file, defaulting to grid when it is
        // absent.
        prefs = getActivity().getSharedPreferences("mode", Context.MODE_WORLD_READABLE);
        linear = prefs.getBoolean("linear", false);

        // Get attached views
        recycler = (RecyclerView) ViewFinder.findView(view, R.id.mission_recycler);
        adImage = (ImageView) ViewFinder.findView(view, R.id.myad_image);
        actionButton = (Button) ViewFinder.findView(view, R.id.myadButton);
        title = (TextView) ViewFinder.findView(view, R.id.myadText);

        // Set up ad layout
        adLayout = (RelativeLayout) ViewFinder.findView(view, R.id.myadLayout);

        // Set up AdMob ad view
        adView = (AdView) view.findViewById(R.id.adView);
        // The request carries the given device string as a test device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH").build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

        // Set up layout managers
        gridLayout = new GridLayoutManager(getActivity(), 2);
        linearLayout = new LinearLayoutManager(getActivity());

        // Grid is only the starting manager; setupAdapter installs the one that the linear flag
        // chooses once the service connects.
        recycler.setLayoutManager(gridLayout);

        return view;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for setupAdapter, which passes it to DownloadAdapter.
        this.activity = activity;
    }
	/**
	 * Needs adapter, which exists only after the first service connection, so an earlier call
	 * throws NullPointerException.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called on every service connection, so a subclass may return a new wrapper each time, as the
	 * ordered fragments do.
	 */
	protected abstract DownloadList getDownloads(DownloadManagerService.LocalBinder binder);
	
	/**
	 * Runs on each service connection. Installs linearLayout or gridLayout as the linear flag says,
	 * then writes the flag back to prefs as read.
	 */
	private void setupAdapter() {

        // Builds a new adapter on each connection from the attached activity, the current binder
        // and list, and the linear flag as read in onCreateView.
        adapter = new DownloadAdapter(activity, binder, downloads, linear);

        recycler.setLayoutManager(linear ? linearLayout : gridLayout);
        recycler.setAdapter(adapter);
        prefs.edit().putBoolean("linear", linear).commit();

	}
}
