package com.raldarix.musicdownload;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: launches Splash_Activity, the launcher, over the stand-in servers,
 * follows each screen that finishes to the one it starts, and prints each screen reached with the
 * texts it shows. Its name keeps it out of the test run.
 */
public class AppStart extends AppRunner {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        show(activity);
        // Keeps following while the screen is finishing or is still the splash. A screen that
        // stays open ends the walk.
        while (activity.isFinishing() || activity instanceof Splash_Activity) {
            // A null intent after 30 s also ends the walk.
            Intent next = nextStartedActivity(30000);
            if (next == null) {
                break;
            }
            System.out.println("-> starts " + next.getComponent().getShortClassName() + " with " + next.getExtras());
            activity = launch(next);
            // The condition is never true, so this always idles the full 3 s, letting the new
            // screen load before it is printed.
            idleUntil(() -> false, 3000);
            show(activity);
        }
        // Only the latest toast is printed, and only if one was shown.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        for (String text : texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
