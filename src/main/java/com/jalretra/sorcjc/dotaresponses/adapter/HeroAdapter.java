package com.jalretra.sorcjc.dotaresponses.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalretra.sorcjc.dotaresponses.DotaResponses;
import com.jalretra.sorcjc.dotaresponses.R;
import com.jalretra.sorcjc.dotaresponses.model.Hero;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Adapter for hero RecyclerView and there instances
 */
public class HeroAdapter extends RecyclerView.Adapter<HeroAdapter.HeroViewHolder> {

    private static final String TAG = "HeroAdapter";
    private static final Random random = new Random();
    private MediaPlayer mediaPlayer;
    private Context context;
    private ArrayList<Hero> heroes;

    /**
     * HeroAdapter constructor
     *
     * @param context the current context
     */
    public HeroAdapter(Context context) {
        this.context = context;
        heroes = new ArrayList<>();
    }

    /**
     * Setter for the shared media player object
     *
     * @param mediaPlayer an instance of the media player
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public HeroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_hero, parent, false);
        return new HeroViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HeroViewHolder holder, int position) {
        // Views are recycled, so setData must run first; the setters below read the hero stored by
        // it.
        Hero hero = heroes.get(position);

        holder.setData(hero);
        holder.setName();
        holder.setImage();
        holder.setIcon();
        holder.setClickEvent();
    }

    @Override
    public int getItemCount() {
        return heroes.size();
    }

    /**
     * Adds all the heroes passed to the array and
     * adds them to the view
     *
     * @param heroes an array of hero objects
     */
    public void addAll(@NonNull List<Hero> heroes) {
        // The start index is captured before appending. With 10 heroes shown and 10 added, the
        // range inserted is positions 10 to 19.
        int currentSize = getItemCount();
        this.heroes.addAll(heroes);
        notifyItemRangeInserted(currentSize, heroes.size());
    }

    /**
     * Picks a random hero from the list and plays a random sound of that hero
     */
    public void playRandomHeroSound() {
        // Random.nextInt throws when the bound is zero, so at least one hero must be loaded.
        int heroIndex = random.nextInt(heroes.size());
        Hero hero = heroes.get(heroIndex);
        playRandomHeroSound(hero);
    }

    /**
     * Plays a random sound from the hero passed
     *
     * @param hero the hero object
     */
    private void playRandomHeroSound(Hero hero) {
        try {
            // MediaPlayer accepts setDataSource only in the idle state, and reset returns it there
            // from any state, including mid-playback.
            mediaPlayer.reset();

            // The hero must have at least one sound, or nextInt throws.
            int soundIndex = random.nextInt(hero.getSoundsSize());
            AssetFileDescriptor assetFileDescriptor = hero.getSound(soundIndex);
            mediaPlayer.setDataSource(
                    assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength()
            );
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Resetting after a failed load leaves the player idle, so the next play can start
            // cleanly.
            mediaPlayer.reset();
        }
    }


    // innerclass for hero viewholder
    class HeroViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName;
        private ImageView ivHero;
        private Hero hero;

        HeroViewHolder(View itemView) {
            super(itemView);

            ivHero = itemView.findViewById(R.id.ivHero);
            tvName = itemView.findViewById(R.id.tvName);
        }

        public void setData(Hero hero) {
            this.hero = hero;
        }

        public void setName() {
            tvName.setText(hero.getName());
        }

        public void setImage() {
            ivHero.setImageResource(hero.getImage());
        }

        /**
         * The icon is drawn below the name; 0 leaves the other sides empty.
         */
        public void setIcon() {
            // drawable left 0, top 1, right 2, bottom 3
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, hero.getIcon());
        }

        public void setClickEvent() {
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The play counts toward the ad threshold before the sound starts.
            DotaResponses.showAdsSometimes();
            playRandomHeroSound(hero);
        }
    }
}
