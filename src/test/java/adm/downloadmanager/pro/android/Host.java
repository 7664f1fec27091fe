package adm.downloadmanager.pro.android;

import static org.robolectric.Shadows.shadowOf;

import adm.downloadmanager.pro.android.services.DownloadManagerService;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric creates no service for bindService: this creates DownloadManagerService as the
 * system would and hands its binder to every bindService call for it.
 */
public class Host {

    public static DownloadManagerService startService() {
        DownloadManagerService service = Robolectric.setupService(DownloadManagerService.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadManagerService.class), service.onBind(new Intent()));
        return service;
    }
}
