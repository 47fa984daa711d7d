/*
 * Streams and plays one audio track in a player screen, with download and ad buttons. onCreate
 * reads mode flags from RealMainActivity and the track details from the intent. It then queues a
 * background task that resolves the stream address into the static musicUrl, either through the
 * SoundCloud API or from the intent's url. Next it replaces the shared MediaPlayer and queues a
 * second task that prepares and starts it, with the later play button taps reusing the same
 * player. A Handler tick refreshes the seek bar and remaining time once a second while playing,
 * and audio focus changes pause or resume playback.
 */
package com.raldarix.musicdownload.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dezlum.codelabs.getjson.GetJson;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonObject;
import com.raldarix.musicdownload.AdsWork;
import com.raldarix.musicdownload.R;
import com.raldarix.musicdownload.activities.RealMainActivity;
import com.raldarix.musicdownload.methods.BackgroundDownload;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own buffering, completion and audio-focus listener, so the player and the focus
 * request report straight back to this screen.
 */
public class Player_Activity extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener{

    /**
     * Static and shared, so a second Player_Activity releases the earlier player and replaces it.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Track duration in milliseconds, read from getDuration after a successful prepare; while it
     * is 0, updateSeekBar does nothing.
     */
    private int mediaFileLength = 0;
    /**
     * Starts at the duration and drops by 1000 on each tick; the countdown text is computed from
     * the player instead.
     */
    private int realtimeLength;

    private TextView textView;
    private ImageView musicImage;
    private TextView musicNametxt;
    private SeekBar seekBar;

    private static ImageButton playPauseBtn;

    /**
     * Created with the activity on the main thread, so the seek bar ticks and the focus callbacks
     * passed this handler run on the UI thread.
     */
    final Handler handler = new Handler();

    private static ImageButton repeaterBTN;
    /**
     * Mirrors the player's looping flag, so the stop button can put looping back after reset
     * clears it.
     */
    private boolean isRepeat;

    private static ImageButton btnStopper;

    private ImageButton btnD;

    private AudioManager audioManager;

    private AudioFocusRequest focusRequest;

    /**
     * Guards resumWhenFocus, playDelayed and playbackNowAuthorized, which the focus request and
     * the focus callbacks both write.
     */
    private final Object focusingLock = new Object();

    /**
     * Set when focus is lost for a while during playback, so the next focus gain resumes the
     * track.
     */
    private boolean resumWhenFocus = false;

    /**
     * Set when the focus request comes back delayed, so the later gain starts playback.
     */
    private boolean playDelayed = false;

    private boolean playbackNowAuthorized = false;

    private AudioAttributes playbackAttributes;

    private ImageView backgroundImage;

    private String imageUrl;

    /**
     * Written by the resolver task and read by both player tasks; stays null when no stream was
     * resolved.
     */
    public static String musicUrl;

    /**
     * Resolved stream address, used both for playback and by the download button.
     */
    String url;

    /**
     * Holds the most recent player task, which is either the autoplay one or the one from the last
     * play tap.
     */
    public static AsyncTask<String, String, String> mp3AsyncPlaying;
    /**
     * Points at the last created player screen, so closeActivity can finish it from outside.
     */
    public static Activity mContext;

   String musicname,licence,audiourl;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * These defaults are overwritten in onCreate from the main screen, and a null value there is
     * swapped for a fallback.
     */
    private String soundCloudId = "";
    private String jamendoId = "";
    AdsWork adsWork;
    private String mode = "no";
    private String activeT = "no";
    private String mfLink = "";

