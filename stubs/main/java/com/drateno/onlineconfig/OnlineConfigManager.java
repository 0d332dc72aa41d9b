/*
 * Stand-in for the ad SDK's online-parameter manager. Instead of asking a server it reads the
 * parameters from the local file drateno_onlineconfig.json in the app's files directory, a JSON
 * object of names to values (a nested array or object is kept as its JSON text). Without that
 * file every get answers its default. Listeners hear the result once init has run: code 0 and an
 * empty error when the parameters were obtained, -1 and the reason when the file could not be
 * read.
 */
package com.drateno.onlineconfig;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OnlineConfigManager {

    public static final String FILE_NAME = "drateno_onlineconfig.json";

    private static final OnlineConfigManager instance = new OnlineConfigManager();

    private final Map<String, String> params = new HashMap<String, String>();
    private final List<OnlineConfigListener> listeners = new ArrayList<OnlineConfigListener>();
    private boolean loaded = false;
    private int code;
    private String error;

    public static OnlineConfigManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context, String appKey) {
        params.clear();
        code = 0;
        error = "";
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                    String key = keys.next();
                    params.put(key, json.getString(key));
                }
            } catch (Exception e) {
                code = -1;
                error = "" + e.getMessage();
            }
        }
        loaded = true;
        for (OnlineConfigListener listener : new ArrayList<OnlineConfigListener>(listeners)) {
            listener.onResult(code, error);
        }
    }

    /**
     * A listener added after init hears the result at once.
     */
    public synchronized void addListener(OnlineConfigListener listener) {
        listeners.add(listener);
        if (loaded) listener.onResult(code, error);
    }

    public synchronized String get(String key, String defaultValue) {
        String value = params.get(key);
        return value == null ? defaultValue : value;
    }
}
