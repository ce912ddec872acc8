// Stand-in for AdMob's AdListener (ad services are not rebuilt here): only the callbacks the app uses.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
