/*
 * Copies settings from the resources into static fields read elsewhere and records whether a
 * network is connected. It then starts the main screen and finishes itself without showing a
 * layout.
 */
package com.dramevex.akonsongsmusicvideo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. Fills the settings that the lists read from the resources and the network state,
 * then opens the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    public static String sc, yt_key, yt_list, active_content, id_inter_content;
    public static int adShow, adCount;
    public static boolean offline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getResources();
        sc = res.getString(R.string.sc);
        yt_key = res.getString(R.string.yt_key);
        yt_list = res.getString(R.string.yt_list);
        active_content = res.getString(R.string.active_content);
        id_inter_content = res.getString(R.string.id_inter_content);
        adShow = res.getInteger(R.integer.adShow);
        // The tap counter restarts at zero on every launch of this screen.
        adCount = 0;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The app counts as offline both when there is no active network and when one exists but
        // is not connected.
        offline = network == null || !network.isConnected();

        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes this screen out of the back stack, so pressing back from the main screen
        // does not return here.
        finish();
    }
}
