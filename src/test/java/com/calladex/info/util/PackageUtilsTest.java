package com.calladex.info.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheAppFromTheManifest() {
        // Robolectric knows the app's own package from the manifest and knows no other package.
        assertTrue(PackageUtils.isPackageInstalled(ctx, "com.fenlerel.fontsv4"));
        assertFalse(PackageUtils.isPackageInstalled(ctx, "com.example.absent"));
        assertEquals(4, PackageUtils.getVersionCode(ctx));
        assertEquals("4.0", PackageUtils.getVersionName(ctx));
        assertEquals("Fonts v4", PackageUtils.getAppName(ctx));
        // No store package is installed here, so the target app is reported missing.
        assertFalse(PackageUtils.isTargetAppInstalled(ctx));
    }

    @Test
    public void storePackageNameFallsBackWhenTheStringsCannotBeRead() {
        // Every asset read throws here, which forces the fallback.
        Context noAssets = new ContextWrapper(ctx) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        };
        Locale locale = Locale.getDefault();
        try {
            // another language makes the loader read again, which fails here
            Locale.setDefault(Locale.GERMAN);
            // When the strings asset cannot be read, the store package name falls back to this
            // value.
            assertEquals("com.example.market", PackageUtils.getTargetPackageName(noAssets));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
