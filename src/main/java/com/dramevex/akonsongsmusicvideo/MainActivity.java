/*
 * Sets up the main screen as a ViewPager of three pages in a fixed order: the music list, the
 * video list and the bundled-song list. The page count and the tab titles both come from one
 * titles array, so getItem, getCount and getPageTitle stay aligned by index.
 */
package com.dramevex.akonsongsmusicvideo;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dramevex.akonsongsmusicvideo.fragment.FragmentMusic;
import com.dramevex.akonsongsmusicvideo.fragment.FragmentMusicOffline;
import com.dramevex.akonsongsmusicvideo.fragment.FragmentVideo;

/**
 * The main screen: the artist's songs, the playlist's videos and the bundled songs as titled pages.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The order must match getItem: index 0 is music, 1 is video and 2 is offline. Any extra entry
     * would add a page that getItem fills with the offline fragment.
     */
    private final int[] titles = {R.string.tab_music, R.string.tab_video, R.string.tab_offline};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = findViewById(R.id.pager);
        // With this behavior only the visible page's fragment reaches resumed, and the test helper
        // finds the shown list by that state.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return new FragmentMusic();
                if (position == 1)
                    return new FragmentVideo();
                return new FragmentMusicOffline();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
    }
}
