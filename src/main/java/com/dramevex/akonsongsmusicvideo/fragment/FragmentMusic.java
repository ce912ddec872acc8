/*
 * Gets a track list from a web API, searching by artist name in a background AsyncTask, and shows
 * it through TrackAdapter. A tap stops any player held statically in MusicPlay and opens MusicPlay
 * with the track's title, image and stream URL. The counter SplashActivity.adCount is shared
 * across taps. When it reaches adShow, an interstitial from Facebook Audience Network or Google
 * Mobile Ads, chosen by active_content, is shown before the activity starts. trackList is shared
 * with the adapter and is changed only on the UI thread.
 */
package com.dramevex.akonsongsmusicvideo.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.dramevex.akonsongsmusicvideo.adapter.TrackAdapter;
import com.dramevex.akonsongsmusicvideo.modul.Track;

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

public class FragmentMusic extends Fragment {

    RecyclerView musicRecView;
    /**
     * mProgressDialog covers the list download. interDialog covers the wait for a Facebook
     * interstitial to load.
     */
    ProgressDialog mProgressDialog, interDialog;
    TrackAdapter mAdapter;
    /**
     * This list is shared with mAdapter. LoadData fills it on the UI thread, and the click handler
     * reads it by position.
     */
    List<Object> trackList;

    /**
     * scApiBase and artist come from resources in onCreateView before LoadData starts, because
     * doInBackground builds its URL from them.
     */
    String artist, songTitle, songImg, songUrl, scApiBase;
    InterstitialAd interstitialAd;
    com.facebook.ads.InterstitialAd interstitialFb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_fragment, container, false);

        scApiBase = getResources().getString(R.string.sc_msc);
        artist = getResources().getString(R.string.artist);


        musicRecView = v.findViewById(R.id.recView);
        musicRecView.setLayoutManager(new LinearLayoutManager(getContext()));
        musicRecView.setHasFixedSize(true);
        musicRecView.setItemAnimator(new DefaultItemAnimator());

        // The Google interstitial starts loading here, so it may already be ready by the first tap
        // that reaches adShow.
        LoadInter();

        trackList = new ArrayList<>();
        // The adapter wraps the same empty list that LoadData fills later. Assigning a new list to
        // trackList would cut the adapter off from it.
        mAdapter = new TrackAdapter(getContext(), trackList);
        new LoadData().execute();
        musicRecView.setAdapter(mAdapter);
        musicRecView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), musicRecView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The position indexes the same list the adapter shows, so it matches the tapped
                // row.
                Track track = (Track) trackList.get(position);
                songTitle = track.getSongTitle();
                songImg = track.getSongImg();
                songUrl = track.getSongUrl() + "?client_id=" + SplashActivity.sc;

                // The counter goes up before the check. With adShow 3, taps one and two open the
                // player directly, and tap three leads to an ad.
                SplashActivity.adCount++;


                // Stop and free any track that is still playing
                if (MusicPlay.mediaPlayer != null) {
                    // Pending mUpdateTimeTask callbacks are removed before the player is released,
                    // so none of them runs against it afterwards.
                    MusicPlay.mHandler.removeCallbacks(MusicPlay.mUpdateTimeTask);
                    MusicPlay.mediaPlayer.stop();
                    MusicPlay.mediaPlayer.reset();
                    MusicPlay.mediaPlayer.release();
                    // Setting the field to null tells the next tap, and any other code, that no
                    // player is left.
                    MusicPlay.mediaPlayer = null;
                }


                final Intent intent = new Intent(getContext(), MusicPlay.class);
                intent.putExtra("songTitle", songTitle);
                intent.putExtra("songImg", songImg);
                intent.putExtra("songUrl",songUrl);

                if (SplashActivity.adCount >= SplashActivity.adShow) {

                    if (SplashActivity.active_content.equals("fb")) {
                        LoadInterFb(intent);
                        // The counter is reset right away on this path, because LoadInterFb starts
                        // the activity in both its success and error callbacks.
                        SplashActivity.adCount = 0;
                    }
                    else{
                        // If the ad is not ready, the activity starts and adCount is not reset, so
                        // the next tap tries the ad again.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            // This replaces the loading listener. Closing the ad starts loading a
                            // fresh one, opens the player and only then resets the counter.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    LoadInter();
                                    startActivity(intent);
                                    SplashActivity.adCount = 0;
                                }
                            });
                        }
                        else
                            startActivity(intent);
                    }



                }
                else
                    startActivity(intent);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        return v;


    }

    /**
     * On the Facebook path this only sets up the SDK, because the ad itself loads per tap in
     * LoadInterFb. On the Google path each call makes a new InterstitialAd and starts loading it.
     */
    public void LoadInter(){
        if (SplashActivity.active_content.equals("fb"))
            AudienceNetworkAds.initialize(getActivity());
        else{
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(SplashActivity.id_inter_content);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    interstitialAd.isLoaded();
                }
            });
        }

    }

    public void LoadInterFb(final Intent intent){
        // The dialog cannot be cancelled, so the user waits until onAdLoaded or onError dismisses
        // it.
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
                // After the ad is dismissed, the activity starts. On error it starts without an
                // ad.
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
        // Loading starts only after the listener is attached, so the load and error callbacks
        // reach it.
        interstitialFb.loadAd();
    }



    @SuppressLint("StaticFieldLeak")
    public class LoadData extends AsyncTask<Void, Void, Void> {
        /**
         * This is a private buffer written by the background thread, so the shared list is never
         * touched off the UI thread.
         */
        List<Object> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMessage("Loading music list ...");
            mProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try{
                // Only spaces in the artist name are encoded: "A B" becomes q=A+B. At most 100
                // results are asked for.
                URL url = new URL(scApiBase + "tracks.json?client_id=" + SplashActivity.sc + "&q=" + artist.replaceAll(" ", "+") + "&limit=100");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();


                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                // Lines are joined with no separators, which does not matter for JSON.
                String urlText = "";
                String lineToRead = "";
                while (lineToRead != null) {
                    lineToRead = bufferedReader.readLine();
                    urlText += lineToRead;
                }
                bufferedReader.close();
                try {
                    JSONArray jsonArray = new JSONArray(urlText);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element must have title, artwork_url, stream_url and duration. A
                        // missing key throws JSONException and stops the loop, but tracks added
                        // before it are kept.
                        String songTitle = jsonArray.getJSONObject(i).getString("title");
                        String songImg = jsonArray.getJSONObject(i).getString("artwork_url");
                        String songUrl = jsonArray.getJSONObject(i).getString("stream_url");
                        String songDur = jsonArray.getJSONObject(i).getString("duration");

                        Track track = new Track(songTitle,songImg,songUrl,songDur);
                        loaded.add(track);

                        Log.d("Video Title", songTitle);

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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs on the UI thread after doInBackground, so the adapter picks up all the
            // loaded tracks in one refresh.
            trackList.addAll(loaded);
            mAdapter.notifyDataSetChanged();

            // The dialog closes after the refresh, whether or not any tracks were loaded.
            mProgressDialog.dismiss();
        }
    }





}
