/*
 * The cloud save as a guest plays: the anonymous sign-in on Play, a map's scores saved, and after a
 * relaunch the returning guest's Play goes on with the same account and reads the scores back.
 */
package com.prinovel.bts_world.canada.gbdatabase.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.prinovel.bts_world.canada.AppContext;

import device.Host;
import device.ShadowGpu;
import device.ShadowGpuSurfaceView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGpu.class, ShadowGpuSurfaceView.class})
public class CloudSaveTest {

    @Test
    public void guestScoresSurviveARelaunch() throws Exception {
        Host host = Host.start();
        host.framesUntil("GameScreen", 1500);
        host.frames(300);
        host.tap(360, 970);
        host.frames(120);
        host.tap(350, 638);
        host.framesUntil("LevelScreen", 900);
        AndroidGBDatabase database = database();
        String uid = database.currentUser.getUid();
        assertEquals(uid, AppContext.getUniqueId());
        database.updateLevelScore(1, 1234);
        database.saveEntity();

        // The app started again over the same files: Play now continues the saved guest.
        Host again = Host.start();
        again.framesUntil("GameScreen", 1500);
        again.frames(300);
        again.tap(360, 970);
        again.framesUntil("LevelScreen", 900);
        assertEquals("LevelScreen", again.screenName());
        AndroidGBDatabase relaunched = database();
        assertNotSame(database, relaunched);
        assertEquals(uid, relaunched.currentUser.getUid());
        assertEquals(1234, relaunched.getLevelScore(1));
        // A guest's scores wait in the offline store, flagged for upload after a Facebook sign-in.
        assertTrue(AppContext.hasPendingEntities());
    }

    /** The database the running game built: WorldGame.gameServices, GameServices.serverApi. */
    private static AndroidGBDatabase database() throws ReflectiveOperationException {
        Object game = Gdx.app.getApplicationListener();
        Field services = game.getClass().getDeclaredField("gameServices");
        services.setAccessible(true);
        Object gameServices = services.get(game);
        Field serverApi = gameServices.getClass().getDeclaredField("serverApi");
        serverApi.setAccessible(true);
        return (AndroidGBDatabase) serverApi.get(gameServices);
    }
}
