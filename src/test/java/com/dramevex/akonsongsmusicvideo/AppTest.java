/*
 * Runs the whole app under Robolectric against a local HTTP server on port 18089 serving
 * stubs/api/data, with every media source reporting a 225000 ms duration. Helpers launch the app
 * through the splash screen, drain the paused main looper, poll for asynchronous results, show a
 * page and find its list, and tap a row with real touch events. The tests check the settings and
 * pages, count and duration formatting, each page's rows and what a tap opens, and that loaded
 * rows reach the lists on the main thread. They also cover the server being down and when an
 * interstitial comes before a tapped item opens.
 */
package com.dramevex.akonsongsmusicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dramevex.akonsongsmusicvideo.adapter.TrackAdapter;
import com.dramevex.akonsongsmusicvideo.adapter.VideoAdapter;
import com.dramevex.akonsongsmusicvideo.modul.Track;
import com.dramevex.akonsongsmusicvideo.modul.Video;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    HttpServer api;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, stopped in tearDown; the music-page failure test stops it
        // early on purpose.
        api = ApiServer.start(18089, Path.of("stubs/api/data"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(225000, 0));
        // The player is a static field, so it is cleared to make each test start with no player.
        MusicPlay.mediaPlayer = null;
    }

    @After
    public void tearDown() {
        api.stop(0);
    }

    static MainActivity launch() {
        // setup takes the splash through create, start and resume. Its onCreate fills the static
        // settings and asks for the main screen, and that intent is then used to build the main
        // activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static void idle() {
        // Runs every task already queued on the main looper, including callbacks posted from other
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, for about ten seconds. On timeout it returns
        // without failing, so the caller's assertion reports the problem.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Shows the page and waits until its list has rows, or its loading has ended without any. */
    static RecyclerView page(MainActivity main, int position) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position, false);
        idle();
        // Pages are built with only the current fragment resumed, so the resumed fragment holds
        // the shown list.
        RecyclerView list = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment.isResumed())
                list = fragment.requireView().findViewById(R.id.recView);
        RecyclerView shown = list;
        // The wait ends when rows appear, or when no dialog is showing any more, which covers a
        // load that ended with nothing.
        waitFor(() -> shown.getChildCount() > 0 || ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // The centre of the row is taken in the list's coordinates, since getX and getY are
        // relative to the parent.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows the down event by 50 ms at the same point, well short of a long
        // press, so the gesture detector sees a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void startFillsSettingsAndOpensTheThreePages() {
        MainActivity main = launch();
        // These are the values from the app's resources. adShow is 3, the tap count the ad tests
        // rely on.
        assertEquals("YOUR_SOUNDCLOUD_CLIENT_ID", SplashActivity.sc);
        assertEquals("YOUR_YOUTUBE_API_KEY", SplashActivity.yt_key);
        assertEquals("YOUR_PLAYLIST_ID", SplashActivity.yt_list);
        assertEquals("admob", SplashActivity.active_content);
        assertEquals("YOUR_INTERSTITIAL_ID", SplashActivity.id_inter_content);
        assertEquals(3, SplashActivity.adShow);
        assertEquals(0, SplashActivity.adCount);
        assertFalse(SplashActivity.offline);
        PagerAdapter pages = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("Music", pages.getPageTitle(0));
        assertEquals("Video", pages.getPageTitle(1));
        assertEquals("Offline", pages.getPageTitle(2));

        // With no active network, the next launch marks the app offline.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch();
        assertTrue(SplashActivity.offline);
    }

    @Test
    public void adaptersShortenCountsAndFormatDurations() {
        assertEquals("0", VideoAdapter.formatValue(0));
        assertEquals("999", VideoAdapter.formatValue(999));
        // Counts of a thousand and more are shortened to one decimal place: 1500 becomes 1.5k and
        // 2345678 becomes 2.3M.
        assertEquals("1.5k", VideoAdapter.formatValue(1500));
        assertEquals("2.3M", VideoAdapter.formatValue(2345678));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        List<Object> videos = new ArrayList<>();
        for (String iso : Arrays.asList("PT1H2M3S", "PT4M5S", "PT30S", "PT1H5S", "PT2H"))
            videos.add(new Video("title", null, "id", 1, 1, iso));
        VideoAdapter videoAdapter = new VideoAdapter(parent.getContext(), videos);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            RecyclerView.ViewHolder holder = videoAdapter.onCreateViewHolder(parent, 0);
            videoAdapter.onBindViewHolder(holder, i);
            shown.add(text(holder.itemView, R.id.info_duration));
        }
        // Hours are shown only when the duration has them: PT4M5S is 04:05 and PT1H5S is 01:00:05.
        assertEquals(Arrays.asList("01:02:03", "04:05", "00:30", "01:00:05", "02:00:00"), shown);

        TrackAdapter trackAdapter = new TrackAdapter(parent.getContext(), new ArrayList<>(Arrays.asList(new Track("t", "i", "u", "225000"))));
        RecyclerView.ViewHolder holder = trackAdapter.onCreateViewHolder(parent, 0);
        TimeZone zone = TimeZone.getDefault();
        // A zone with a half-hour offset would shift a duration formatted as a clock time, so
        // getting 03:45 here shows the offset is not applied. The old zone is put back in finally
        // so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            trackAdapter.onBindViewHolder(holder, 0);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("03:45", text(holder.itemView, R.id.track_dur));
    }

    @Test
    public void musicPageListsTheArtistsSongsAndPlaysATappedOne() throws Exception {
        MainActivity main = launch();
        RecyclerView list = page(main, 0);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Morning Tone", text(list.getChildAt(0), R.id.track_title));
        assertEquals("03:45", text(list.getChildAt(0), R.id.track_dur));
        assertEquals("Tone Remix (feat. Akon)", text(list.getChildAt(2), R.id.track_title));
        assertEquals("04:14", text(list.getChildAt(3), R.id.track_dur));

        tap(list, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Morning Tone", intent.getStringExtra("songTitle"));
        assertEquals("http://127.0.0.1:18089/files/art1.png", intent.getStringExtra("songImg"));
        // The stream URL is the track's file URL with the client id from the settings appended as
        // a query parameter.
        assertEquals("http://127.0.0.1:18089/files/song1.wav?client_id=YOUR_SOUNDCLOUD_CLIENT_ID", intent.getStringExtra("songUrl"));

        MusicPlay play = Robolectric.buildActivity(MusicPlay.class, intent).setup().get();
        // Preparation has no delay, so idling runs the prepared callback, which starts playback
        // and sets the total time to 03:45.
        idle();
        MediaPlayer player = MusicPlay.mediaPlayer;
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(intent.getStringExtra("songUrl")), shadowOf(player).getDataSource());
        assertEquals("Morning Tone", text(play.getWindow().getDecorView(), R.id.songTitle));
        assertEquals("03:45", text(play.getWindow().getDecorView(), R.id.totalTime));
        Button button = play.findViewById(R.id.playPause);
        assertEquals("Pause", button.getText().toString());
        button.performClick();
        assertFalse(player.isPlaying());
        assertEquals("Play", button.getText().toString());
        button.performClick();
        assertTrue(player.isPlaying());

        tap(list, 1);
        // Tapping another song ends and clears the previous player before the next screen opens.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(MusicPlay.mediaPlayer);
        assertEquals("Evening Tone", shadowOf(main).getNextStartedActivity().getStringExtra("songTitle"));
    }

    @Test
    public void loadedRowsReachTheListsOnlyOnTheMainThread() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Background loads are collected instead of run, so the test decides which thread they
        // execute on.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MainActivity main = launch();
        List<RecyclerView.Adapter<?>> adapters = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            adapters.add(((RecyclerView) fragment.requireView().findViewById(R.id.recView)).getAdapter());
        // The pages created at launch queue two loads between them.
        assertEquals(2, loads.size());
        for (Runnable load : loads) {
            Thread thread = new Thread(load);
            thread.start();
            thread.join();
        }
        // The loads run and finish on other threads, yet the adapters stay empty until the main
        // looper runs, so rows are handed over only through it.
        assertEquals(0, adapters.get(0).getItemCount());
        assertEquals(0, adapters.get(1).getItemCount());
        idle();
        assertEquals(4, adapters.get(0).getItemCount());
        assertEquals(3, adapters.get(1).getItemCount());
    }

    @Test
    public void musicPageStaysEmptyWhenTheApiIsDown() throws Exception {
        // The server is stopped before launch, so the music load fails; the list must stay empty
        // and no dialog may be left showing.
        api.stop(0);
        MainActivity main = launch();
        RecyclerView list = page(main, 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void offlinePageListsBundledSongsAndPlaysTheAsset() throws Exception {
        MainActivity main = launch();
        RecyclerView list = page(main, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Akon - Low Tone", text(list.getChildAt(0), R.id.track_title_offline));

        tap(list, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("offline", intent.getStringExtra("type"));
        assertEquals("high_tone.wav", intent.getStringExtra("songUrl"));
        // The asset is opened as a descriptor, so its data source is recorded as the key this
        // transform builds from the start offset. The expected key uses the real offset of
        // high_tone.wav.
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
        long offset = main.getAssets().openFd("high_tone.wav").getStartOffset();
        MusicPlay play = Robolectric.buildActivity(MusicPlay.class, intent).setup().get();
        idle();
        assertTrue(MusicPlay.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource("apk@" + offset), shadowOf(MusicPlay.mediaPlayer).getDataSource());
        assertEquals("Akon - High Tone", text(play.getWindow().getDecorView(), R.id.songTitle));
    }

    @Test
    public void videoPageListsThePlaylistAndOpensATappedVideo() throws Exception {
        MainActivity main = launch();
        RecyclerView list = page(main, 1);
        assertEquals(3, list.getAdapter().getItemCount());
        // Each row gives title, views, likes and duration, with views and likes shortened as
        // formatValue does, for example 15.4k.
        String[][] rows = {
                {"Akon - Morning Tone (Video)", "3.5B", "1.5k", "04:05"},
                {"Akon - Evening Tone (Live)", "999", "12", "00:30"},
                {"Akon - Slow Tone (Full Concert)", "15.4k", "870", "01:02:03"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.videoTitle));
            assertEquals(rows[i][1], text(row, R.id.info_view));
            assertEquals(rows[i][2], text(row, R.id.info_like));
            assertEquals(rows[i][3], text(row, R.id.info_duration));
            ImageView thumb = row.findViewById(R.id.videoImage);
            waitFor(() -> thumb.getDrawable() != null);
            assertTrue(thumb.getDrawable().getIntrinsicWidth() > thumb.getDrawable().getIntrinsicHeight());
        }

        tap(list, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("vid003", intent.getStringExtra("vidUrl"));
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // setContentView(webView) makes the WebView the first child of the content frame.
        WebView web = (WebView) ((FrameLayout) video.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/vid003", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void admobInterstitialComesBeforeEveryThirdTapAcrossTheLists() throws Exception {
        MainActivity main = launch();
        // With adShow at 3, the music tap and the video tap are the first and second taps, so both
        // open their items at once.
        tap(page(main, 0), 0);
        assertNotNull(shadowOf(main).getNextStartedActivity());
        tap(page(main, 1), 0);
        assertNotNull(shadowOf(main).getNextStartedActivity());
        RecyclerView offline = page(main, 2);
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                tap(offline, 0);
                tap(offline, 0);
                assertNotNull(shadowOf(main).getNextStartedActivity());
                assertNotNull(shadowOf(main).getNextStartedActivity());
            }
            // On the third tap the counter stands at 3 and nothing opens until the looper runs the
            // interstitial's callbacks; then the item opens and the counter is back at 0. The
            // second round repeats this after two plain taps, so the count carries across all
            // lists.
            tap(offline, 1);
            assertEquals(3, SplashActivity.adCount);
            assertNull(shadowOf(main).getNextStartedActivity());
            idle();
            assertEquals("high_tone.wav", shadowOf(main).getNextStartedActivity().getStringExtra("songUrl"));
            assertEquals(0, SplashActivity.adCount);
        }
    }

    @Test
    public void facebookInterstitialShowsADialogThenOpensTheItem() throws Exception {
        MainActivity main = launch();
        SplashActivity.active_content = "fb";
        // With the counter at 2, the next tap is the third.
        SplashActivity.adCount = 2;
        tap(page(main, 2), 0);
        // On this path the counter is reset at the tap itself. On the other path it stays at 3
        // until the ad closes.
        assertEquals(0, SplashActivity.adCount);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Idling delivers the loaded, displayed and dismissed callbacks, after which the wait
        // dialog is closed and the item opened.
        idle();
        assertFalse(wait.isShowing());
        assertEquals("low_tone.wav", shadowOf(main).getNextStartedActivity().getStringExtra("songUrl"));
    }

    @Test
    public void bundledListShowsNoAdWhileOffline() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = launch();
        RecyclerView list = page(main, 2);
        for (int i = 0; i < 3; i++) {
            tap(list, 0);
            assertNotNull(shadowOf(main).getNextStartedActivity());
        }
        // While offline every tap opens its item directly, yet each tap is still counted.
        assertEquals(3, SplashActivity.adCount);
    }
}
