/*
 * Drives the instrument grid and the track list over the test servers: tag and url loading, the
 * progress dialog, taps into the next screen, slow answers and a refused key.
 */
package com.raldarix.musicdownload;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.raldarix.musicdownload.activities.InstList;
import com.raldarix.musicdownload.activities.MusicList;
import com.raldarix.musicdownload.player.Player_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InstListAndMusicListTest extends AppRunner {

    @Test
    public void instListShowsElevenInstrumentsAndACardOpensItsTagList() throws Exception {
        InstList activity = Robolectric.buildActivity(InstList.class).setup().get();
        RecyclerView cards = activity.findViewById(R.id.inst_recycler);
        assertEquals(11, cards.getAdapter().getItemCount());
        assertTrue(texts(activity).containsAll(asList("Instruments", "piano", "guitar", "violin")));

        // Row 1 is the guitar card; the tap must start MusicList with the card's title as the
        // titlename extra.
        MusicList guitar = (MusicList) tapRow(cards, 1, R.id.main_image_card);
        assertEquals("guitar", guitar.getIntent().getStringExtra("titlename"));
        RecyclerView tracks = guitar.findViewById(R.id.music_list_recyclerview);
        // Two rows are expected, and texts reads each row's title and then its artist, giving four
        // strings.
        assertTrue(idleUntil(() -> tracks.getChildCount() == 2, 10000));
        assertEquals(asList("Dusty Road", "The Rail Men", "Harbour Lights", "The Rail Men"), texts(tracks));
    }

    @Test
    public void musicListLoadsAGivenUrlUnderAProgressDialogAndATrackOpensThePlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicList.class)
                .putExtra("url", "https://api.jamendo.com/v3.0/tracks/?client_id=jm7c41d2&format=jsonpretty&limit=200&tags=organ");
        MusicList activity = Robolectric.buildActivity(MusicList.class, intent).setup().get();
        // The dialog is taken right after setup, before any idling, so it is the one shown while
        // the request is still outstanding.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);

        RecyclerView tracks = activity.findViewById(R.id.music_list_recyclerview);
        assertTrue(idleUntil(() -> tracks.getChildCount() == 1, 10000));
        assertFalse(progress.isShowing()); // dismissed once the tracks are in
        assertEquals(asList("Cathedral", "Ana Vox"), texts(tracks));

        // Clicking row 0 must start Player_Activity with the track's stream url and title as
        // extras; these are checked below without launching the player.
        tracks.getChildAt(0).findViewById(R.id.music_list_linearlayout).performClick();
        Intent play = nextStartedActivity(1000);
        assertEquals(Player_Activity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://storage.jamendo.com/tracks/1204506.mp3", play.getStringExtra("audiourl"));
        assertEquals("Cathedral", play.getStringExtra("musicname"));
    }

    /**
     * Opens MusicList the way a card tap does, with only the titlename extra, and returns after
     * setup without waiting for tracks.
     */
    private static MusicList tagList(String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicList.class).putExtra("titlename", tag);
        return Robolectric.buildActivity(MusicList.class, intent).setup().get();
    }

    @Test
    public void musicListReadsItsSettingsOffTheMainThread() {
        // Every server answer now arrives 2000 ms late, so a setup that waited on one would exceed
        // the bound checked below.
        servers.delay(2000);
        long start = System.currentTimeMillis();
        MusicList guitar = tagList("guitar");
        assertTrue(System.currentTimeMillis() - start < 2000); // no answer was waited for
        RecyclerView tracks = guitar.findViewById(R.id.music_list_recyclerview);
        assertTrue(idleUntil(() -> tracks.getChildCount() == 2, 15000));
    }

    @Test
    public void musicListSaysSoWhenItsTracksCannotBeHad() {
        servers.setting("jamendo_id", "revoked"); // Jamendo refuses the key that the settings give
        tagList("piano");
        Dialog progress = ShadowDialog.getLatestDialog();
        // The test waits for the dialog to close first, so the toast is checked only after the
        // failed load has finished.
        assertTrue(idleUntil(() -> !progress.isShowing(), 10000));
        assertEquals("There is error...please refresh", ShadowToast.getTextOfLatestToast());
    }
}
