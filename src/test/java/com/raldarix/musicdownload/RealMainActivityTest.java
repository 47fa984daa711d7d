/*
 * Runs RealMainActivity against the answers of the servers field and checks what the screen shows
 * or does. Each test opens the screen, either through realMain or by running the splash and
 * launching the activity it starts, then searches and waits for the list to settle. It then
 * compares each row's texts. The tests cover the order of the two sources' results, how the query
 * reaches them, and the settings switch that leaves SoundCloud out. They also cover the side
 * effects of launching and searching: the permission request, interstitials and the rate dialog.
 * Waits always carry a time limit, and some tests end with a wait on a condition that never holds
 * so that answers still under way arrive first.
 */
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
import com.raldarix.musicdownload.player.Player_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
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
        // Three rows means both sources have answered, two SoundCloud tracks and one Jamendo
        // track, as the expected texts below show.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3, 10000));
        // A condition that never holds makes this a plain 300 ms wait, so a late answer that added
        // rows would still appear in the texts compared next.
        idleUntil(() -> false, 300);
        // Two texts per row, the title then the artist, in row order, so the SoundCloud rows must
        // come before the Jamendo row.
        assertEquals(asList("Morning Walk", "Sam Field", "Morning Rain", "Rain Maker", "Morning Keys", "Lena Hart"), texts(list));
    }

    @Test
    public void searchSendsTheWholePhraseToBothSourcesAndSkipsTheUsersAmongTheResults() {
        RealMainActivity activity = realMain();
        RecyclerView list = activity.findViewById(R.id.music_list_recyclerview);
        // If the & went out unencoded, the query would end at "rock " and match both of those
        // titles, so these rows prove that the whole phrase is sent.
        search(activity, "rock & roll"); // not Rock Bottom, nor Rock Garden
        assertTrue(idleUntil(() -> list.getChildCount() == 2, 10000));
        idleUntil(() -> false, 300);
        assertEquals(asList("Rock & Roll", "Ray Tone", "Rock & Roll Party", "Brass Tacks"), texts(list));

        search(activity, "rain"); // SoundCloud answers the user Rain Maker first, then the track
        // The list still holds the previous search's two rows, so the wait also needs the HUD
        // closed before the count is trusted. One row, not two, shows that SoundCloud's user entry
        // was skipped.
        assertTrue(idleUntil(() -> list.getChildCount() == 1 && !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(asList("Morning Rain", "Rain Maker"), texts(list));
    }

    @Test
    public void withSoundCloudOffTheSearchListsJamendoMatchesAndTheyPlayDirectly() throws Exception {
        // Set before the splash runs, because the splash reads the settings and hands enabled on
        // to RealMainActivity.
        servers.setting("enabled", "no");
        Robolectric.buildActivity(Splash_Activity.class).setup();
        RealMainActivity activity = (RealMainActivity) launch(nextStartedActivity(10000));
        search(activity, "night"); // SoundCloud's "Midnight Drive" is not asked for

        RecyclerView list = activity.findViewById(R.id.music_list_recyclerview);
        assertTrue(idleUntil(() -> list.getChildCount() == 1 && !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(asList("Night Piano", "Lena Hart"), texts(list));
        tapRow(list, 0, R.id.music_list_linearlayout);
        assertTrue(idleUntil(() -> Player_Activity.mediaPlayer != null && Player_Activity.mediaPlayer.isPlaying(), 10000));
        // Jamendo's audio address for track 1204503 is used as served, with no SoundCloud stream
        // lookup in between.
        assertEquals("https://storage.jamendo.com/tracks/1204503.mp3", Player_Activity.musicUrl);
    }

    @Test
    public void permissionsAreAskedAndAnInterstitialComesOnTheFourthSearchThenEveryThird() {
        RealMainActivity activity = realMain();
        // The request is made at launch, before any search.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        List<Integer> adsAfter = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            // The count is taken before each search, so only a search that adds an ad is recorded:
            // with the first ad on the fourth search and then every third, searches 1 to 7 give 4
            // and 7.
            int before = adsShown();
            search(activity, "rain");
            if (adsShown() > before) {
                adsAfter.add(i);
            }
        }
        assertEquals(asList(4, 7), adsAfter);
        idleUntil(() -> false, 2000); // the searches' answers land here, not in the next test
    }


    @Test
    public void theRateDialogComesOnTheThirdLaunch() {
        realMain();
        realMain();
        // After two launches the latest dialog must not be an AlertDialog, so the rate dialog has
        // not appeared yet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        realMain();
        // AlertDialog offers no public getter for its title, so it is read through the Robolectric
        // shadow.
        assertEquals("Rate this app", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
