/*
 * Checks what Splash_Activity hands to RealMainActivity after it reads the settings and tries
 * client ids against the servers. Each test starts the splash, takes the next started intent
 * within a time limit and reads its extras: the two ids, enabled and activeT. Turning tactive off,
 * making HTTPS unreachable or removing the network each change that outcome. Without a network,
 * nothing is started at all.
 */
package com.raldarix.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.raldarix.musicdownload.activities.RealMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppRunner {

    @Test
    public void launchHandsTheFirstAcceptedSoundCloudIdToRealMainActivity() {
        Robolectric.buildActivity(Splash_Activity.class).setup();
        // The limit is generous because the splash makes several requests, refused ids included,
        // before it starts the next screen.
        Intent next = nextStartedActivity(30000);

        assertEquals(RealMainActivity.class.getName(), next.getComponent().getClassName());
        // ad1_1 is refused by the stand-in, ad1_2 is accepted: the Base64 text is handed on as served
        assertEquals("c2NCMnZhbGlk", next.getStringExtra("isAd1"));
        // isAd2 carries the Jamendo id; the same value moves to isAd1 when SoundCloud cannot be
        // reached.
        assertEquals("jm7c41d2", next.getStringExtra("isAd2"));
        assertEquals("yes", next.getStringExtra("enabled"));
        assertEquals("yes", next.getStringExtra("activeT"));
    }

    @Test
    public void withTactiveNoTheDecodedSecondIdIsCheckedAndHandedOn() {
        // Set before the splash starts, so its first settings request already sees tactive as no.
        servers.setting("tactive", "no");
        Robolectric.buildActivity(Splash_Activity.class).setup();
        Intent next = nextStartedActivity(40000);

        assertEquals("c2NCMnZhbGlk", next.getStringExtra("isAd1"));
        assertEquals("jm7c41d2", next.getStringExtra("isAd2"));
        assertEquals("yes", next.getStringExtra("enabled"));
        // With tactive off, activeT is left out of the intent altogether rather than set to no.
        assertNull(next.getStringExtra("activeT"));
        assertTrue(idleUntil(() -> "2 d".equals(ShadowToast.getTextOfLatestToast()), 2000));
    }

    @Test
    public void launchFallsBackToJamendoWhenSoundCloudCannotBeReached() {
        // Moving only the HTTPS proxy to port 1 makes HTTPS requests fail to connect while
        // http.proxyPort still reaches the servers; StandInServers.close clears this key along
        // with the other three.
        System.setProperty("https.proxyPort", "1"); // SoundCloud is https only; the settings stay reachable
        Robolectric.buildActivity(Splash_Activity.class).setup();
        Intent next = nextStartedActivity(40000);

        // The Jamendo id takes the first slot and enabled becomes no, the setting that
        // RealMainActivityTest shows leads to Jamendo-only searches.
        assertEquals("jm7c41d2", next.getStringExtra("isAd1"));
        assertEquals("no", next.getStringExtra("enabled"));
        assertNull(next.getStringExtra("activeT"));
    }

    @Test
    public void launchWithoutNetworkSaysSoAndStartsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info means no connection, which is the splash's first check.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Splash_Activity.class).setup();

        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
        // A short wait is enough here: nothing may start at all.
        assertNull(nextStartedActivity(500));
    }
}
