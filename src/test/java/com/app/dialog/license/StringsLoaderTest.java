package com.app.dialog.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringsLoaderTest {

    @Test
    public void readsTheStringsAssetWithTheBaseFileAsFallback() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(StringsLoader.isAssetsAvailable(ctx));
        assertEquals("Exit", StringsLoader.getString(ctx, "MOBIROO_LABEL_EXIT"));
        // An unknown key gives null, not the key itself or an empty string.
        assertNull(StringsLoader.getString(ctx, "NO_SUCH_KEY"));
        // The default locale is restored afterwards, since the loader's result follows it and
        // other tests share the JVM.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRENCH);
            // Under French the help label still comes out in English, from the base file.
            assertEquals("Help", StringsLoader.getString(ctx, "MOBIROO_LABEL_HELP"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void blankLinesInTheStringsFileAreSkipped() {
        Context ctx = RuntimeEnvironment.getApplication();
        Locale locale = Locale.getDefault();
        try {
            // The Esperanto file contains blank lines, and they must not stop any key in it from
            // being read.
            Locale.setDefault(new Locale("eo"));
            assertEquals("Eliri", StringsLoader.getString(ctx, "MOBIROO_LABEL_EXIT"));
            assertEquals("Helpo", StringsLoader.getString(ctx, "MOBIROO_LABEL_HELP"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
