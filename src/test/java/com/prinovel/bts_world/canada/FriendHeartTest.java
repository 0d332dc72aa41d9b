/*
 * Hearts between Facebook friends on the world map: the friend's heart waits in the player's
 * message box at the next launch; on the map's message page the player sends a heart back, which
 * lands in the friend's box in the cloud and can't be sent again the same day, then accepts the
 * friend's heart, which adds a heart and removes the message from the box, in the cloud too.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.prinovel.bts_world.canada.gbdatabase.common.PlatformServices;

import device.Host;
import device.ShadowGpu;
import device.ShadowGpuSurfaceView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGpu.class, ShadowGpuSurfaceView.class})
public class FriendHeartTest {

    private static Map<String, Object> messageBox(String id) {
        return FirebaseFirestore.getInstance().collection("mB").document(id + "gbm").get(Source.SERVER).getResult().getData();
    }

    @Test
    public void heartIsSentToAFriendAndTheFriendsHeartAccepted() {
        Host host = Journey.title();
        Journey.facebookLogin(host);

        // The friend's game made the friend's box (empty, like the player's) at its first login,
        // and its sendAHeart put the friend's id into the first free slot of the player's box.
        Map<String, Object> friendBox = new HashMap<>(messageBox("100"));
        FirebaseFirestore.getInstance().collection("mB").document("200gbm").set(friendBox);
        Map<String, Object> playerBox = messageBox("100");
        playerBox.put("m1", "200");
        FirebaseFirestore.getInstance().collection("mB").document("100gbm").set(playerBox);

        // Level 1 won since: a player still at map 1 level 1 counts as new at every sign-in and gets an empty box.
        AppContext.config.maxLevel = 2;
        AppContext.saveSettings();
        // The next launch, signed in from the start: the box is read again.
        AppContext.config = new AppContext.Config();
        host = Journey.title();
        LevelScreen map = Journey.signedInMap(host);
        WorldGame game = (WorldGame) Gdx.app.getApplicationListener();
        PlatformServices database = game.gameServices.getDatabase();
        assertEquals("200", game.gameServices.getMessageBox()[0]);
        assertTrue(database.canSendAHeartToFriend("200"));

        // The message page: the friend's row, its accept button and its send button.
        host.tap(415, 1237);
        host.frames(120);
        assertTrue(map.dialogOpen);
        host.tap(565, 375);
        host.frames(120);
        assertEquals("100", messageBox("200").get("m1"));
        assertFalse(database.canSendAHeartToFriend("200"));
        host.tap(565, 375);
        host.frames(120);
        assertArrayEquals(new String[]{"200"}, database.getHeartSentFriends());

        int hearts = AppContext.config.hearts;
        host.tap(435, 375);
        host.frames(60);
        assertEquals(hearts + 1, AppContext.config.hearts);
        assertEquals("null", game.gameServices.getMessageBox()[0]);
        // Closing saves the box.
        host.tap(612, 263);
        host.frames(120);
        assertFalse(map.dialogOpen);
        assertEquals("null", messageBox("100").get("m1"));
    }
}
