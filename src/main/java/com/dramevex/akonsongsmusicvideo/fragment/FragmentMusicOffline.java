/*
 * Builds a list of local songs from two string-array resources, shows it in a RecyclerView, and on
 * tap opens MusicPlay with the chosen title, source and type "offline". Unless
 * SplashActivity.offline is set, taps feed the shared SplashActivity.adCount, and once it reaches
 * adShow an interstitial runs first: Facebook Audience Network when active_content is "fb", AdMob
 * otherwise. MusicPlay starts after the ad closes or fails, or at once when no ad is due or ready.
 */
package com.dramevex.akonsongsmusicvideo.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.dramevex.akonsongsmusicvideo.adapter.TrackOfflineAdapter;
import com.dramevex.akonsongsmusicvideo.modul.TrackOffline;

import java.util.ArrayList;
import java.util.List;

public class FragmentMusicOffline extends Fragment {

    RecyclerView musicRecView;
    List<Object> trackListoffline;
    TrackOfflineAdapter mAdapter;
    TrackOffline track;
    ProgressDialog mProgressDialog, interDialog;
    String songTitle, songUrl, scApiBase, artist;
    InterstitialAd interstitialAd;
    com.facebook.ads.InterstitialAd interstitialFb;
    /**
     * songlisting and songsrc are parallel arrays: entry i of each gives one track's title and
     * source.
     */
    String[] songlisting;
    String[] songsrc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment, container, false);

        scApiBase = getResources().getString(R.string.sc_msc);
        artist = getResources().getString(R.string.artist);

        songlisting = getResources().getStringArray(R.array.songlist);
        songsrc = getResources().getStringArray(R.array.songsrc);

        musicRecView = rootView.findViewById(R.id.recView);
        musicRecView.setLayoutManager(new LinearLayoutManager(getContext()));
        musicRecView.setHasFixedSize(true);
        musicRecView.setItemAnimator(new DefaultItemAnimator());
        // When offline, no AdMob interstitial is created and interstitialAd stays null; the click
        // handler checks the same flag before touching it.
        if (SplashActivity.offline == false) {
            LoadInter();
        }
        trackListoffline = new ArrayList<>();
        mAdapter = new TrackOfflineAdapter(getContext(), trackListoffline);

        // The loop runs over songlisting, so songsrc needs at least as many entries or the index
        // throws; extra songsrc entries are ignored.
        for (int i = 0; i < songlisting.length; i++) {
            songTitle = songlisting[i];
            songUrl = songsrc[i];

            track = new TrackOffline(songTitle, songUrl);
            trackListoffline.add(track);
        }

        musicRecView.setAdapter(mAdapter);
        musicRecView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), musicRecView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                TrackOffline item = (TrackOffline) trackListoffline.get(position);
                songTitle = item.getSongTitle();
                songUrl = item.getSongUrl();

                // The count rises on every tap, even when offline, but only an ad path resets it.
                SplashActivity.adCount++;

                // A player left running by MusicPlay is stopped, its progress callback removed,
                // and the player released and nulled before the new MusicPlay is launched, so two
                // songs don't play at once.
                if (MusicPlay.mediaPlayer != null) {
                    MusicPlay.mHandler.removeCallbacks(MusicPlay.mUpdateTimeTask);
                    MusicPlay.mediaPlayer.stop();
                    MusicPlay.mediaPlayer.reset();
                    MusicPlay.mediaPlayer.release();
                    MusicPlay.mediaPlayer = null;
                }

                final Intent i = new Intent(getContext(), MusicPlay.class);
                i.putExtra("songTitle", songTitle);
                i.putExtra("songUrl", songUrl);
                i.putExtra("type", "offline");
                if (SplashActivity.offline == false) {
                    // With adShow at 3 and the count starting from 0, the third tap shows an ad;
                    // on the AdMob path with no ad loaded the count is not reset, so each later
                    // tap tries again.
                    if (SplashActivity.adCount >= SplashActivity.adShow) {
                        if (SplashActivity.active_content.equals("fb")) {
                            LoadInterFb(i);
                            // The fb path resets the count as soon as the request starts, whether
                            // or not an ad ends up shown.
                            SplashActivity.adCount = 0;
                        } else {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                // The listener is set after show(); on close it loads a fresh
                                // interstitial for the next turn, then starts MusicPlay and resets
                                // the count.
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
     * For fb this only initialises the Audience Network SDK, as LoadInterFb builds a new ad per
     * use; otherwise it creates an AdMob interstitial with the shared unit id and starts loading
     * it, replacing any earlier one.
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
     * Shows a non-cancelable wait dialog, then requests a Facebook interstitial: on load the
     * dialog closes and the ad shows, and the intent starts when it is dismissed; on error the ad
     * is destroyed, the dialog closed and the intent started at once.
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
