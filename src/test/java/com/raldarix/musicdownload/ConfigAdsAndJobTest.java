/*
 * Checks three pieces apart from any screen: the values Config holds after construction, the
 * AdsWork banner and interstitial cycle, and the job GaletteLyonnaise schedules with JobScheduler.
 */
package com.raldarix.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.presage.GaletteLyonnaise;

public class ConfigAdsAndJobTest extends AppRunner {

    @Test
    public void configHoldsTheJamendoIdFetchedInTheBackground() {
        Config config = new Config();
        // Both fields are read straight after construction, with no looper idling, so their values
        // must already be set by then.
        assertEquals("jm7c41d2", config.KEY);
        assertEquals("jm7c41d2", config.sjsonjamendo);
    }


    @Test
    public void adsWorkLoadsDisplaysReloadsOnCloseAndShowsOnLoad() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdsWork adsWork = new AdsWork(activity);
        AdView banner = new AdView(activity, null);
        adsWork.adsIntialize(banner);
        assertEquals("Ad", banner.getText().toString());

        adsWork.displayInterstitial();
        assertEquals(1, adsShown());
        adsWork.displayInterstitial(); // used once: nothing until it is closed and reloaded
        assertEquals(1, adsShown());
        // Closing the shown ad dialog and idling briefly lets AdsWork reload, so the next display
        // call shows a second ad.
        ShadowDialog.getLatestDialog().dismiss();
        idleUntil(() -> false, 100);
        adsWork.displayInterstitial();
        assertEquals(2, adsShown());

        adsWork.setIntAdListen();
        // With the listener set, loading alone shows the interstitial, taking the count from 2 to
        // 3 without a display call.
        adsWork.loadInterstitial();
        assertEquals(3, adsShown());
    }

    @Test
    public void profileJobIsScheduledWithItsWindowAndCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        GaletteLyonnaise profile = new GaletteLyonnaise(context);
        profile.scheduleWithDelay(10000);

        // getPendingJob returns null if nothing was queued under this id, and the assertions after
        // it would then throw.
        JobInfo job = scheduler.getPendingJob(475439765);
        assertEquals(10000, job.getMinLatencyMillis());
        // The 10000 ms passed in becomes the minimum latency, and the deadline lands 2000 ms
        // later, at 12000.
        assertEquals(12000, job.getMaxExecutionDelayMillis());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        profile.cancelJob();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }
}
