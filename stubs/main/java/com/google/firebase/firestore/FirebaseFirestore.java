/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore, not served by any
 * registry). The "server" is a local JSON file, firestore.json, in the directory the system
 * property "firebase.standin.dir" names, else in the app's files directory: documents are kept
 * per collection and id and survive a restart. Every read loads the file afresh and every write
 * stores it back. Data comes back as the real SDK gives it: whole numbers as Long, lists as
 * ArrayList, maps as HashMap.
 */
package com.google.firebase.firestore;

import android.app.ActivityThread;
import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;
    private FirebaseFirestoreSettings settings;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The stored fields of a document, or null when it does not exist. */
    synchronized Map<String, Object> read(String collection, String id) throws Exception {
        JSONObject docs = load().optJSONObject(collection);
        JSONObject doc = docs != null ? docs.optJSONObject(id) : null;
        return doc != null ? (Map<String, Object>) fromJson(doc) : null;
    }

    synchronized void write(String collection, String id, Map<String, Object> data) throws Exception {
        JSONObject store = load();
        JSONObject docs = store.optJSONObject(collection);
        if (docs == null) {
            docs = new JSONObject();
            store.put(collection, docs);
        }
        docs.put(id, toJson(data));
        File f = file();
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static File file() {
        String dir = System.getProperty("firebase.standin.dir");
        if (dir == null) {
            Application app = ActivityThread.currentApplication();
            dir = app != null ? app.getFilesDir().getPath() : System.getProperty("java.io.tmpdir");
        }
        return new File(dir, "firestore.json");
    }

    private static JSONObject load() throws Exception {
        File f = file();
        return f.exists() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
    }

    private static Object toJson(Object value) throws Exception {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof Map) {
            JSONObject obj = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                obj.put(String.valueOf(e.getKey()), toJson(e.getValue()));
            }
            return obj;
        } else if (value instanceof Collection) {
            JSONArray arr = new JSONArray();
            for (Object o : (Collection<?>) value) {
                arr.put(toJson(o));
            }
            return arr;
        }
        return value;
    }

    private static Object fromJson(Object value) throws Exception {
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, fromJson(obj.get(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                list.add(fromJson(arr.get(i)));
            }
            return list;
        } else if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        return value;
    }
}
