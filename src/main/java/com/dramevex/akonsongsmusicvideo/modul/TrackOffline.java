package com.dramevex.akonsongsmusicvideo.modul;

/**
 * One bundled song: its title and the name of its file in the assets.
 */
public class TrackOffline {

    /**
     * songUrl is an asset file name, such as "high_tone.wav", opened with openFd.
     */
    private String songTitle, songUrl;

    public TrackOffline(String songTitle, String songUrl) {
        this.songTitle = songTitle;
        this.songUrl = songUrl;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public String getSongUrl() {
        return songUrl;
    }
}
