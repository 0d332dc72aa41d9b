/*
 * The friends' leader table on the level-start panel: logged in with Facebook, the friend's score
 * for level 1, saved in the cloud by the friend's game, stands in the panel's table with the
 * friend's name.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.firestore.FirebaseFirestore;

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
    }
}