    public static Player_Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);

        // The last created screen replaces any earlier one here.
        instance = this;

        // default toolbar configuration
        Toolbar customToolbar = findViewById(R.id.customtoolbar);
        this.setSupportActionBar(customToolbar);
        customToolbar.setTitle("Music Player");

        adsWork = new AdsWork(this);
        mAdView = findViewById(R.id.adView);
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        // interstitial ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_inters));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloads as soon as an ad closes, so the next showAD call has one ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        musicNametxt = findViewById(R.id.txtMusicName);

        Log.d("TAG", "onCreate");

        // Each value is swapped for a fallback when null, so the resolver's equals calls on
        // activeT and mode never run on null.
        activeT = RealMainActivity.getActivityInstance().getActiveT();
        if (activeT == null){
            activeT = "no";
        }
        soundCloudId = RealMainActivity.getActivityInstance().getSoundCloudId();
        if (soundCloudId == null){
            soundCloudId = "hi";
        }
        jamendoId = RealMainActivity.getActivityInstance().getJamendoId();
        if (jamendoId == null){
            jamendoId = "hi";
        }
        mode = RealMainActivity.getActivityInstance().getGetMode();
        if (mode == null){
            mode = "no";
        }

        audiourl = getIntent().getStringExtra("audiourl");
        musicname = getIntent().getStringExtra("musicname");
        licence = getIntent().getStringExtra("licence");
        final String musicId = getIntent().getStringExtra("musicId");
        String imageurl = getIntent().getStringExtra("image");

        // The stream is resolved on AsyncTask's serial thread, so the screen shows at once; the
        // player's tasks below run after it on that thread and read musicUrl once it is known.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Example routes: activeT "yes", mode "yes" and licence "sou" go through
                    // SoundCloud, while mode "no" or licence "jam" use the intent's url. Any other
                    // mix leaves url null. A null licence throws at equals, and the outer catch
                    // also leaves url null.
                    if (activeT.equals("yes")
                            && mode.equals("yes")
                            && licence.equals("sou")){
                        if (licence != null && mode != null) {
                            try {
                                // resolve the playable stream url through the soundcloud api
                                JsonObject jsonObject = new GetJson().AsJSONObject("https://api-v2.soundcloud.com/tracks/" + musicId + "?client_id=" + soundCloudId);
                                JsonObject media = jsonObject.get("media").getAsJsonObject();
                                // Takes the second transcoding entry; a track with fewer than two
                                // entries throws, which the outer catch absorbs.
                                JsonObject transcoding = media.get("transcodings").getAsJsonArray().get(1).getAsJsonObject();
                                String soundCloudTrackDownloadUrl = transcoding.get("url").getAsString()+"?client_id="+soundCloudId;
                                // The transcoding url returns JSON of its own, and its "url" field
                                // is the playable stream.
                                jsonObject = new GetJson().AsJSONObject(soundCloudTrackDownloadUrl);
                                url = jsonObject.get("url").getAsString();
                                // Kept in step with url, so both hold the resolved address.
                                audiourl = url;
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (mode.equals("no") || licence.equals("jam")){
                        audiourl = audiourl.replace("\\","");
                        url = audiourl;
                    }
                } catch (Exception er){
                    er.printStackTrace();
                }

                // musicUrl is null when neither branch above set url; the players then report that
                // the stream can't be opened.
                musicUrl = url;
                return null;
            }
        }.execute();

        mContext = this;

        imageUrl = getIntent().getStringExtra(imageurl);

        // Seekbar view initial
        seekBar = findViewById(R.id.seekbar);
        seekBar.setMax(99);

        // Seekbar touch listener
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Seeks only while playing. Integer division gives the step: a 215000 ms track
                // gives 2150 ms per unit, so progress 50 seeks to 107500 ms. Returning false lets
                // the SeekBar still handle the touch.
                if (mediaPlayer.isPlaying()) {
                    SeekBar sb = (SeekBar) v;
                    int playPositionInMillisecconds = (mediaFileLength / 100) * sb.getProgress();
                    mediaPlayer.seekTo(playPositionInMillisecconds);
                }
                return false;
            }
        });
        // Start Seekbar updates
        updateSeekBar();

        textView = findViewById(R.id.txtTime);

        // Repeater button
        repeaterBTN = findViewById(R.id.btnRepeat);
        // Stopper Button
        btnStopper = findViewById(R.id.btnStop);

        btnD = findViewById(R.id.btnD);

        if (musicname != null) {
            musicNametxt.setText(musicname);
        }

        // For play and pause music
        playPauseBtn = findViewById(R.id.btnTogglePlay);
        // On a second tap the player already has a data source, so setDataSource throws
        // IllegalStateException, its catch lets it pass, and onPostExecute only toggles between play
        // and pause. Any other failure is reported and starts nothing.
        playPauseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tap makes its own dialog and task; the task dismisses the dialog on both
                // success and failure.
                final ProgressDialog dialog = new ProgressDialog(Player_Activity.this);
                mp3AsyncPlaying = new AsyncTask<String, String, String>() {

                    @Override
                    protected void onPreExecute() {
                        dialog.setMessage("Please wait");
                        dialog.show();
                    }

                    @Override
                    protected String doInBackground(String... url) {
                        try {
                            mediaPlayer.setDataSource(musicUrl);
                            mediaPlayer.prepare();
                        } catch (IllegalStateException e) {
                            // it has its stream already
                        } catch (Exception e) {
                            return null;
                        }
                        // An empty string marks success and null marks failure for onPostExecute.
                        return "";
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        if (result == null) {
                            streamNotOpened(dialog);
                            return;
                        }

                        // getDuration is read after prepare; a failed one returned above.
                        mediaFileLength = mediaPlayer.getDuration();
                        realtimeLength = mediaFileLength;

                        // The same tap starts a paused or prepared player and pauses a playing
                        // one.
                        if (!mediaPlayer.isPlaying()) {
                            playMusic();
                        } else {
                            pauseMusic();
                        }

                        // Update Seekbar
                        updateSeekBar();
                        dialog.dismiss();
                    }

                };

                mp3AsyncPlaying.execute(musicUrl); // direct link mp3 file
            }

        });

        repeaterBTN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Applies to the current player right away; a stop keeps the choice because
                // isRepeat is reapplied after reset.
                if (isRepeat) {
                    isRepeat = false;
                    mediaPlayer.setLooping(false);
                    repeaterBTN.setImageResource(R.drawable.teh_repeat_no);
                } else {
                    isRepeat = true;
                    mediaPlayer.setLooping(true);
                    repeaterBTN.setImageResource(R.drawable.teh_repeat_yes);
                }
            }

        });

        btnStopper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Any state error along the way, such as a player that was never prepared,
                    // ends in the toast instead.
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                    // Back to its first state, so a play tap sets the stream and prepares it again.
                    mediaPlayer.reset();
                    mediaPlayer.setLooping(isRepeat);
                    // Hidden until playMusic shows it again.
                    btnStopper.setVisibility(View.GONE);
                } catch (Exception e) {
                    Toast.makeText(Player_Activity.this, "Opps! sorry something bad happened", Toast.LENGTH_SHORT).show();
                }
            }

        });

        btnD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (url == null) {
                    // No stream was resolved, so there is nothing to download.
                    Toast.makeText(Player_Activity.this, "Opps! sorry something bad happened", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shows a loaded interstitial before the download starts, then loadAD requests
                // another one.
                showAD();
                // Downloads from url, not audiourl, so it gets the resolved stream address.
                new BackgroundDownload(Player_Activity.this, url, musicname,musicname)
                        .downloadManager();
                loadAD();
            }
        });

        // Audio focus, new API is available. 21, specifically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Delayed gain is accepted, so the request can return DELAYED, and the later GAIN
                // callback then starts playback through playDelayed.
                focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(playbackAttributes)
                                .setAcceptsDelayedFocusGain(true)
                                .setOnAudioFocusChangeListener(this, handler)
                                .build();
            }

            int result;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result = audioManager.requestAudioFocus(focusRequest);
            } else {
                // The return value of this older call is not read; result is set to FAILED, so
                // playbackNowAuthorized stays false on these versions.
                audioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
            }

            synchronized (focusingLock) {
                if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    playbackNowAuthorized = false;

                } else if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    playbackNowAuthorized = true;

                } else if (result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                    playDelayed = true;
                    playbackNowAuthorized = false;
                }
            }
        }

        // Created only after the listeners above are set up; they use mediaPlayer only when they
        // fire, and by then it exists. The player of an earlier screen is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

        final ProgressDialog mDialog = new ProgressDialog(this);
        // Autoplay task for the freshly created player. Unlike the button's task, any exception
        // here, IllegalStateException included, counts as failure.
        mp3AsyncPlaying = new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                mDialog.setMessage("Please wait");
                mDialog.show();
            }

            @Override
            protected String doInBackground(String... url) {
                try {
                    mediaPlayer.setDataSource(musicUrl);
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    return null;
                }
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                if (result == null) {
                    streamNotOpened(mDialog);
                    return;
                }

                mediaFileLength = mediaPlayer.getDuration();
                realtimeLength = mediaFileLength;
                if (!mediaPlayer.isPlaying()) {
                    playMusic();
                } else {
                    pauseMusic();
                }

                // Update Seekbar
                updateSeekBar();
                mDialog.dismiss();
            }
        };

        mp3AsyncPlaying.execute(musicUrl); // direct link mp3 file
    }

    /**
     * The stream can't be opened: the player is set back for another try, and the user is told.
     */
    private void streamNotOpened(ProgressDialog dialog) {
        // Resetting clears the failed data source, so a later play tap can call setDataSource
        // again.
        mediaPlayer.reset();
        dialog.dismiss();
        Toast.makeText(this, "Opps! sorry something bad happened", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial if one is loaded, otherwise starts loading one, before leaving
        // the screen.
        showAD();
        super.onBackPressed();
    }

    public void pauseMusic() {
        // Runs while still playing, so it posts one more tick, and that tick stops its chain once
        // it sees the player paused.
        updateSeekBar();
        mediaPlayer.pause();
        playPauseBtn.setImageResource(R.drawable.teh_play_icon);
    }

    public void playMusic() {
        // Runs before start, while not yet playing, so it only sets progress and schedules no
        // tick.
        updateSeekBar();
        mediaPlayer.start();
        playPauseBtn.setImageResource(R.drawable.teh_pause_icon);
        btnStopper.setVisibility(View.VISIBLE);
    }

    private void updateSeekBar() {
        if (mediaPlayer != null && mediaFileLength != 0) {
            // Example: position 30000 of 120000 ms gives 25. Each call made while playing posts
            // its own tick, and the tick calls this method again, so the chain continues until
            // playback stops.
            int progress = (int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLength) * 100);
            seekBar.setProgress(progress);
            if (mediaPlayer.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        updateSeekBar();

                        realtimeLength -= 1000;
                        int r = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
                        // Example: r = 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown
                        // as "02:05".
                        String hms = String.format(
                                "%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(r),
                                TimeUnit.MILLISECONDS.toSeconds(r)
                                        - TimeUnit.MINUTES
                                        .toSeconds(TimeUnit.MILLISECONDS
                                                .toMinutes(r)));
                        textView.setText(hms);
                        Log.d("TAG", mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() + "");
                    }
                };
                handler.postDelayed(notification, 1000);
            }
        }

    }

    @Override
    protected void onResume() {
        updateSeekBar();
        super.onResume();
        Log.d("TAG", "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("TAG", "onStart");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            updateSeekBar();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs from 0 to 100 and fills the buffered part of the bar.
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The icon returns to play only when the track is not set to repeat.
        if (!mediaPlayer.isLooping()) {
            playPauseBtn.setImageResource(R.drawable.teh_play_icon);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("TAG", "onStop");
    }

    public static void closeActivity(){
        mContext.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground.
        pauseMusic();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // A gain resumes playback only after a delayed request or a temporary loss during
                // playback; other gains leave the player alone.
                if (playDelayed || resumWhenFocus) {
                    synchronized (focusingLock) {
                        playDelayed = false;
                        resumWhenFocus = false;
                    }
                    playMusic();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                synchronized (focusingLock) {
                    // * stop playing ! we lost focus forever.
                    resumWhenFocus = false;
                    playDelayed = false;
                }
                pauseMusic();
                break;
            // Temporary loss during playback remembers to resume on the next gain.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                synchronized (focusingLock) {
                    // * stop playing for a while.
                    resumWhenFocus = mediaPlayer.isPlaying();
                    playDelayed = false;
                }
                pauseMusic();
                break;
        }

    }

    /**
     * "play" in any letter case shows the play icon and any other value shows pause; runOnUiThread
     * lets other threads call this.
     */
    public void updateUI(final String playPause){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playPause.equalsIgnoreCase("play")){
                    playPauseBtn.setImageResource(R.drawable.teh_play_icon);
                }else {
                    playPauseBtn.setImageResource(R.drawable.teh_pause_icon);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the focus held for this listener.
        audioManager.abandonAudioFocus(this);
        super.onDestroy();
    }

    public void loadAD() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAD() {
        // When no ad is ready yet, a load is started so a later call can show one.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
