// Stand-in for Facebook Audience Network's InterstitialAd (ad services are not rebuilt here). It
// shows nothing: a load succeeds, and a show is displayed then dismissed, each later on the main
// looper, told to the listener set then.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdExtendedListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdExtendedListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    /**
     * This dismisses right after display, unlike a real ad, which stays until closed.
     */
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onInterstitialDisplayed(InterstitialAd.this);
                adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    public void destroy() {
    }
}
