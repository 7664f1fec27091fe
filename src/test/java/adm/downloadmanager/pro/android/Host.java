/*
 * Test helper that starts DownloadManagerService through a Robolectric ServiceController,
 * registers its binder for bindService, and polls a condition while draining the main looper.
 */
package adm.downloadmanager.pro.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import adm.downloadmanager.pro.android.services.DownloadManagerService;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Robolectric creates no service for bindService: this creates DownloadManagerService as the
 * system would and hands its binder to every bindService call for it. The service of an earlier
 * test is destroyed first, so that it no longer takes the download events.
 */
public class Host {

    /**
     * Static, so it outlives a single test and the next startService() can destroy the previous
     * service.
     */
    private static ServiceController<DownloadManagerService> controller;

    public static DownloadManagerService startService() {
        if (controller != null) {
            controller.destroy();
        }
        controller = Robolectric.buildService(DownloadManagerService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        // onBind is called directly with an empty Intent; the returned binder is what every later
        // bindService for this component receives.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadManagerService.class), controller.get().onBind(new Intent()));
        return controller.get();
    }

    /** Runs the main looper until the condition holds, for 20 seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            // Idling runs whatever has been posted to the main looper before the check. 1000
            // rounds with 20 ms sleeps make up the limit.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
