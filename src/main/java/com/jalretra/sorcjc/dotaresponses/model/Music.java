/*
 * Pairs a display name with one audio file kept in the "music" asset folder, and opens a fresh
 * descriptor for it on each getSound call.
 */
package com.jalretra.sorcjc.dotaresponses.model;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class Music {

    private Context context;
    private String name;
    private String music_file_name;

    private static final String MUSIC_FOLDER = "music";

    public Music(Context context, String name, String sound_file_name) {
        this.context = context;
        this.name = name;
        this.music_file_name = sound_file_name;
    }

    // Properties

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Methods

    public AssetFileDescriptor getSound() throws IOException {
        // For file name "theme.ogg" this opens "music/theme.ogg"; a missing file raises
        // IOException.
        return context.getAssets().openFd(MUSIC_FOLDER+"/"+this.music_file_name);
    }
}
