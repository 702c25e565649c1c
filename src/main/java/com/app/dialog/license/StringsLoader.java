/*
 * Looks up display strings by key in a key=value text file from the app's assets, choosing a file
 * named for the device language and falling back to a default file. getString reloads when nothing
 * is cached or when the default locale's language differs from the one last loaded, then findValue
 * scans the raw lines that loadStrings kept. The static fields cache, lines and language are
 * shared by all callers, and loadStrings refills lines in place. The map that loadStrings returns
 * is stored in cache, where its size serves as the sign that a load has succeeded.
 */
package com.app.dialog.license;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringsLoader {
    private static HashMap<String, String> cache = new HashMap<String, String>();
    private static ArrayList<String> lines = new ArrayList<String>();
    /**
     * The language the current lines were loaded for, compared case-insensitively in getString to
     * detect a locale change.
     */
    private static String language = Locale.getDefault().getLanguage();

    public final static String TAG = "c";


    public static String getString(Context ctx, final String key) {
        final String lang = Locale.getDefault().getLanguage();
        // A failed load is only logged, and the lookup below then searches whatever lines
        // loadStrings left behind, giving null when none match.
        if (cache == null || cache.size() == 0 || !lang.equalsIgnoreCase(language)) {
            try {
                cache = loadStrings(ctx);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        // The value comes from lines, not from cache; cache only decides whether to reload.
        String value = findValue(key);
        Logger.debug(TAG + ": get: KEY= " + key + ", VALUE= " + value);
        return value;
    }


    private static String findValue(String key) {
        // The key is placed into the regex unescaped, after a word boundary, and must be followed
        // directly by "=". The lazy group together with \s*$ trims the value's surrounding spaces.
        // Example: the line "A_TITLE=  Hello " with key A_TITLE gives "Hello". The first matching
        // line wins.
        Pattern r = Pattern.compile(String.format(Locale.getDefault(), "\\b(%s)=\\s*(.+?)\\s*$", key));
        int count = lines.size();
        for (int i = 0; i < count; i++) {
            Matcher m = r.matcher(lines.get(i));
            if (m.find()) {
                String group = m.group(0);
                String matchedKey = m.group(1), value = m.group(2);
                Logger.debug(group + "," + matchedKey + ":" + value);
                return value;
            }
        }
        return null;
    }

    /**
     * Checks only that the default file opens, not the language-specific one.
     */
    public static boolean isAssetsAvailable(Context context) {
        AssetManager mgr = context.getAssets();
        try {
            mgr.open("MobirooStrings.txt").close();
            return true;
        } catch (IOException e) {
            Logger.logException(e);
            Logger.error(TAG + ":isAssetsAvailable: FAILED TO DETECT DEFAULT ASSETS FILE [MobirooStrings.txt]: IOException: " + e);
        }
        return false;
    }

    protected static HashMap<String, String> loadStrings(Context context) throws IOException {
        final HashMap<String, String> texts = new HashMap<String, String>();
        // lines is cleared before anything can fail, so after an exception it holds only the lines
        // read up to that point.
        lines.clear();

        language = Locale.getDefault().getLanguage();
        AssetManager mgr = context.getAssets();

        // Example: a device language of fr gives the base name with _fr.txt appended. If that file
        // cannot be opened the default file is used, and if the default is missing too, its
        // IOException leaves this method.
        String filename = "MobirooStrings_" + language + ".txt";
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = mgr.open(filename);
        } catch (Exception e) {
            is = mgr.open("MobirooStrings.txt");
        }
        InputStreamReader inputreader = new InputStreamReader(is, Charset.forName("UTF-8"));
        reader = new BufferedReader(inputreader);

        String line;
        try {
            // Blank lines are skipped. A file with no other line makes line null and throws here.
            // A line without "=" makes indexOf return -1 and substring throw. Both are rethrown as
            // IOException.
            line = reader.readLine();
            while (line != null && line.trim().length() == 0) {
                line = reader.readLine();
            }
            Logger.debug(TAG + ": loadMobirooStrings: Line Length = " + line.length());
            String key = line.substring(0, line.indexOf("="));
            String value = line.substring(line.indexOf("=") + 1, line.length());
            texts.put(key.trim(), value.trim());
            Logger.debug(TAG + ": loadMobirooStrings: (key,value)= (" + key + ", " + value + ")");
            lines.add(line);
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0) {
                    continue;
                }
                key = line.substring(0, line.indexOf("="));
                value = line.substring(line.indexOf("=") + 1, line.length());
                texts.put(key.trim(), value.trim());
                lines.add(line);
            }
        } catch (Exception e) {
            // Any parse failure becomes an IOException that carries the original exception's text,
            // which getString then logs.
            throw new IOException(e.toString());
        } finally {
            // Closes the asset stream whether reading succeeded or failed.
            if (is != null) {
                is.close();
            }
        }


        return texts;
    }


}
