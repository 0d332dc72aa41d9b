/*
 * Permissions refused at the start: the player is told, and the app closes.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Host;
import device.ShadowGpu;
import device.ShadowGpuSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGpu.class, ShadowGpuSurfaceView.class})
public class PermissionRefusedTest {

    @Test
    public void refusedPermissionsCloseTheApp() {
        Host host = Host.start();
        // Set straight after start and before any frame runs, so the permission request made
        // during startup is refused.
        host.allowPermissions = false;
        // Stops as soon as the activity is finishing, or after 1500 frames; the assertion after
        // the loop catches the case where it never finishes.
        for (int i = 0; i < 1500 && !host.activity.isFinishing(); i++) {
            host.frames(1);
        }
        assertTrue(host.activity.isFinishing());
        // The latest toast must match this text exactly.
        assertEquals("Read & Write external storage permissions are not granted", ShadowToast.getTextOfLatestToast());
    }
}
