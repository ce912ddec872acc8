/*
 * Starts the local HTTP server on port 18089 serving stubs/api/data and gives every media source a
 * fixed length. It then launches the app through the splash screen and walks the three pages in
 * order. For each page it prints the tab title and the text of every visible row, then draws the
 * window into a bitmap and writes it as a PNG.
 */
package com.dramevex.akonsongsmusicvideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.StringJoiner;

import server.ApiServer;

/**
 * The README's start: runs the app in its host, Robolectric, with the API stand-in up, prints what
 * each page shows and saves a screenshot of each under target/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        ApiServer.start(18089, Path.of("stubs/api/data"));
        // Every source reports a duration of 225000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(225000, 0));
        MainActivity main = AppTest.launch();
        ViewPager pager = main.findViewById(R.id.pager);
        for (int position = 0; position < 3; position++) {
            RecyclerView list = AppTest.page(main, position);
            System.out.println("== " + pager.getAdapter().getPageTitle(position));
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only video rows have this image. Its thumbnail loads asynchronously, so the loop
                // waits for it before the text and the screenshot are taken.
                ImageView thumb = list.getChildAt(i).findViewById(R.id.videoImage);
                if (thumb != null)
                    AppTest.waitFor(() -> thumb.getDrawable() != null);
                System.out.println("  " + texts(list.getChildAt(i), new StringJoiner(" | ")));
            }

            View screen = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The file is named after the tab title, for example target/screen-Video.png, and the
            // target directory must already exist for the stream to open.
            String file = "target/screen-" + pager.getAdapter().getPageTitle(position) + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file);
        }
    }

    /**
     * Collects TextView texts depth first, in child order, into the given joiner and returns it.
     */
    private static StringJoiner texts(View view, StringJoiner out) {
        if (view instanceof TextView)
            out.add(((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
