/*
 * Shows music titles in a list and plays the tapped one through a MediaPlayer supplied by the host
 * via setMediaPlayer, which must be called before any tap. The host fills the list with addAll,
 * which replaces the whole contents. Each tap first counts toward an ad in DotaResponses. It then
 * opens the track's asset descriptor, loads it into the shared player and starts it, closing the
 * descriptor afterwards.
 */
package com.jalretra.sorcjc.dotaresponses.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalretra.sorcjc.dotaresponses.DotaResponses;
import com.jalretra.sorcjc.dotaresponses.R;
import com.jalretra.sorcjc.dotaresponses.model.Music;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Adapter for the dota music text view
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

    private ArrayList<Music> sounds;
    private Context context;
    /**
     * Shared with the hero list, so a tap here stops any hero sound in progress.
     */
    private MediaPlayer mediaPlayer;

    public MusicAdapter(Context context) {
        this.context = context;
        this.sounds = new ArrayList<>();
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        return new MusicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        Music music = sounds.get(position);

        holder.setData(music);
        holder.setName();
        holder.setClickEvent();
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    public void addAll(@NonNull ArrayList<Music> sounds) {
        // Clears first, so calling addAll twice replaces the contents rather than appending;
        // notifyDataSetChanged then redraws every row.
        this.sounds.clear();
        this.sounds.addAll(sounds);
        notifyDataSetChanged();
    }

    // innerclass for music viewholder
    class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName;
        private Music music;

        MusicViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
        }

        public void setData(Music music) {
            this.music = music;
        }

        public void setName() {
            tvName.setText(music.getName());
        }

        public void setClickEvent() {
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            DotaResponses.showAdsSometimes();
            AssetFileDescriptor asset;
            try {
                asset = music.getSound();
            } catch (IOException e) {
                e.printStackTrace();
                // If the asset cannot be opened, nothing is played and the player is left as it
                // was.
                return;
            }

            try {
                // Reset returns the player to idle, which setDataSource requires even while a
                // sound is playing.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(
                        asset.getFileDescriptor(),
                        asset.getStartOffset(),
                        asset.getLength()
                );
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                // Resets after a failed load so the next tap starts from a usable state.
                mediaPlayer.reset();
            } finally {
                try {
                    // Closes the descriptor on every path once the player has been set up or has
                    // failed.
                    asset.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
