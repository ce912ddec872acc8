/*
 * Shows a list of Track objects as RecyclerView rows, each with a title and a duration formatted
 * as minutes:seconds. The adapter keeps the caller's list by reference, so the caller fills that
 * list and then calls a notify method to refresh the rows.
 */
package com.dramevex.akonsongsmusicvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramevex.akonsongsmusicvideo.R;
import com.dramevex.akonsongsmusicvideo.modul.Track;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;

    /**
     * This is the caller's list, not a copy. Every element must be a Track, or onBindViewHolder
     * throws ClassCastException.
     */
    private List<Object> trackList;

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView songTitle, songDur;

        public ViewHolder(View itemView) {
            super(itemView);
            songTitle = itemView.findViewById(R.id.track_title);
            songDur = itemView.findViewById(R.id.track_dur);



        }
    }

    public TrackAdapter(Context context, List<Object> trackList) {
        this.context = context;
        this.trackList = trackList;
    }


    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder holderItem = (ViewHolder) holder;
        // Track.getSongDuration must return a whole number in text form; otherwise the
        // Long.parseLong on the next line throws NumberFormatException.
        Track track = (Track) trackList.get(position);


        holderItem.songTitle.setText(track.getSongTitle());
        // Duration is in milliseconds; shown as minutes:seconds
        long duration = Long.parseLong(track.getSongDuration());
        // The "mm" field wraps every hour, so hours are lost: 3725000 ms is 62 min 5 s and shows
        // as "02:05".
        SimpleDateFormat durFormat = new SimpleDateFormat("mm:ss");
        // Formatting in UTC keeps the device's time-zone offset from moving the minutes and
        // seconds read from the Date.
        durFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dur = durFormat.format(new Date(duration));
        holderItem.songDur.setText(dur);



    }

    @Override
    public int getItemCount() {
        return trackList.size();
    }


}
