package com.raldarix.musicdownload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldarix.musicdownload.activities.RealMainActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServers;

/**
 * Runs the app under Robolectric as Android would: the stand-in servers of stubs/ answer its
 * requests, the manifest's content provider is created, every stream is known to the MediaPlayer
 * shadow (the device), and each started intent is handed to the activity it names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {
    protected StandInServers servers;

    @Before
    public void startStandIns() throws Exception {
        // Started fresh before each test, so delays and settings made by one test do not carry
        // into the next.
        servers = StandInServers.start();
        // Created by hand so that Picasso has its context when list rows load images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every data source reports a 185000 ms (185 s) duration and no preparation delay, so any
        // URL can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(185000, 0));
    }

    @After
    public void stopStandIns() throws Exception {
        servers.close();
    }

    /** Runs the main looper, its clock following the real one, until the condition holds, for at most the given time. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        // A wall-clock deadline, so answers produced on other threads have real time in which to
        // arrive.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // frames and delayed posts run too
            // The condition is always checked at least once, even with millis 0.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // A real sleep lets background requests progress. The looper itself advances only
                // in idleFor.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt counts as a timeout.
                return false;
            }
        }
    }

    /** Waits for the next intent that a screen starts, up to the given time; null if none came. */
    public static Intent nextStartedActivity(long millis) {
        // A one-element array lets the lambda keep what it polled. Each poll consumes the intent,
        // so it cannot be fetched a second time.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Starts the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // An intent with no component throws NullPointerException here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts of the shown TextViews below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews add nothing. Buttons and EditTexts are TextViews too and are included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Types the query into the screen's floating search and presses ENTER. */
    public static void search(Activity activity, String query) {
        // The screen must contain the floating search view, or input is null.
        EditText input = activity.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        input.setText(query);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** RealMainActivity as the splash starts it over the stand-in: the second SoundCloud id, Base64. */
    public static RealMainActivity realMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealMainActivity.class)
                .putExtra("isAd1", "c2NCMnZhbGlk").putExtra("isAd2", "jm7c41d2")
                .putExtra("enabled", "yes").putExtra("activeT", "yes");
        return Robolectric.buildActivity(RealMainActivity.class, intent).setup().get();
    }

    /** Taps row i of the list and starts the screen that the tap asks for. */
    public static Activity tapRow(RecyclerView list, int i, int rowViewId) throws ClassNotFoundException {
        // The row must already be laid out. findViewHolderForAdapterPosition returns null for a
        // row that is not bound.
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(rowViewId).performClick();
        // If the tap starts nothing within a second, the intent is null and launch throws
        // NullPointerException.
        return launch(nextStartedActivity(1000));
    }

    /** How many interstitials the ad stand-in has shown: its plain "Ad" dialogs. */
    public static int adsShown() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is an AlertDialog too, but its "Please wait" message keeps it out of
            // the count. Dismissed dialogs still count.
            n += d instanceof AlertDialog && "Ad".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())) ? 1 : 0;
        }
        return n;
    }

    public static List<String> texts(Activity activity) {
        // Starts from the decor view, so every view in the window, fragment pages included, is
        // searched.
        return texts(activity.getWindow().getDecorView());
    }
}
