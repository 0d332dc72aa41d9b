/*
 * The friends' leader table on the level-start panel: logged in with Facebook, the friend's score
 * for level 1, saved in the cloud by the friend's game, stands in the panel's table with the
 * friend's name. The player's Play and the level won: its score is written to the player's map
 * record in the cloud and in the local store, and its stars to the user record. Map 1's last level
 * won then leads to map 2, where the friend has no score document: the map opens, without the friend.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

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
public class FriendLeadersTest {

    @Test
    public void friendsScoreIsInTheLevelPanel() {
        Host host = Host.start();
        // The friend's game saved its map 1 scores: 5000 on level 1.
        Map<String, Object> scores = new HashMap<>();
        scores.put("uID", "200");
        for (int i = 1; i <= 60; i++) scores.put("s" + i, i == 1 ? 5000 : 0);
        FirebaseFirestore.getInstance().collection("mS1").document("200GB01").set(scores);

        host.framesUntil("GameScreen", 1500);
        host.frames(300);
        Journey.facebookLogin(host);
        LevelScreen map = Journey.signedInMap(host);
        host.tap(100, 1205);
        host.frames(120);
        assertTrue(map.pauseOpen);
        LeaderBoard panel = map.pauseScreen;
        int rank = java.util.Arrays.asList(panel.highScoreNames[0]).indexOf("Sam Friend");
        assertTrue(rank >= 0);
        assertEquals(5000, panel.highScores[0][rank]);

        host.tap(360, 770);
        host.framesUntil("AnimatedSprite", 300);
        LevelWinTest.win(host, (AnimatedSprite) host.screen());
        int score = ChainResolver.scoreTotal;
        String id = AppContext.getUniqueId();
        assertEquals(score, ((Number) document("mS1", id + "GB01").get("s1")).intValue());
        assertEquals(AppContext.config.stars[0][0], ((Number) ((java.util.List<?>) document("users", id).get("st1")).get(0)).intValue());
        AppContext.loadOfflineMap(1);
        assertEquals(score, AppContext.getOfflineScores()[0]);

        // Map 1's last level won (levels 2 to 7 won before): map 2, where the friend has no score
        // document (never played it), opens with no friend in its table.
        Journey.map(host);
        host.back();
        host.frames(120);
        AppContext.config.maxLevel = 8;
        LevelWinTest.win(host, Journey.level(host, 160, 715));
        assertEquals(2, AppContext.config.map);
        assertFalse(java.util.Arrays.asList(AppContext.game.gameServices.getDatabase().getHighScoreNames()[0]).contains("Sam Friend"));
    }

    private static Map<String, Object> document(String collection, String id) {
        return FirebaseFirestore.getInstance().collection(collection).document(id).get(Source.SERVER).getResult().getData();
    }
}
