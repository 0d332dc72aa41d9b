/*
 * The friends' leader table on the level-start panel: logged in with Facebook, the friend's score
 * for level 1, saved in the cloud by the friend's game, stands in the panel's table with the
 * friend's name. The player's Play and the level won: its score is written to the player's map
 * record in the cloud and in the local store, and its stars to the user record.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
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
    }

    private static Map<String, Object> document(String collection, String id) {
        return FirebaseFirestore.getInstance().collection(collection).document(id).get(Source.SERVER).getResult().getData();
    }
}
