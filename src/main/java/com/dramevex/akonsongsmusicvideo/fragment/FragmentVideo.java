/*
 * Fetches a YouTube playlist on a background thread, looks up each video's view count, like count
 * and duration with a second request per video, and lists the results in a RecyclerView. A tap
 * stops any running MusicPlay player and opens VideoPlayActivity with the tapped item's video
 * value, after an interstitial once the shared SplashActivity.adCount reaches adShow. Ads follow
 * the scheme of the offline music list: Facebook Audience Network when active_content is "fb",
 * AdMob otherwise, with the player started when the ad closes or fails. Here, though, ad loading
 * and the ad check do not depend on SplashActivity.offline.
 */
package com.dramevex.akonsongsmusicvideo.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dramevex.akonsongsmusicvideo.MusicPlay;
import com.dramevex.akonsongsmusicvideo.R;
import com.dramevex.akonsongsmusicvideo.RecyclerTouchListener;
import com.dramevex.akonsongsmusicvideo.SplashActivity;
import com.dramevex.akonsongsmusicvideo.VideoPlayActivity;
import com.dramevex.akonsongsmusicvideo.adapter.VideoAdapter;
import com.dramevex.akonsongsmusicvideo.modul.Video;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVideo extends Fragment {

    RecyclerView videoRecView;
    VideoAdapter mAdapter;
    List<Object> videoList;
    Video video;
    ProgressDialog mProgressDialog, interDialog;
    String videoUrl, ytApiBase, duration;
    InterstitialAd interstitialAd;
    com.facebook.ads.InterstitialAd interstitialFb;

    /**
     * views and likes, with duration, are scratch results of loadStatistic: it writes them on the
     * worker thread, and doInBackground reads them right after on the same thread, before the next
     * video overwrites them.
     */
    long views, likes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment, container, false);

        ytApiBase = getResources().getString(R.string.yt_msc);

        videoRecView = rootView.findViewById(R.id.recView);
        videoRecView.setLayoutManager(new LinearLayoutManager(getContext()));
        videoRecView.setHasFixedSize(true);
        videoRecView.setItemAnimator(new DefaultItemAnimator());

        // videoList starts empty and is filled only in onPostExecute, so until loading finishes
        // there are no items to tap.
        videoList = new ArrayList<>();
        mAdapter = new VideoAdapter(getContext(), videoList);
        LoadInter();

        // The fetch starts before the adapter is attached; its results reach videoList only on the
        // UI thread, in onPostExecute.
        new FetchVideoData().execute();

        videoRecView.setAdapter(mAdapter);
        videoRecView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), videoRecView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Video item = (Video) videoList.get(position);
                videoUrl = item.getVideoUrl();


                // SplashActivity holds this count, so taps in the offline music list and here add
                // to the same total.
                SplashActivity.adCount++;

                // Any player left by MusicPlay is stopped, its progress callback removed, and the
                // player released and nulled so audio doesn't keep playing under the video.
                if (MusicPlay.mediaPlayer != null) {
                    MusicPlay.mHandler.removeCallbacks(MusicPlay.mUpdateTimeTask);
                    MusicPlay.mediaPlayer.stop();
                    MusicPlay.mediaPlayer.reset();
                    MusicPlay.mediaPlayer.release();
                    MusicPlay.mediaPlayer = null;
                }

                final Intent i = new Intent(getContext(), VideoPlayActivity.class);
                i.putExtra("vidUrl", videoUrl);

                // With adShow at 3 and the count starting from 0, the third tap shows an ad; if
                // the AdMob ad isn't loaded yet, the count stays and the next tap tries again.
                if (SplashActivity.adCount >= SplashActivity.adShow) {
                    if (SplashActivity.active_content.equals("fb")) {
                        LoadInterFb(i);
                        SplashActivity.adCount = 0;
                    } else {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            // Set after show(); on close a fresh interstitial is loaded for the
                            // next turn, then the video starts and the count resets.
                            interstitialAd.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    LoadInter();
                                    startActivity(i);
                                    SplashActivity.adCount = 0;
                                }
                            });
                        } else {
                            startActivity(i);
                        }
                    }
                } else {
                    startActivity(i);
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        return rootView;
    }

    /**
     * For fb only the Audience Network SDK is initialised, as LoadInterFb builds a new ad each
     * time; otherwise a new AdMob interstitial replaces any earlier one and starts loading with
     * the shared unit id.
     */
    public void LoadInter() {
        if (SplashActivity.active_content.equals("fb")) {
            AudienceNetworkAds.initialize(getActivity());
        } else {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(SplashActivity.id_inter_content);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitialAd.isLoaded()) ;
                }
            });
        }
    }


    /**
     * Works in three steps: onPreExecute shows a non-cancelable dialog on the UI thread,
     * doInBackground downloads and parses on a worker thread into its own loaded list, and
     * onPostExecute copies that list into videoList, refreshes the adapter and closes the dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchVideoData extends AsyncTask<Void, Void, Void> {

        /**
         * data collects the whole playlist response, its lines joined with no separator.
         */
        String data = "";
        String videotitletemp;
        String videourltemp;
        String videothumbtemp;
        List<Object> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading Video List\nPlease Wait ...");
            mProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // maxResults=50 limits the list to the playlist's first 50 items, as no further
                // page is requested.
                URL url = new URL(ytApiBase + "playlistItems?part=snippet&playlistId=" + SplashActivity.yt_list + "&key=" + SplashActivity.yt_key + "&maxResults=50");
                HttpURLConnection ytConnection = (HttpURLConnection) url.openConnection();
                InputStream ytStream = ytConnection.getInputStream();
                BufferedReader ytReader = new BufferedReader(new InputStreamReader(ytStream));
                String line = "";
                while (line != null) {
                    line = ytReader.readLine();
                    data = data + line;
                }
                ytReader.close();
                // A JSONException stops at the failing item, but items parsed before it stay in
                // loaded and are shown; a bad URL or IOException leaves loaded empty, and
                // onPostExecute still closes the dialog.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        JSONObject snippet = jsonItem.getJSONObject("snippet");
                        videotitletemp = snippet.getString("title");
                        JSONObject resourceId = snippet.getJSONObject("resourceId");
                        videourltemp = resourceId.getString("videoId");
                        // Runs synchronously, so each playlist item costs one more request: a full
                        // page of 50 items means 51 requests in all.
                        loadStatistic(videourltemp);
                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                        JSONObject mediumThumbnail = thumbnails.getJSONObject("medium");
                        videothumbtemp = mediumThumbnail.getString("url");

                        // likes, views and duration are fragment fields set by loadStatistic.
                        video = new Video(videotitletemp, videothumbtemp, videourltemp, likes, views, duration);
                        loaded.add(video);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Adding here on the UI thread, not in doInBackground, keeps videoList and the adapter
            // changed only on the main thread.
            videoList.addAll(loaded);
            mAdapter.notifyDataSetChanged();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Requests statistics and contentDetails for one video id (%2C is an encoded comma) and writes
     * the results to the views, likes and duration fields instead of returning them.
     */
    private void loadStatistic(String vidId) {
        // Defaults come first, so a failed request or a response with no items gives 0 views, 0
        // likes and the ISO 8601 zero duration "PT0S", not the previous video's values.
        views = likes = 0;
        duration = "PT0S";
        try {
            URL url = new URL(ytApiBase + "videos?part=statistics%2CcontentDetails&id=" + vidId + "&key=" + SplashActivity.yt_key);
            HttpURLConnection ytConnection = (HttpURLConnection) url.openConnection();
            InputStream ytStream = ytConnection.getInputStream();
            BufferedReader ytReader = new BufferedReader(new InputStreamReader(ytStream));
            String line = "", data = "";
            while (line != null) {
                line = ytReader.readLine();
                data = data + line;
            }
            ytReader.close();
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                // With a single id there is at most one item; if more came back, the last would
                // win.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    JSONObject statistics = jsonItem.getJSONObject("statistics");
                    // A missing count is taken as 0.
                    views = statistics.optLong("viewCount");
                    likes = statistics.optLong("likeCount");
                    JSONObject contentDetails = jsonItem.getJSONObject("contentDetails");
                    // duration stays the raw ISO 8601 string, such as "PT4M13S" for 4 minutes 13
                    // seconds.
                    duration = contentDetails.getString("duration");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable wait dialog and requests a Facebook interstitial: on load the dialog
     * closes and the ad shows, and the video starts on dismissal; on error the ad is destroyed,
     * the dialog closed and the video started at once.
     */
    public void LoadInterFb(final Intent intent) {
        interDialog = new ProgressDialog(getActivity());
        interDialog.setIndeterminate(false);
        interDialog.setCancelable(false);
        interDialog.setMessage("Please wait...");
        interDialog.show();

        interstitialFb = new com.facebook.ads.InterstitialAd(getActivity(), SplashActivity.id_inter_content);
        interstitialFb.setAdListener(new InterstitialAdExtendedListener() {
            @Override
            public void onInterstitialActivityDestroyed() {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                interstitialFb.destroy();
                interDialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interDialog.dismiss();
                interstitialFb.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialFb.loadAd();
    }
}
