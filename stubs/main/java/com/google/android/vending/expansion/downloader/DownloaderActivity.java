/*
 * Stand-in for Google Play's APK expansion downloader (its DownloaderService and the activity that
 * drives it), which no package registry serves. Instead of downloading, it copies the expansion
 * files (<kind>.<version>.<package>.obb) from a local folder into the app's OBB folder. The folder
 * is named by the system property "expansion.source", or else by the file "expansion-source" in the
 * app's files folder. It finishes with RESULT_OK once at least one file has been copied whole, and
 * with RESULT_CANCELED when no folder is named, it holds no such file, or a copy fails.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloaderActivity extends Activity {

    public static final String SOURCE_PROPERTY = "expansion.source";
    public static final String SOURCE_FILE = "expansion-source";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(copyExpansionFiles() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private File getSourceFolder() throws IOException {
        String path = System.getProperty(SOURCE_PROPERTY);
        File setting = new File(getFilesDir(), SOURCE_FILE);
        if (path == null && setting.isFile()) {
            BufferedReader reader = new BufferedReader(new FileReader(setting));
            try {
                path = reader.readLine();
            } finally {
                reader.close();
            }
        }
        return path == null ? null : new File(path.trim());
    }

    private boolean copyExpansionFiles() {
        try {
            File source = getSourceFolder();
            File[] files = source == null ? null : source.listFiles();
            if (files == null) {
                return false;
            }
            // Where Google Play puts the files and libGDX reads them.
            File obbFolder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + getPackageName());
            int copied = 0;
            for (File file : files) {
                String name = file.getName();
                if ((name.startsWith("main.") || name.startsWith("patch.")) && name.endsWith("." + getPackageName() + ".obb")) {
                    obbFolder.mkdirs();
                    File target = new File(obbFolder, name);
                    if (copy(file, target) != file.length()) {
                        target.delete();
                        return false;
                    }
                    copied++;
                }
            }
            return copied > 0;
        } catch (IOException e) {
            return false;
        }
    }

    private static long copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        long total = 0;
        try {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                total += n;
            }
        } finally {
            in.close();
            out.close();
        }
        return total;
    }
}
