package com.jalretra.sorcjc.dotaresponses;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Static helpers shared by the activity and the models
 */
public final class Global {

    private static final String PREFERENCES = "hero_sounds";
    // A file name can't hold '/', so it separates the stored names
    private static final String SEPARATOR = "/";

    private Global() {
    }

    /**
     * Turns an asset folder name into a valid resource name: lower case, other characters as '_'
     */
    public static String toSlug(String folderName) {
        return folderName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
    }

    public static int getDrawableResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * @return the stored file names of the hero, in stored order, or null when none are stored
     */
    public static String[] readFileNamesFromPreferences(Context context, String heroName) {
        String fileNames = preferences(context).getString(heroName, null);
        return fileNames == null ? null : TextUtils.split(fileNames, SEPARATOR);
    }

    public static void storeFileNamesInPreferences(Context context, String heroName, String[] fileNames) {
        preferences(context).edit().putString(heroName, TextUtils.join(SEPARATOR, fileNames)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
