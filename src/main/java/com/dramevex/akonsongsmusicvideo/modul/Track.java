package com.dramevex.akonsongsmusicvideo.modul;

/**
 * One track of the artist's list: title, artwork URL, stream URL and duration in milliseconds as
 * text.
 */
public class Track {

    /**
     * songDuration is milliseconds as text. For example "225000" shows as 03:45 in the list.
     */
    private String songTitle, songImg, songUrl, songDuration;

    public Track(String songTitle, String songImg, String songUrl, String songDuration) {
        this.songTitle = songTitle;
        this.songImg = songImg;
        this.songUrl = songUrl;
        this.songDuration = songDuration;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public String getSongImg() {
        return songImg;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public String getSongDuration() {
        return songDuration;
    }
}
