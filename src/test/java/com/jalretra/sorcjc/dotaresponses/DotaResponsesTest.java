/*
 * Launches the manifest's launcher activity under Robolectric and checks each screen job through
 * its real views, menus and media player. Each test starts from launch, which builds the activity
 * and collects the hero folder names that the other tests use as the expected hero order. The
 * helpers scroll a row into view and drain the main looper before touching it, and assertPlaying
 * matches the player's data source to an asset by its file offset. The ad counters are static
 * fields on DotaResponses, so their values carry over between tests unless a test resets them.
 */
package com.jalretra.sorcjc.dotaresponses;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.jalretra.sorcjc.dotaresponses.adapter.MusicAdapter;
import com.jalretra.sorcjc.dotaresponses.model.Hero;
import com.jalretra.sorcjc.dotaresponses.model.Music;
import com.jalretra.sorcjc.dotaresponses.ui.EndlessRecyclerViewScrollListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its manifest's launcher entry and runs each job on the real screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DotaResponsesTest {

    /**
     * Kept so that a test can recreate the activity and watch what happens to the old one.
     */
    private ActivityController<? extends Activity> controller;
    private DotaResponses activity;
    private RecyclerView heroList;
    private RecyclerView musicList;
    /**
     * Top-level asset names that start with an upper-case letter, in listed order; index i is
     * expected to be the hero at adapter position i.
     */
    private List<String> heroFolders;

    @Before
    public void launch() throws Exception {
        // Robolectric's player needs the media's length before it accepts a data source
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // The launcher class is resolved from the manifest, and the cast to DotaResponses below
        // fails if the launcher is another activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(main, launcher).setup();
        activity = (DotaResponses) controller.get();
        heroList = activity.findViewById(R.id.recyclerViewHeroes);
        musicList = activity.findViewById(R.id.recyclerViewMusic);
        heroFolders = new ArrayList<>();
        // Lower-case names, such as the music folder, are left out so that only hero folders
        // remain.
        for (String name : app.getAssets().list(""))
            if (Character.isUpperCase(name.charAt(0))) heroFolders.add(name);
    }

    @Test
    public void launchShowsActionBarFirstTenHeroesAndBottomBar() {
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_USE_LOGO) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomNavigation).getVisibility());
        // The launch toast is the latest one, since no other toast has been shown yet.
        assertEquals(activity.getString(R.string.hello_world), ShadowToast.getTextOfLatestToast());
        assertEquals(10, heroList.getAdapter().getItemCount());

        // "Frost Mage" holds a space, which toSlug turns into '_' to name its drawables
        int frostMage = heroFolders.indexOf("Frost Mage");
        View row = row(heroList, frostMage);
        TextView name = row.findViewById(R.id.tvName);
        assertEquals("Frost Mage", name.getText().toString());
        ImageView image = row.findViewById(R.id.ivHero);
        // getCreatedFromResId shows which resource the drawable was built from, so the slug lookup
        // is checked by resource id rather than by pixels.
        assertEquals(R.drawable.frost_mage, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Index 3 of the compound drawables is the bottom one, in Android's left, top, right,
        // bottom order.
        assertEquals(R.drawable.frost_mage_icon, shadowOf(name.getCompoundDrawables()[3]).getCreatedFromResId());
    }

    /**
     * Trace: scroll 1 sees 10 items against 0, resets loading and asks for page 1; scroll 2 sees
     * no growth and asks for nothing; after 20 items page 2 is requested; after all heroes page 3
     * is requested; the last scroll asks for nothing again.
     */
    @Test
    public void scrollingLoadsEachPageOnceUntilEveryHeroIsShown() throws Exception {
        List<Integer> pages = new ArrayList<>();
        heroList.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) heroList.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        });
        View progressBar = activity.findViewById(R.id.progressBarTop);

        scrollToEnd();
        // The activity's own listener has started a load here, so the top progress bar is showing
        // until the page arrives.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        scrollToEnd();
        assertEquals(asList(1), pages);
        waitForHeroes(20);
        assertEquals(View.GONE, progressBar.getVisibility());
        scrollToEnd();
        waitForHeroes(heroFolders.size());
        scrollToEnd();
        scrollToEnd();
        assertEquals(asList(1, 2, 3), pages);

        // The private heroes list must hold every folder in the same order as the asset listing.
        List<Hero> shown = ReflectionHelpers.getField(heroList.getAdapter(), "heroes");
        for (int i = 0; i < heroFolders.size(); i++)
            assertEquals(heroFolders.get(i), shown.get(i).getName());
    }

    @Test
    public void tappingAHeroPlaysOneOfItsOwnSoundsUntilTheScreenIsRecreated() throws Exception {
        tap(heroList, 0);
        assertPlaying(soundsOf(heroFolders.get(0)));
        tap(heroList, 1);
        assertPlaying(soundsOf(heroFolders.get(1)));

        // The player is taken before recreate, because recreate replaces the activity and its
        // field.
        MediaPlayer playing = ReflectionHelpers.getField(activity, "mediaPlayer");
        controller.recreate();
        // END means the old player was released when the first activity was destroyed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void bottomBarSwitchesBetweenHeroesAndMusic() {
        BottomNavigationView bottomBar = activity.findViewById(R.id.bottomNavigation);
        bottomBar.setSelectedItemId(R.id.action_music);
        assertEquals(View.GONE, heroList.getVisibility());
        assertEquals(View.VISIBLE, musicList.getVisibility());
        bottomBar.setSelectedItemId(R.id.action_heroes);
        assertEquals(View.VISIBLE, heroList.getVisibility());
        assertEquals(View.GONE, musicList.getVisibility());
    }

    @Test
    public void musicPlaysTheTappedTitleAndAMissingFileLeavesThePlayerAsItWas() throws Exception {
        showMusic();
        String[] titles = activity.getResources().getStringArray(R.array.music_title_array);
        String[] files = activity.getResources().getStringArray(R.array.music_file_array);
        assertEquals(files.length, musicList.getAdapter().getItemCount());
        assertEquals(titles[1], ((TextView) row(musicList, 1).findViewById(R.id.tvName)).getText().toString());

        tap(musicList, 1);
        assertPlaying("music/" + files[1]);

        // The entry points at a file that is not in the assets, so opening it must fail.
        ArrayList<Music> missing = new ArrayList<>(asList(new Music(activity, "Missing", "missing.wav")));
        ((MusicAdapter) musicList.getAdapter()).addAll(missing);
        shadowOf(Looper.getMainLooper()).idle();
        tap(musicList, 0);
        // files[1] still playing shows that the failed open left the earlier source and state
        // untouched.
        assertPlaying("music/" + files[1]);
    }

    @Test
    public void creditsShowsTheCreditsToast() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(activity.getString(R.string.credits), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendSuggestionsOpensThePageInABrowser() {
        shadowOf(activity).clickMenuItem(R.id.action_send_suggestions);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://facebook.com/examplepage"), started.getData());
    }

    @Test
    public void randomSoundPlaysASoundOfALoadedHero() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_random_sound);
        List<String> loaded = new ArrayList<>();
        // Only the first page of ten heroes is loaded at launch, so the random sound must come
        // from one of them.
        for (String folder : heroFolders.subList(0, 10))
            loaded.addAll(asList(soundsOf(folder)));
        assertPlaying(loaded.toArray(new String[0]));
    }

    @Test
    public void adShowsOnSeventhPlayThenAfterEightThenNineMore() {
        // the counters are static, so other tests' plays are cleared first
        ReflectionHelpers.setStaticField(DotaResponses.class, "soundsPlayed", 0);
        ReflectionHelpers.setStaticField(DotaResponses.class, "soundsToShowAd", 7);
        tapTimes(heroList, 6);
        assertEquals(6, adCounter("soundsPlayed"));
        tapTimes(heroList, 1);
        assertEquals(0, adCounter("soundsPlayed"));
        // the closed ad asked for the next one
        assertTrue(((InterstitialAd) ReflectionHelpers.getStaticField(DotaResponses.class, "mInterstitialAd")).isLoaded());

        showMusic();
        tapTimes(musicList, 7);
        assertEquals(7, adCounter("soundsPlayed"));
        tapTimes(musicList, 1);
        assertEquals(0, adCounter("soundsPlayed"));
        // After 7 music taps the count is 7 against a threshold of 8, so the 8th tap shows the ad
        // and the threshold grows from 8 to 9.
        assertEquals(9, adCounter("soundsToShowAd"));
    }

    @Test
    public void heroSoundNamesAreListedOnceThenReadFromPreferences() throws Exception {
        String first = heroFolders.get(0);
        String[] listed = activity.getAssets().list(first);
        // The first hero was loaded at launch, so its listing is already stored, in the same
        // order; hero 10 is beyond the first page, so nothing is stored for it.
        assertArrayEquals(listed, Global.readFileNamesFromPreferences(activity, first));
        assertNull(Global.readFileNamesFromPreferences(activity, heroFolders.get(10)));

        Global.storeFileNamesInPreferences(activity, first, new String[]{listed[1]});
        Hero again = new Hero(activity, first, Global.toSlug(first));
        // With one name stored by hand, a hero that reads back exactly one sound has used the
        // stored value instead of listing its folder again.
        again.fetchFileNames();
        assertEquals(1, again.getSoundsSize());
    }

    private static int adCounter(String name) {
        return ReflectionHelpers.getStaticField(DotaResponses.class, name);
    }

    private void showMusic() {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.action_music);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(RecyclerView list, int position) {
        // Scrolling alone only schedules layout; idling the main looper binds the holder, without
        // which findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.tvName).performClick();
    }

    private void tapTimes(RecyclerView list, int times) {
        for (int i = 0; i < times; i++)
            tap(list, i % 2);
    }

    private void scrollToEnd() {
        // a little back first, so that the list scrolls even when it already stands at its end
        heroList.scrollBy(0, -10);
        // 100000 pixels overshoots the whole list, so one call reaches the last row.
        heroList.scrollBy(0, 100000);
    }

    private void waitForHeroes(int count) throws InterruptedException {
        // This polls for about five seconds at most: sleeping gives work on other threads time to
        // finish, and idling runs whatever they posted to the main looper.
        for (int i = 0; i < 500 && heroList.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, heroList.getAdapter().getItemCount());
    }

    private String[] soundsOf(String folder) throws IOException {
        // Asset listings give bare file names, so the folder is put in front to make paths that
        // openFd accepts.
        String[] names = activity.getAssets().list(folder);
        for (int i = 0; i < names.length; i++)
            names[i] = folder + "/" + names[i];
        return names;
    }

    /**
     * Robolectric names a descriptor's data source by the descriptor and the file's offset in the
     * resource APK, and each asset has its own offset.
     */
    private void assertPlaying(String... paths) throws IOException {
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // The private dataSource string ends with the asset's start offset.
        String source = ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
        boolean found = false;
        for (String path : paths) {
            try (AssetFileDescriptor sound = activity.getAssets().openFd(path)) {
                // Any matching path sets found, and later paths that do not match cannot clear it.
                found |= source.endsWith(String.valueOf(sound.getStartOffset()));
            }
        }
        assertTrue(source + " is none of " + asList(paths), found);
    }
}
