/*
 * Holds one playlist video's display fields as strings.
 */
package com.dramevex.akonsongsmusicvideo.modul;

/**
 * One playlist video. The counts are kept as text, and the duration in ISO 8601 form such as
 * "PT4M5S".
 */
public class Video {

    private String videoTitle, videoThumb, videoUrl, videoLike, videoView, videoDur;

    /**
     * Like and view counts arrive as numbers and are stored as their decimal text, so 1500 becomes
     * "1500". Shortening to forms like "1.5k" is not done here.
     */
    public Video(String videoTitle, String videoThumb, String videoUrl, long videoLike, long videoView, String videoDur) {
        this.videoTitle = videoTitle;
        this.videoThumb = videoThumb;
        this.videoUrl = videoUrl;
        this.videoLike = String.valueOf(videoLike);
        this.videoView = String.valueOf(videoView);
        this.videoDur = videoDur;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoLike() {
        return videoLike;
    }

    public String getVideoView() {
        return videoView;
    }

    public String getVideoDur() {
        return videoDur;
    }
}
