package com.jalretra.sorcjc.dotaresponses;

import static android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.ShadowPicker;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowAssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Host correction: Robolectric lists every nested asset file as a path ("Folder/a.wav"), where
 * Android lists only the names directly under the path ("Folder"). This cuts each entry to its
 * first segment, once each.
 */
@Implements(value = AssetManager.class, minSdk = UPSIDE_DOWN_CAKE, shadowPicker = ShadowTopLevelAssetManager.Picker.class)
public class ShadowTopLevelAssetManager extends ShadowArscAssetManager14 {

    public static class Picker implements ShadowPicker<ShadowAssetManager> {
        @Override
        public Class<? extends ShadowAssetManager> pickShadowClass() {
            return ShadowTopLevelAssetManager.class;
        }
    }

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String entry : ShadowArscAssetManager14.nativeList(ptr, path))
            names.add(entry.split("/")[0]);
        return names.toArray(new String[0]);
    }
}
