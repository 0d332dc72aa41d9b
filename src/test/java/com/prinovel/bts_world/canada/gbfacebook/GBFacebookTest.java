/*
 * The Facebook service chain as FacebookManager and its callbacks drive it, through the local
 * stand-in: GBFacebookSystem loads the Android adapter, the test user signs in, "me" and
 * "me/friends" answer from the users file, the pictures download over loopback and decode, and
 * the token is handed on to the cloud sign-in, giving the same account at the next sign-in.
 */
package com.prinovel.bts_world.canada.gbfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.JsonValue;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.prinovel.bts_world.canada.gbfacebook.android.AndroidGBFacebook;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sets up a libGDX activity with its native code loaded, writes a users file and two PNG pictures
 * under the app's files folder, then drives sign-in, two Graph requests, picture downloads, the
 * cloud sign-in and sign-out against them.
 */
@RunWith(RobolectricTestRunner.class)
public class GBFacebookTest {

    /** Collects one callback outcome; Graph answers arrive on the adapter's worker thread. */
    static class Outcome implements GBFacebookCallback {
        /**
         * A latch of one lets await return on the first callback; a second callback would
         * overwrite value without being waited for.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Object value;

        /**
         * Each callback stores a different type (Result, GBFacebookError, the string "cancel",
         * Throwable), so callers tell the outcome apart with instanceof.
         */
        public void onSuccess(Result result) { value = result; done.countDown(); }
        public void onError(GBFacebookError error) { value = error; done.countDown(); }
        public void onCancel() { value = "cancel"; done.countDown(); }
        public void onFail(Throwable t) { value = t; done.countDown(); }

        Object await() throws InterruptedException {
            // Wrapping await in assertTrue makes a callback that never comes fail the test after
            // 10 seconds instead of hanging it.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return value;
        }
    }

