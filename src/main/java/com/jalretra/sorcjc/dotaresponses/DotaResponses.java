/*
 * Builds the main screen: a list of heroes found as folders in the app assets and a list of music
 * titles from string arrays, switched by a bottom navigation bar. The hero adapter is filled ten
 * heroes at a time. The first page is fetched synchronously in loadHeroData, and later pages are
 * fetched on a worker thread when the scroll listener asks for more. One MediaPlayer is created
 * here, handed to both adapters and released in onDestroy. Both adapters call the static
 * showAdsSometimes on each tap, which shows an interstitial ad at a growing interval.
 */
package com.jalretra.sorcjc.dotaresponses;

import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalretra.sorcjc.dotaresponses.adapter.HeroAdapter;
import com.jalretra.sorcjc.dotaresponses.adapter.MusicAdapter;
import com.jalretra.sorcjc.dotaresponses.model.Hero;
import com.jalretra.sorcjc.dotaresponses.model.Music;
import com.jalretra.sorcjc.dotaresponses.ui.EndlessRecyclerViewScrollListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * DotaResponses main activity
 */
public class DotaResponses extends AppCompatActivity {
    private static final String TAG = "DotaResponses/Test";
    /**
     * Page size for hero loading: page n covers list indices n*10 up to (n+1)*10, so page 2 starts
     * at index 20.
     */
    private static final int HEROES_PER_PAGE = 10;
    private HeroAdapter heroAdapter;
    private MusicAdapter musicAdapter;
    private RecyclerView recyclerViewHeroes;
    private RecyclerView recyclerViewMusic;
    private ArrayList<Hero> heroes;
    /**
     * Index of the final, possibly partial, page, set once all heroes are known; being static, it
     * is shared by every instance of the activity.
     */
    private static int LAST_PAGE;
    private ArrayList<Music> sounds;
    private MediaPlayer mediaPlayer;
    /**
     * Static so that the static showAdsSometimes, called from the adapters, can reach it; it stays
     * null until setupAdMob runs.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Taps since the last ad was shown, compared against soundsToShowAd, which grows by one after
     * each ad.
     */
    private static int soundsPlayed = 0;
    private static int soundsToShowAd = 7;
    private Boolean firstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dota_responses);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(R.drawable.ic_launcher);
            actionBar.setDisplayUseLogoEnabled(true);
        }

        if (firstTime) {
            firstTime = false;
            setupBottomNav();

            heroAdapter = new HeroAdapter(this);
            recyclerViewHeroes = findViewById(R.id.recyclerViewHeroes);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerViewHeroes.setLayoutManager(linearLayoutManager);
            recyclerViewHeroes.setAdapter(heroAdapter);

            musicAdapter = new MusicAdapter(this);
            recyclerViewMusic = findViewById(R.id.recyclerViewMusic);
            recyclerViewMusic.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewMusic.setAdapter(musicAdapter);

            final ProgressBar progressBar = findViewById(R.id.progressBarTop);

            // pagination
            EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    Log.d(TAG, "page => " + page);
                    // Pages beyond LAST_PAGE are ignored, so scrolling past the end loads nothing.
                    // With 23 heroes, LAST_PAGE is 2, page 1 takes indices 10 to 19 and page 2
                    // takes 20 to 22.
                    if (page <= LAST_PAGE) {
                        final List<Hero> pageHeroes;
                        // The last page ends at the list size rather than a full page boundary, so
                        // subList does not run past the end.
                        if (page == LAST_PAGE)
                            pageHeroes = heroes.subList(page * HEROES_PER_PAGE, heroes.size());
                        else pageHeroes = heroes.subList(page * HEROES_PER_PAGE, (page + 1) * HEROES_PER_PAGE);

                        progressBar.setVisibility(View.VISIBLE);
                        // File names are fetched on a worker thread so scrolling stays responsive,
                        // and the progress bar shows while that runs.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (Hero hero : pageHeroes)
                                    hero.fetchFileNames();

                                // Adapter changes are posted back to the UI thread, since
                                // RecyclerView updates must happen there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        heroAdapter.addAll(pageHeroes);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }).start();
                    }
                }
            };
            recyclerViewHeroes.addOnScrollListener(scrollListener);

            // A single player is shared by both adapters, so starting any sound resets whatever
            // was playing.
            mediaPlayer = new MediaPlayer();

            // The adapters must already exist before these calls, because both of them end in
            // addAll on those adapters.
            loadHeroData();
            setMusicData();
            heroAdapter.setMediaPlayer(mediaPlayer);
            musicAdapter.setMediaPlayer(mediaPlayer);

            setupAdMob();

            Toast.makeText(this, R.string.hello_world, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player shared with both adapters, so no sound can play after this point.
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Loads heroes and its sounds
     */
    private void loadHeroData() {
        heroes = new ArrayList<>();

        AssetManager assets = getApplicationContext().getAssets();
        try {
            String[] folderNames = assets.list("");
            for (String folderName : folderNames) {
                // Only asset folders whose name starts with an uppercase letter count as heroes;
                // other entries at the asset root are skipped.
                if (Character.isUpperCase(folderName.charAt(0))) {
                    String slugName = Global.toSlug(folderName);
                    createHeroInstance(folderName, slugName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Fetches the first page synchronously on the calling thread. At least HEROES_PER_PAGE
        // heroes must have been found, or subList throws IndexOutOfBoundsException.
        final List<Hero> heroesPage = heroes.subList(0, HEROES_PER_PAGE);
        for (Hero hero : heroesPage)
            hero.fetchFileNames();
        heroAdapter.addAll(heroesPage);

        // Integer division: 23 heroes give 2, and that page holds the three heroes left over; 20
        // heroes also give 2, and that page is empty.
        LAST_PAGE = heroes.size() / HEROES_PER_PAGE;
    }

    /**
     * Creates a hero and adds it to heroes array
     *
     * @param heroName
     * @param heroSlug
     */
    private void createHeroInstance(String heroName, String heroSlug) {
        Hero hero = new Hero(this, heroName, heroSlug);
        heroes.add(hero);
    }

    /**
     * Switches the visible recyclerview according to the selected bottom navigation item
     */
    private void setupBottomNav() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_heroes:
                        recyclerViewHeroes.setVisibility(View.VISIBLE);
                        recyclerViewMusic.setVisibility(View.GONE);
                        break;
                    case R.id.action_music:
                        recyclerViewHeroes.setVisibility(View.GONE);
                        recyclerViewMusic.setVisibility(View.VISIBLE);
                        break;
                }
                // Returning false tells the navigation view not to mark the tapped item as
                // selected; only the list visibility changes.
                return false;
            }
        });
    }

    /**
     * Setup admob ad
     */
    private void setupAdMob() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.app_pub_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad as soon as one is dismissed, so it is ready when the next
                // threshold is reached.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dota_responses, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean ret = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Toast.makeText(getBaseContext(), R.string.credits, Toast.LENGTH_LONG).show();
        } else if (id == R.id.action_send_suggestions) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/examplepage"));
            startActivity(browserIntent);
        } else if (id == R.id.action_random_sound) {
            // Picks only among heroes already added to the adapter, so heroes on pages not yet
            // scrolled to are never chosen.
            heroAdapter.playRandomHeroSound();
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Called on each sound tap. An ad shows once at least soundsToShowAd taps have passed and an
     * ad is loaded. The count then resets and the threshold rises, so ads follow after 7, then 8,
     * then 9 taps. If no ad is loaded, the count keeps growing and the ad shows on the first tap
     * after it loads.
     */
    public static void showAdsSometimes() {
        soundsPlayed++;
        // check for ads
        if (mInterstitialAd.isLoaded() && soundsPlayed >= soundsToShowAd) {
            mInterstitialAd.show();
            soundsPlayed = 0;
            soundsToShowAd++;
        }
    }

    private void setMusicData() {
        sounds = new ArrayList<>();

        String[] fileNames = getResources().getStringArray(R.array.music_file_array);
        String[] names = getResources().getStringArray(R.array.music_title_array);

        // Titles and file names are paired by index, so the title array must be at least as long
        // as the file array.
        for (int i = 0; i < fileNames.length; i++)
            sounds.add(new Music(this, names[i], fileNames[i]));

        musicAdapter.addAll(sounds);
    }
}
