/*
 * Shows a list of TrackOffline objects as RecyclerView rows that hold only a title. The list is
 * kept by reference, so changes the caller makes show up after a notify call.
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
import com.dramevex.akonsongsmusicvideo.modul.TrackOffline;

import java.util.List;

public class TrackOfflineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;

    /**
     * The caller owns this list. Every element must be a TrackOffline, because onBindViewHolder
     * casts it without checking.
     */
    private List<Object> trackListoffline;

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView songTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            songTitle = itemView.findViewById(R.id.track_title_offline);



        }
    }

    public TrackOfflineAdapter(Context context, List<Object> trackListoffline) {
        this.context = context;
        this.trackListoffline = trackListoffline;
    }


    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track_offline, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder holderItem = (ViewHolder) holder;
        // The position comes from RecyclerView and stays below getItemCount, which is this list's
        // current size.
        TrackOffline track = (TrackOffline)trackListoffline.get(position);


        holderItem.songTitle.setText(track.getSongTitle());



    }

    @Override
    public int getItemCount() {
        return trackListoffline.size();
    }


}
