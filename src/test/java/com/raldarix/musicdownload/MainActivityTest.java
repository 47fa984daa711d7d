/*
 * Drives MainActivity's tabs over the test servers: the Home lists and their taps, searches that
 * rebuild the pages, the Downloads tab reading files from external storage, the storage permission
 * flow, and size formatting.
 */
package com.raldarix.musicdownload;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.raldarix.musicdownload.activities.MusicList;
import com.raldarix.musicdownload.mainfragments.DownloadFragment;
import com.raldarix.musicdownload.player.Player_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppRunner {

    private static MainActivity mainActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition never holds, so this always waits the full 300 ms and lets work posted
        // during setup run before a test looks up views.
        idleUntil(() -> false, 300);
        return activity;
    }

    private static List<String> filled(MainActivity activity, int listId, int items) {
        // A timeout is not reported here; the caller's assertion on the texts fails instead. The
        // id is looked up on every check, so a list recreated by a search is still found.
        idleUntil(() -> ((RecyclerView) activity.findViewById(listId)).getChildCount() == items, 10000);
        return texts(activity.findViewById(listId));
    }

    @Test
    public void homeShowsPopularMostDownloadedAndGenresAndTheirTapsOpenPlayerAndTagList() throws Exception {
        MainActivity activity = mainActivity();
        assertEquals(asList("Morning Keys", "Harbour Lights", "Backbeat", "Dusty Road", "Blue Flute", "Night Piano"),
                filled(activity, R.id.toplistRecyclerView, 6));
        assertEquals(asList("Strings of Autumn", "Dusty Road", "Blue Flute", "Morning Keys", "Backbeat", "Harbour Lights"),
                filled(activity, R.id.topdownloadRecycler, 6));
        assertEquals(asList("Piano", "Guitar", "Violin", "Drums", "Flute", "Saxophone"),
                filled(activity, R.id.genre_main_recycler, 6));

        RecyclerView top = activity.findViewById(R.id.toplistRecyclerView);
        // A tap anywhere on row 0 of the popular list starts Player_Activity with that track's
        // stream url.
        top.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = nextStartedActivity(1000);
        assertEquals(Player_Activity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://storage.jamendo.com/tracks/1204501.mp3", play.getStringExtra("audiourl"));

        RecyclerView genres = activity.findViewById(R.id.genre_main_recycler);
        MusicList piano = (MusicList) tapRow(genres, 0, R.id.main_image_card);
        RecyclerView tracks = piano.findViewById(R.id.music_list_recyclerview);
        assertTrue(idleUntil(() -> tracks.getChildCount() == 2, 10000));
        assertEquals(asList("Morning Keys", "Lena Hart", "Night Piano", "Lena Hart"), texts(tracks));
    }

    @Test
    public void searchRebuildsHomeWithResultsForTheQuery() {
        MainActivity activity = mainActivity();
        assertEquals(10, filled(activity, R.id.music_list_recyclerview, 5).size()); // empty query: every track, no user
        search(activity, "rain"); // SoundCloud answers the user Rain Maker first, then the track
        assertEquals(asList("Morning Rain", "Rain Maker"), filled(activity, R.id.music_list_recyclerview, 1));
        // The last query is also kept in the activity's data bundle under the key query.
        assertEquals("rain", activity.getMyData().getString("query"));
        // A query holding a space and an ampersand must still reach the server intact enough to
        // match one track.
        search(activity, "rock & roll");
        assertEquals(asList("Rock & Roll", "Ray Tone"), filled(activity, R.id.music_list_recyclerview, 1));
    }

    @Test
    public void homeReadsItsSettingsOffTheMainThread() {
        // Each server answer now arrives 2000 ms late, so setup returning sooner shows that no
        // request was awaited on the main thread; the 30000 ms wait then covers the delayed
        // answers.
        servers.delay(2000);
        long start = System.currentTimeMillis();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(System.currentTimeMillis() - start < 2000); // no answer was waited for
        RecyclerView top = activity.findViewById(R.id.toplistRecyclerView);
        assertTrue(idleUntil(() -> top.getChildCount() == 6, 30000));
    }

    private static File download(String name, int bytes) throws Exception {
        // Files go into MusicDownloads under external storage, the folder the Downloads tab reads;
        // mkdirs creates it on first use, and the file is zero-filled to the given size.
        File folder = new File(Environment.getExternalStorageDirectory(), "MusicDownloads");
        folder.mkdirs();
        return Files.write(new File(folder, name).toPath(), new byte[bytes]).toFile();
    }

    @Test
    public void downloadsTabListsEachFileOnceWithItsSizeAfterSearchesAndOpensARow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = download("Morning Walk.mp3", 2048);
        MainActivity activity = mainActivity();
        search(activity, "rain"); // each search rebuilds the pages, the Downloads tab among them
        search(activity, "walk");
        idleUntil(() -> false, 300);
        ((ViewPager) activity.findViewById(R.id.viewPagerMain)).setCurrentItem(1);

        // One row, not two or three, shows the file was listed once despite the rebuilds; 2048
        // bytes read as 2 KB, and the full path is the third text.
        assertEquals(asList("Morning Walk.mp3", "2 KB", file.getPath()), filled(activity, R.id.downloaded_list, 1));
        ((RecyclerView) activity.findViewById(R.id.downloaded_list)).getChildAt(0).findViewById(R.id.downloaded_title).performClick();
        Intent view = nextStartedActivity(1000);
        // Tapping the title opens the file with a viewing intent typed audio/mpeg that points at
        // its file Uri.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals("audio/mpeg", view.getType());
    }

    /** The system's answer to a permission request, delivered as a device delivers it. */
    private static void answer(Activity activity, ShadowActivity.PermissionsRequest asked, int result) {
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the application shadow as well makes later permission checks pass,
            // matching what the answer reports.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // These extra keys are the ones Activity reads back in dispatchRequestPermissionsResult,
        // which is called reflectively because it is not public.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, data));
    }

    @Test
    public void withoutStoragePermissionTheListStaysEmptyUntilTheFragmentIsGrantedIt() throws Exception {
        download("Night Piano.mp3", 1536);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // The request made during create is the activity's own; it is captured before the fragment
        // asks, since a later request replaces what getLastRequestedPermission returns.
        ShadowActivity.PermissionsRequest managers = shadowOf(controller.get()).getLastRequestedPermission();
        MainActivity activity = controller.start().resume().visible().get();
        idleUntil(() -> false, 300);

        // The fragment asks while the manager's request is pending: Android cancels it, empty-handed.
        assertEquals(asList(Manifest.permission.READ_EXTERNAL_STORAGE),
                asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals("No Permission Granted", ShadowToast.getTextOfLatestToast());
        // Waiting for zero rows returns at once, so this checks that the list stayed empty.
        assertEquals(0, filled(activity, R.id.downloaded_list, 0).size());

        // The activity's own request is answered first, and denied, so it is no longer pending
        // when the fragment asks again.
        answer(activity, managers, PackageManager.PERMISSION_DENIED);
        search(activity, "rain"); // the pages are rebuilt, and the Downloads tab asks again
        idleUntil(() -> false, 300);
        ShadowActivity.PermissionsRequest fragments = shadowOf(activity).getLastRequestedPermission();
        assertEquals(asList(Manifest.permission.READ_EXTERNAL_STORAGE), asList(fragments.requestedPermissions));
        answer(activity, fragments, PackageManager.PERMISSION_GRANTED);
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        // 1536 bytes shows as 1.5 KB; only the title and size are compared, leaving the path
        // unchecked.
        assertEquals(asList("Night Piano.mp3", "1.5 KB"), filled(activity, R.id.downloaded_list, 1).subList(0, 2));
    }

    @Test
    public void fileSizesAreShownInTheLargestUnitBelow1024() {
        assertEquals("0", DownloadFragment.getFileSize(0));
        // Each unit covers values below 1024 of it: 1023 stays in bytes, written with a grouping
        // comma, 1024 becomes 1 KB, and 1536 × 1024 = 1572864 bytes is 1.5 MB.
        assertEquals("1,023 B", DownloadFragment.getFileSize(1023));
        assertEquals("1 KB", DownloadFragment.getFileSize(1024));
        assertEquals("1.5 MB", DownloadFragment.getFileSize(1536 * 1024));
        // The long literal matters: 2 × 1024³ is 2147483648, one past the int maximum, so an int
        // product would overflow.
        assertEquals("2 GB", DownloadFragment.getFileSize(2L * 1024 * 1024 * 1024));
    }
}
