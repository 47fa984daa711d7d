/*
 * Plays tracks from a morning search through Player_Activity and checks stream resolution, the
 * controls, failure handling and downloads. Player_Activity keeps its MediaPlayer and resolved url
 * in static fields, so each test reads the last tapped row's player from them.
 */
package com.raldarix.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldarix.musicdownload.activities.RealMainActivity;
import com.raldarix.musicdownload.player.Player_Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

public class PlayerActivityTest extends AppRunner {
    private RecyclerView list;

    @Before
    public void searchMorning() {
        RealMainActivity activity = realMain();
        search(activity, "morning");
        list = activity.findViewById(R.id.music_list_recyclerview);
        // Waiting for both the adapter count and the laid-out children ensures tapRow finds a view
        // holder for each of the three rows.
        idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3, 10000);
    }

    private Player_Activity play(int row) throws Exception {
        Player_Activity player = (Player_Activity) tapRow(list, row, R.id.music_list_linearlayout);
        // as on a device, a call in the wrong state throws
        shadowOf(Player_Activity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Returns only once playback has begun, so callers may use the controls and the static
        // mediaPlayer straight away.
        assertTrue(idleUntil(() -> Player_Activity.mediaPlayer.isPlaying(), 10000));
        return player;
    }

    @Test
    public void tappedTracksResolveTheirStreamAndPlayAtOnce() throws Exception {
        Player_Activity player = play(0);
        // SoundCloud: api-v2 track, its second transcoding, then that one's url
        assertEquals("https://cf-media.sndcdn.com/140707837.mp3", Player_Activity.musicUrl);
        assertTrue(texts(player).contains("Morning Walk"));

        // Kept so the test can check that tapping another row releases this player rather than
        // leaving it alive beside the new one.
        MediaPlayer first = Player_Activity.mediaPlayer;
        play(2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState()); // the first is released
        assertEquals("https://storage.jamendo.com/tracks/1204501.mp3", Player_Activity.musicUrl);
    }

    @Test
    public void controlsPauseRepeatStopAndCountDown() throws Exception {
        Player_Activity player = play(1);
        TextView remaining = player.findViewById(R.id.txtTime);
        // The 185000 ms length set for every stream, less the one second played, leaves 184 s,
        // which shows as 03:04 in minutes and seconds.
        assertTrue(idleUntil(() -> remaining.getText().length() > 0, 5000));
        assertEquals("03:04", remaining.getText().toString()); // 185 s, one second played

        player.findViewById(R.id.btnRepeat).performClick();
        // Repeat only sets looping; the later stop and replay must keep it, as checked below.
        assertTrue(Player_Activity.mediaPlayer.isLooping());
        player.findViewById(R.id.btnTogglePlay).performClick();
        assertTrue(idleUntil(() -> !Player_Activity.mediaPlayer.isPlaying(), 5000));
        player.findViewById(R.id.btnTogglePlay).performClick();
        assertTrue(idleUntil(() -> Player_Activity.mediaPlayer.isPlaying(), 5000));
        player.findViewById(R.id.btnStop).performClick();
        assertFalse(Player_Activity.mediaPlayer.isPlaying());
        player.findViewById(R.id.btnTogglePlay).performClick(); // plays again after a stop
        assertTrue(idleUntil(() -> Player_Activity.mediaPlayer.isPlaying(), 5000));
        assertTrue(Player_Activity.mediaPlayer.isLooping());

        // updateUI is called directly, and after the looper runs the toggle must show the play
        // icon resource.
        player.updateUI("play");
        idleUntil(() -> false, 100);
        ImageButton toggle = player.findViewById(R.id.btnTogglePlay);
        assertEquals(R.drawable.teh_play_icon, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        player.onBackPressed();
        assertEquals(1, adsShown());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aSoundCloudStreamIsResolvedOffTheMainThread() throws Exception {
        // Each server answer now arrives 2000 ms late, including the SoundCloud lookups behind row
        // 0, so the tap must return sooner and playback must start once the answers arrive.
        servers.delay(2000);
        long start = System.currentTimeMillis();
        tapRow(list, 0, R.id.music_list_linearlayout);
        assertTrue(System.currentTimeMillis() - start < 2000); // no answer was waited for
        assertTrue(idleUntil(() -> Player_Activity.mediaPlayer.isPlaying(), 15000));
        assertEquals("https://cf-media.sndcdn.com/140707837.mp3", Player_Activity.musicUrl);
    }

    @Test
    public void aStreamThatCannotBeOpenedIsReportedAndNotStarted() throws Exception {
        // Opening the Jamendo stream of row 2 now throws IOException on the MediaPlayer shadow, as
        // an unreachable host would.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://storage.jamendo.com/tracks/1204501.mp3"), new IOException("unreachable"));
        Player_Activity player = (Player_Activity) tapRow(list, 2, R.id.music_list_linearlayout);
        // Counting toasts rather than reading the latest one proves that the retry below produced
        // a second message.
        assertTrue(idleUntil(() -> ShadowToast.shownToastCount() == 1, 5000));
        assertEquals("Opps! sorry something bad happened", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.btnTogglePlay).performClick(); // tried again, and told again
        assertTrue(idleUntil(() -> ShadowToast.shownToastCount() == 2, 5000));
        assertFalse(Player_Activity.mediaPlayer.isPlaying());
    }

    @Test
    public void downloadQueuesTheStreamAsMusicDownloadsTitleMp3() throws Exception {
        Player_Activity player = play(0);
        // The download button queues the stream already resolved during play, so the query sees
        // one entry with the SoundCloud file url.
        player.findViewById(R.id.btnD).performClick();

        Cursor queued = ((DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        assertEquals("https://cf-media.sndcdn.com/140707837.mp3", queued.getString(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)));
        // The local target ends in the MusicDownloads folder and is named after the track title
        // plus .mp3.
        assertTrue(Uri.parse(queued.getString(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)))
                .getPath().endsWith("/MusicDownloads/Morning Walk.mp3"));
    }
}
