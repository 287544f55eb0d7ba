/*
 * Holds a hero's name, drawable resource ids looked up from its slug, and its sound file names,
 * loaded lazily from preferences or else listed from the asset folder named after the hero and
 * then stored to preferences. Call fetchFileNames before getSoundsSize or getSound.
 */
package com.jalretra.sorcjc.dotaresponses.model;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.jalretra.sorcjc.dotaresponses.Global;

import java.io.IOException;

public class Hero {

    private Context context;
    private String name;
    private int icon;
    private int image;

    private String[] fileNames;

    public Hero(Context context, String name, String slug) {
        this.context = context;
        this.name = name;
        // The icon id uses the slug plus "_icon"; the image id uses the bare slug.
        this.icon = Global.getDrawableResourceId(context, slug + "_icon");
        this.image = Global.getDrawableResourceId(context, slug);

        this.fileNames = null;
    }

    // Properties

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public int getImage() { return image; }

    /**
     * fileNames stays null until fetchFileNames loads it, so this needs that call first.
     */
    public int getSoundsSize() {
        return fileNames.length;
    }

    // Methods

    public void fetchFileNames() {
        if(this.fileNames == null) {
            this.fileNames = Global.readFileNamesFromPreferences(this.context, this.name);

            if(this.fileNames == null) {
                AssetManager assetManager = this.context.getAssets();

                try {
                    // The asset folder is the current name, so setName before the first fetch
                    // changes which folder is listed.
                    this.fileNames = assetManager.list(this.name);
                    Global.storeFileNamesInPreferences(this.context, this.name, this.fileNames);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public AssetFileDescriptor getSound(int position) throws IOException {
        // For position 0 this opens "<name>/" plus the first listed file; position must be below
        // getSoundsSize.
        return this.fileNames == null ? null : context.getAssets().openFd(this.name+"/"+this.fileNames[position]);
    }
}
