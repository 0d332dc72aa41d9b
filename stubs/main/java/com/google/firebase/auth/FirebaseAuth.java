/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication, not served by any
 * registry). Accounts live in a local JSON file, firebase-auth.json, in the directory the system
 * property "firebase.standin.dir" names, else in the app's files directory, so the signed-in user
 * survives a restart as with the real SDK. Anonymous sign-in creates an account with a random
 * uid; credential sign-in finds or creates the account keyed by the credential's provider and
 * token. Every call reads the file afresh and every change writes it back.
 */
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Iterator;

public class FirebaseAuth {

    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static FirebaseAuth instance;
    private final SecureRandom random = new SecureRandom();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        JSONObject store = load();
        String uid = store.optString("currentUser", null);
        return uid != null && store.optJSONObject("users").has(uid) ? new FirebaseUser(uid) : null;
    }

    /**
     * Always creates a new anonymous account, whereas Firebase returns the anonymous user already
     * signed in.
     */
    public synchronized Task<AuthResult> signInAnonymously() {
        return signIn("anonymous", null);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return signIn(credential.provider, credential.token);
    }

    private Task<AuthResult> signIn(String provider, String token) {
        try {
            JSONObject store = load();
            JSONObject users = store.getJSONObject("users");
            String uid = null;
            // Matching is on the exact token string, so a new Facebook access token for the same
            // person gives a new uid; Firebase keys the account by the Facebook user.
            if (token != null) {
                for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                    String key = it.next();
                    JSONObject account = users.getJSONObject(key);
                    if (provider.equals(account.optString("provider")) && token.equals(account.optString("token"))) {
                        uid = key;
                    }
                }
            }
            if (uid == null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 28; i++) {
                    sb.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
                }
                uid = sb.toString();
                JSONObject account = new JSONObject();
                account.put("provider", provider);
                if (token != null) {
                    account.put("token", token);
                }
                users.put(uid, account);
            }
            store.put("currentUser", uid);
            save(store);
            final FirebaseUser user = new FirebaseUser(uid);
            return Tasks.forResult((AuthResult) () -> user);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    synchronized boolean hasUser(String uid) {
        return load().optJSONObject("users").has(uid);
    }

    synchronized void deleteUser(String uid) throws Exception {
        JSONObject store = load();
        store.getJSONObject("users").remove(uid);
        if (uid.equals(store.optString("currentUser", null))) {
            store.remove("currentUser");
        }
        save(store);
    }

    private static File file() {
        String dir = System.getProperty("firebase.standin.dir");
        if (dir == null) {
            Application app = ActivityThread.currentApplication();
            dir = app != null ? app.getFilesDir().getPath() : System.getProperty("java.io.tmpdir");
        }
        return new File(dir, "firebase-auth.json");
    }

    private static JSONObject load() {
        try {
            File f = file();
            JSONObject store = f.exists() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
            if (!store.has("users")) {
                store.put("users", new JSONObject());
            }
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file(), e);
        }
    }

    private static void save(JSONObject store) throws Exception {
        File f = file();
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
    }
}
