/*
 * Application class that installs multidex support when the base context attaches and initializes
 * an ad library with its app key at startup.
 */
package adm.downloadmanager.pro.android.ui.main;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class MainDownloadManager extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // A failed initialization is printed, and the app keeps starting.
            com.adincube.sdk.a_2.a("YOUR_ADINCUBE_APP_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
