/*
 * Logging in with Facebook from the title screen: Login, the privacy notice accepted, the sign-in,
 * the profile and the friends with their pictures from the Facebook stand-in, the token handed on
 * to the cloud sign-in, then Play and the world map; logging out from the map's settings; and
 * logging in again there with a profile picture and a friend's picture over 50 KB.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

import device.Host;
import device.ShadowGpu;
import device.ShadowGpuSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGpu.class, ShadowGpuSurfaceView.class})
public class FacebookLoginTest {

    @Test
    public void loginReachesTheMapAndLogsOut() throws IOException {
        Host host = Journey.title();
        // Sign-in, profile, friends and their pictures, cloud sign-in.
        Journey.facebookLogin(host);

        WorldGame game = (WorldGame) Gdx.app.getApplicationListener();
        FacebookManager fb = game.facebookManager;
        assertTrue(game.isLoggedIn());
        assertEquals("Pat Player", fb.selfLabel);
        assertEquals(50, fb.currentPicture.getRegionWidth());
        assertArrayEquals(new String[]{"200"}, fb.friendIds);
        assertEquals("Sam Friend", fb.friendNamesById.get("200"));
        assertEquals(70, game.getFriendProfileRegions()[0].getRegionWidth());
        assertTrue(game.gameServices.getDatabase().isFriendsAvailable());
        // The cloud user is the account the Facebook token signs into.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), FirebaseAuth.getInstance().signInWithCredential(
                FacebookAuthProvider.getCredential(fb.facebook.getAccessToken().getToken())).getResult().getUser().getUid());

        // The signed-in message closed, then Play.
        Journey.signedInMap(host);
        assertEquals("LevelScreen", host.screenName());

        // Log out: the settings tab, its Facebook row.
        host.tap(295, 1237);
        host.frames(60);
        host.tap(360, 679);
        host.frames(300);
        assertFalse(game.isLoggedIn());
        assertNull(fb.facebook.getAccessToken());

        // New pictures over 50 KB (seeded noise does not compress), then the same row logs in again.
        File folder = new File(host.activity.getFilesDir(), "facebook");
        Random random = new Random(65);
        int[] widths = {300, 320};
        String[] names = {"me.png", "friend.png"};
        for (int i = 0; i < 2; i++) {
            BufferedImage picture = new BufferedImage(widths[i], widths[i], BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < widths[i]; y++) {
                for (int x = 0; x < widths[i]; x++) {
                    picture.setRGB(x, y, random.nextInt());
                }
            }
            ImageIO.write(picture, "png", new File(folder, names[i]));
            assertTrue(new File(folder, names[i]).length() > 50 * 1024);
        }
        host.tap(360, 679);
        host.frames(300);
        assertTrue(game.isLoggedIn());
        assertEquals(300, fb.currentPicture.getRegionWidth());
        assertEquals(320, game.getFriendProfileRegions()[0].getRegionWidth());
    }
}
