/*
 * Binds Video objects to RecyclerView rows showing a title, a shortened view count, a shortened
 * like count, a duration and a thumbnail loaded with Glide. formatValue turns raw counts into text
 * such as "1.5k". parseDuration turns an ISO 8601 time such as "PT4M5S" into "04:05". Each row's
 * thumbnail falls back to the icon512 drawable if it cannot load.
 */
package com.dramevex.akonsongsmusicvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dramevex.akonsongsmusicvideo.R;
import com.dramevex.akonsongsmusicvideo.modul.Video;

import java.text.DecimalFormat;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context context;

    List<Object> videoList;

    // Shortens large counts with a magnitude suffix, e.g. 1500 -> "1.5k"
    public static String formatValue(Number value) {
        // Index 0 is never read, because values under 1000 take the plain-format branch.
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long longValue = value.longValue();
        // This gives the digit count minus one: 1500 gives 3.17, which truncates to 3. For 0,
        // log10 is -Infinity and the int cast gives Integer.MIN_VALUE, which is below 3, so the
        // result is "0".
        int dScale = (int) Math.log10(longValue);
        // Each step of 3 in dScale moves one suffix along: dScale 6 gives pow 2, which is 'M'.
        int pow = dScale / 3;
        if (dScale < 3 || pow >= suffix.length) {
            return new DecimalFormat("#,##0").format(longValue);
        } else {
            DecimalFormat dFormat = new DecimalFormat("#0.#");
            // For 1234567, pow is 2, so the value is divided by 10^6 to give 1.234567, and "#0.#"
            // prints it as "1.2M".
            double scaled_value = longValue / Math.pow(10, pow * 3);
            return dFormat.format(scaled_value) + suffix[pow];
        }
    }

    // Converts an ISO 8601 duration such as "PT1H2M3S" into "01:02:03"
    private String parseDuration(String durationString){
        String outputDuration;
        // These checks search the whole string. The text before "T" in values like "PT..."
        // contains none of H, M or S.
        boolean hourExist = durationString.contains("H");
        boolean minuteExist = durationString.contains("M");
        boolean secondExist = durationString.contains("S");

        String duration;
        // The hour field appears only when "H" is present, so "PT4M5S" gives "04:05" with no hour
        // part.
        if (hourExist) {
            duration = durationString.substring(durationString.indexOf("T") + 1, durationString.indexOf("H"));
            // Only one-digit parts get a leading zero. An hour count such as "123" is kept as it
            // is.
            if (duration.length() == 1) {
                duration = "0" + duration;
            }
            outputDuration = duration + ":";
        }
        else
            outputDuration = "";


        if (minuteExist) {
            // Minutes start after "H" if there is an hour part, and after "T" if not: "PT1H2M3S"
            // gives "2".
            if (hourExist)
                duration = durationString.substring(durationString.indexOf("H") + 1, durationString.indexOf("M"));
            else
                duration = durationString.substring(durationString.indexOf("T") + 1, durationString.indexOf("M"));

            if (duration.length() == 1) {
                duration = "0" + duration;
            }
            outputDuration += duration + ":";
        }
        else
            outputDuration += "00:";

        if (secondExist) {
            // Seconds start after the nearest earlier marker (M, then H, then T), so "PT1H3S"
            // takes "3" from between H and S.
            if (hourExist) {
                if (minuteExist)
                    duration = durationString.substring(durationString.indexOf("M") + 1, durationString.indexOf("S"));
                else
                    duration = durationString.substring(durationString.indexOf("H") + 1, durationString.indexOf("S"));
            }
            else if (minuteExist)
                duration = durationString.substring(durationString.indexOf("M") + 1, durationString.indexOf("S"));
            else
                duration = durationString.substring(durationString.indexOf("T") + 1, durationString.indexOf("S"));

            if (duration.length() == 1) {
                duration = "0" + duration;
            }
            outputDuration += duration;
        }
        else
            outputDuration += "00";

        return outputDuration;

    }

    /**
     * Holds the five views of an item_video row, looked up once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView videoTitle, videoView, videoLike, videoDur;

        ImageView videoImg;

        public ViewHolder(View itemView) {
            super(itemView);
            videoImg = itemView.findViewById(R.id.videoImage);
            videoTitle = itemView.findViewById(R.id.videoTitle);
            videoView = itemView.findViewById(R.id.info_view);
            videoLike = itemView.findViewById(R.id.info_like);
            videoDur = itemView.findViewById(R.id.info_duration);
        }
    }

    public VideoAdapter(Context context, List<Object> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder holderItem = (ViewHolder) holder;
        // The cast assumes every element of videoList is a Video.
        Video video = (Video) videoList.get(position);


        holderItem.videoTitle.setText(video.getVideoTitle());
        // Long.valueOf throws NumberFormatException for a null, empty or non-numeric count.
        holderItem.videoView.setText(formatValue(Long.valueOf(video.getVideoView())));
        holderItem.videoLike.setText(formatValue(Long.valueOf(video.getVideoLike())));
        // The duration must be in ISO 8601 form. A string with no "T" before its H/M/S markers
        // would give the wrong substring bounds.
        holderItem.videoDur.setText(parseDuration(video.getVideoDur()));


        // Glide is given the adapter's Context, so the image load follows that Context's
        // lifecycle.
        Glide.with(context)
                .load(video.getVideoThumb())
                .error(R.drawable.icon512)
                .into(holderItem.videoImg);


    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }


}
