package com.raldarix.musicdownload;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.raldarix.musicdownload.activities.RealMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class RealMainActivityTest extends AppRunner {

    @Test
    public void searchListsSoundCloudTracksThenJamendoTracks() {
        RealMainActivity activity = realMain();
        search(activity, "morning");
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the progress HUD

        RecyclerView list = activity.findViewById(R.id.music_list_recyclerview);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3, 10000));
        idleUntil(() -> false, 300);
        assertEquals(asList("Morning Walk", "5120", "Morning Rain", "5122", "Morning Keys", "Lena Hart"), texts(list));
    }

    @Test
    public void permissionsAreAskedAndAnInterstitialComesOnTheFourthSearchThenEveryThird() {
        RealMainActivity activity = realMain();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        List<Integer> adsAfter = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            int before = adsShown();
            search(activity, "rain");
            if (adsShown() > before) {
                adsAfter.add(i);
            }
        }
        assertEquals(asList(4, 7), adsAfter);
    }


    @Test
    public void theRateDialogComesOnTheThirdLaunch() {
        realMain();
        realMain();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        realMain();
        assertEquals("Rate this app", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
