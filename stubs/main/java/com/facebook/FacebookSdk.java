/*
 * Stand-in for the Facebook sign-in and Graph service (the Facebook SDK for Android and the
 * servers behind it; no registry serves them), reduced to what the game's Android adapter calls.
 * Its users live in facebook/users.json in the app's files directory:
 *   {"testUser": "<id>",
 *    "users": [{"id": "<id>", "name": "...", "picture": "<file beside users.json>",
 *               "friends": ["<id>", ...], ...}, ...]}
 * logInWithReadPermissions signs in the test user and hands out that user's access token, issued
 * once and kept in the app's preferences (a long-lived token: the same user gets the same token
 * again). executeGraphRequest answers "me" and "me/friends" from the file, with the requested
 * fields, in the Graph API's JSON shape (an "error" object when it refuses). Picture URLs point at
 * a small HTTP server on the loopback address that serves the picture files, of any size. Every
 * call reads the file afresh.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class FacebookSdk {

    private static Context context;
    private static String applicationId;
    private static String currentAccessToken;
    private static ServerSocket pictureServer;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context appContext, String appId) {
        if (appId == null) {
            throw new IllegalArgumentException("A Facebook app id must be set.");
        }
        context = appContext.getApplicationContext();
        applicationId = appId;
    }

    /** The token of the signed-in user, or null when nobody is signed in. */
    public static synchronized String getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Signs in the file's test user with the given permissions and returns the access token. */
    public static synchronized String logInWithReadPermissions(Collection<String> permissions) throws IOException, JSONException {
        JSONObject file = readUsers();
        JSONObject user = findUser(file, file.optString("testUser", null));
        if (user == null) {
            throw new IllegalStateException("No test user in " + usersFile());
        }
        String id = user.getString("id");
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token." + id, null);
        if (token == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder("EAA");
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            token = sb.toString();
        }
        prefs.edit().putString("token." + id, token)
                .putString("permissions." + id, TextUtils.join(",", permissions)).apply();
        currentAccessToken = token;
        return token;
    }

    public static synchronized void logOut() {
        currentAccessToken = null;
    }

    /**
     * Answers a Graph read for the token's user. Parameters: "fields" (comma separated, a field's
     * modifiers such as .width(60) are ignored) and, for edges, "limit".
     */
    public static String executeGraphRequest(String accessToken, String graphPath, Map<String, String> parameters) throws IOException, JSONException {
        JSONObject file = readUsers();
        JSONObject user = null;
        if (accessToken != null) {
            JSONArray users = file.getJSONArray("users");
            for (int i = 0; i < users.length() && user == null; i++) {
                String id = users.getJSONObject(i).getString("id");
                if (accessToken.equals(prefs().getString("token." + id, null))) {
                    user = users.getJSONObject(i);
                }
            }
        }
        if (user == null) {
            return error("Invalid OAuth access token.", "OAuthException", 190);
        }
        List<String> fields = parseFields(parameters.get("fields"));
        if (graphPath.equals("me")) {
            return node(user, fields).toString();
        }
        if (graphPath.equals("me/friends")) {
            JSONArray data = new JSONArray();
            List<String> granted = Arrays.asList(prefs().getString("permissions." + user.getString("id"), "").split(","));
            JSONArray friendIds = user.optJSONArray("friends");
            int limit = parameters.containsKey("limit") ? Integer.parseInt(parameters.get("limit")) : Integer.MAX_VALUE;
            for (int i = 0; granted.contains("user_friends") && friendIds != null && i < friendIds.length() && data.length() < limit; i++) {
                JSONObject friend = findUser(file, friendIds.getString(i));
                if (friend != null) {
                    data.put(node(friend, fields));
                }
            }
            return new JSONObject().put("data", data)
                    .put("summary", new JSONObject().put("total_count", data.length())).toString();
        }
        return error("Unknown path components: /" + graphPath, "OAuthException", 2500);
    }

    private static JSONObject node(JSONObject user, List<String> fields) throws IOException, JSONException {
        JSONObject node = new JSONObject().put("id", user.getString("id"));
        for (String field : fields) {
            if (field.equals("picture")) {
                String picture = user.optString("picture", null);
                node.put("picture", new JSONObject().put("data", new JSONObject()
                        .put("url", pictureUrl(picture != null ? picture : ""))
                        .put("is_silhouette", picture == null)));
            } else if (!field.equals("friends") && user.has(field)) {
                node.put(field, user.get(field));
            }
        }
        return node;
    }

    private static List<String> parseFields(String fields) {
        List<String> names = new ArrayList<>();
        if (fields != null) {
            for (String field : fields.split(",")) {
                names.add(field.trim().split("[.(]")[0]);
            }
        }
        return names;
    }

    private static String error(String message, String type, int code) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message)
                .put("type", type).put("code", code)).toString();
    }

    private static JSONObject findUser(JSONObject file, String id) throws JSONException {
        JSONArray users = file.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("id").equals(id)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static File folder() {
        if (context == null) {
            throw new IllegalStateException("The Facebook SDK has not been initialized.");
        }
        return new File(context.getFilesDir(), "facebook");
    }

    private static File usersFile() {
        return new File(folder(), "users.json");
    }

    private static JSONObject readUsers() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(usersFile().toPath()), StandardCharsets.UTF_8));
    }

    private static SharedPreferences prefs() {
        // Tokens are issued per app, as the service does.
        return context.getSharedPreferences("facebook-standin-" + applicationId, Context.MODE_PRIVATE);
    }

    /** The URL the picture server answers for a file beside users.json; started on first use. */
    private static synchronized String pictureUrl(String path) throws IOException {
        if (pictureServer == null) {
            final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            final File root = folder().getCanonicalFile();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try (Socket socket = server.accept()) {
                            servePicture(socket, root);
                        } catch (IOException e) {
                            if (server.isClosed()) {
                                return;
                            }
                        }
                    }
                }
            }, "facebook-pictures");
            thread.setDaemon(true);
            thread.start();
            pictureServer = server;
        }
        return "http://" + pictureServer.getInetAddress().getHostAddress() + ":" + pictureServer.getLocalPort() + "/" + path;
    }

    private static void servePicture(Socket socket, File root) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String[] request = String.valueOf(in.readLine()).split(" ");
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
        }
        File file = null;
        if (request.length >= 2 && request[0].equals("GET")) {
            file = new File(root, URLDecoder.decode(request[1], "UTF-8")).getCanonicalFile();
        }
        OutputStream out = socket.getOutputStream();
        if (file != null && file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
            byte[] body = Files.readAllBytes(file.toPath());
            String type = file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
        } else {
            out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        out.flush();
    }
}
