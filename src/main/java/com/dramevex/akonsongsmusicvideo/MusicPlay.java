/*
 * Builds a player screen that picks its data source from the intent, prepares it off the main
 * thread and starts playback once it is prepared. The prepared callback sizes the progress bar,
 * shows the total time and enables the button. A handler task then refreshes progress and elapsed
 * time every 500 ms while playing, and play() posts that task again after a pause. The player,
 * handler and task are static fields, and the tests read the player directly.
 */
package com.dramevex.akonsongsmusicvideo;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays one song, streamed from songUrl or, for type "offline", the bundled asset of that name,
 * with its title, artwork, progress and a play/pause button. The player is static so that the
 * lists can stop it before the next song; leaving this screen does not stop it.
 */
public class MusicPlay extends AppCompatActivity {

    public static MediaPlayer mediaPlayer;
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    public static Runnable mUpdateTimeTask;

    ProgressBar songProgress;
    TextView currentTime, totalTime;
    Button playPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play);

        String songUrl = getIntent().getStringExtra("songUrl");
        ((TextView) findViewById(R.id.songTitle)).setText(getIntent().getStringExtra("songTitle"));
        Glide.with(this)
                .load(getIntent().getStringExtra("songImg"))
                .error(R.drawable.icon512)
                .into((ImageView) findViewById(R.id.songImage));

        songProgress = findViewById(R.id.songProgress);
        currentTime = findViewById(R.id.currentTime);
        totalTime = findViewById(R.id.totalTime);
        playPause = findViewById(R.id.playPause);

        // The task reschedules itself only while the player is playing. After a pause or the end
        // of the song the updates stop until play() posts the task again.
        mUpdateTimeTask = new Runnable() {
            @Override
            public void run() {
                songProgress.setProgress(mediaPlayer.getCurrentPosition());
                currentTime.setText(toTime(mediaPlayer.getCurrentPosition()));
                if (mediaPlayer.isPlaying())
                    mHandler.postDelayed(this, 500);
            }
        };

        mediaPlayer = new MediaPlayer();
        try {
            // Bundled songs live inside the package, so they are opened through an asset
            // descriptor with its start offset and length rather than as a path or URL.
            if ("offline".equals(getIntent().getStringExtra("type"))) {
                AssetFileDescriptor afd = getAssets().openFd(songUrl);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else
                mediaPlayer.setDataSource(songUrl);
        } catch (IOException e) {
            e.printStackTrace();
            // On a bad source the method returns before the listeners, the preparing and the click
            // handler are set up, so nothing plays.
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                songProgress.setMax(mp.getDuration());
                totalTime.setText(toTime(mp.getDuration()));
                playPause.setEnabled(true);
                play();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playPause.setText(R.string.play);
            }
        });
        mediaPlayer.prepareAsync();

        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPause.setText(R.string.play);
                } else
                    play();
            }
        });
    }

    void play() {
        mediaPlayer.start();
        playPause.setText(R.string.pause);
        mHandler.post(mUpdateTimeTask);
    }

    static String toTime(int ms) {
        // Minutes are not wrapped into hours. For 225000 ms, 225000/60000 gives 3 and 225 % 60
        // gives 45, so the result is "03:45"; 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