    private AndroidApplication activity;
    private File folder;
    /**
     * The same permissions are asked for at both sign-ins.
     */
    private final Array<String> permissions = new Array<>(new String[] {"public_profile", "user_friends", "email"});

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AndroidApplication.class).create().get();
        activity.setApplicationLogger(new AndroidApplicationLogger());
        Gdx.app = activity;
        Gdx.files = new DefaultAndroidFiles(activity.getAssets(), activity, true);
        // Pixmap decodes images through libGDX native code, so without this load the Pixmap
        // constructors below fail.
        GdxNativesLoader.load();
        // User 100 is the test user with friends 200 and 300; user 300 has no picture, which the
        // silhouette check relies on.
        folder = new File(activity.getFilesDir(), "facebook");
        new File(folder, "pictures").mkdirs();
        // The picture sizes equal the widths asked for in the "me" (60) and "me/friends" (70)
        // fields, so the decoded width shows which file was served.
        writePng("pictures/ann.png", 60);
        writePng("pictures/bo.png", 70);
        Files.write(new File(folder, "users.json").toPath(), ("{\"testUser\": \"100\", \"users\": ["
                + "{\"id\": \"100\", \"name\": \"Ann Test\", \"picture\": \"pictures/ann.png\", \"friends\": [\"200\", \"300\"]},"
                + "{\"id\": \"200\", \"name\": \"Bo Friend\", \"picture\": \"pictures/bo.png\", \"friends\": [\"100\"]},"
                + "{\"id\": \"300\", \"name\": \"Cy Nopic\", \"friends\": [\"100\"]}]}").getBytes(StandardCharsets.UTF_8));
    }

    private void writePng(String name, int size) throws Exception {
        // A blank ARGB image; only its size is checked later.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", new File(folder, name));
    }

    /**
     * Sends one request and waits; any outcome other than a JsonResult fails, with the outcome as
     * the assertion message.
     */
    private JsonValue graph(GBFacebook fb, GBFacebookGraphRequest request) throws Exception {
        Outcome outcome = new Outcome();
        fb.newGraphRequest(request, outcome);
        Object value = outcome.await();
        assertTrue(String.valueOf(value), value instanceof JsonResult);
        return ((JsonResult) value).getJsonValue();
    }

    /** Reads a picture the way ImageFetchTask does. */
    private static byte[] download(String url) throws Exception {
        // For a URL with no file behind it, HttpURLConnection.getInputStream throws
        // FileNotFoundException on the not-found answer, which the silhouette case expects.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void configReadsTheAppIdFromTheAsset() {
        // The default config must end up with an app id different from the placeholder constant.
        assertFalse(GBFacebookConfig.PLACEHOLDER_APP_ID.equals(new GBFacebookConfig().APP_ID));
    }

    @Test
    public void signInProfileFriendsPicturesAndTokenHandOver() throws Exception {
        GBFacebook fb = GBFacebookSystem.install(new GBFacebookConfig());
        assertTrue(fb instanceof AndroidGBFacebook);
        // The SDK is initialized before anything else, and nobody is signed in yet.
        fb.initializeFacebookSDK();
        assertFalse(fb.isSignedIn());

        Outcome signIn = new Outcome();
        fb.signIn(SignInMode.READ, permissions, true, signIn);
        String token = ((SignInResult) signIn.await()).getAccessToken().getToken();
        assertTrue(fb.isSignedIn());
        // The token in the sign-in result must be the one the adapter now holds as current.
        assertEquals(token, fb.getAccessToken().getToken());

        // SignInCallback's request, read as UserDataCallback reads it.
        JsonValue me = graph(fb, new GBFacebookGraphRequest().setNode("me").useCurrentAccessToken()
                .putField("fields", "id,name,picture.width(60).height(60)"));
        assertEquals("100", me.getString("id"));
        assertEquals("Ann Test", me.getString("name"));
        JsonValue picture = me.getChild("picture");
        // A user with a picture file is reported with is_silhouette false.
        assertFalse(picture.getBoolean("is_silhouette"));
        byte[] bytes = download(picture.getString("url"));
        // Decoding the downloaded bytes and getting width 60 shows that the URL served ann.png.
        Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
        assertEquals(60, pixmap.getWidth());
        pixmap.dispose();

        // FacebookManager.loadFriends' request, read as FriendsCallback reads it.
        JsonValue data = graph(fb, new GBFacebookGraphRequest().setNode("me/friends").useCurrentAccessToken()
                .putField("limit", "100").putField("fields", "name,picture.width(70).height(70)")).child();
        // The friends arrive in the response's first child; the two entries follow user 100's
        // friends list in order, Bo first.
        assertEquals(2, data.size);
        assertEquals("Bo Friend", data.get(0).getString("name"));
        bytes = download(data.get(0).getChild("picture").getString("url"));
        pixmap = new Pixmap(bytes, 0, bytes.length);
        assertEquals(70, pixmap.getWidth());
        pixmap.dispose();
        // Cy has no picture file, so he is marked as a silhouette but still gets a URL, and
        // fetching it must fail.
        JsonValue noPicture = data.get(1).getChild("picture");
        assertTrue(noPicture.getBoolean("is_silhouette"));
        try {
            download(noPicture.getString("url"));
            throw new AssertionError("a user without a picture has none to serve");
        } catch (FileNotFoundException expected) {
        }

        // The hand-over: the cloud sign-in takes the token, and the same user gets the same account.
        String uid = FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(
                fb.getAccessToken().getToken())).getResult().getUser().getUid();
        // After sign-out, a request with the current token must come back through onError, not
        // onSuccess or onFail.
        fb.signOut(true);
        assertFalse(fb.isSignedIn());
        Outcome refused = new Outcome();
        fb.newGraphRequest(new GBFacebookGraphRequest().setNode("me").useCurrentAccessToken(), refused);
        assertTrue(refused.await() instanceof GBFacebookError);

        Outcome again = new Outcome();
        // A second sign-in as the same test user must reach a result, and its token must lead the
        // cloud sign-in to the same uid as before, whether or not the token changed.
        fb.signIn(SignInMode.READ, permissions, false, again);
        assertNotNull(again.await());
        assertEquals(uid, FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(
                fb.getAccessToken().getToken())).getResult().getUser().getUid());
    }
}
