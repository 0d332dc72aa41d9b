/*
 * The host's part (the Android device around the app), not the game. Boots the real AndroidLauncher
 * under Robolectric and plays the device: it drives the renderer on the main thread (a 720x1280
 * surface, one onDrawFrame a frame; a frame is 16 ms on the wall clock, on Robolectric's clock, where
 * the main looper runs what falls due, and in libGDX's frame time), puts touches on the game view and
 * the back key to the activity, and reports the libGDX screen and the new log lines. Serves Play (the
 * terminal) and tests, which run under RobolectricTestRunner with
 * @Config(shadows = {ShadowGpu.class, ShadowGpuSurfaceView.class}).
 */
package device;

import android.content.pm.PackageManager;
import android.os.Environment;
import java.util.Arrays;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import com.prinovel.bts_world.canada.gbexpansion.GBExpansionConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.robolectric.RuntimeEnvironment;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import com.prinovel.bts_world.canada.AndroidLauncher;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

public final class Host {
    public static final int WIDTH = 720, HEIGHT = 1280;
    /**
     * Time per frame. libGDX and the game read the wall clock (System.nanoTime, currentTimeMillis), so frames
     * are paced to it; Android's clock (SystemClock, the looper) is Robolectric's and moves only here.
     */
    public static final long FRAME_MS = 16;
    private static final String PACKAGE = "com.prinovel.bts_world.canada";
    private static final long FRAME_NS = FRAME_MS * 1000000L;
    /** Frames a finger rests on a tap, and moves in a drag (one frame each). */
    public static final int TAP_FRAMES = 3, DRAG_MOVES = 8;

    public final AndroidLauncher activity;
    private final AndroidGraphics graphics;
    /** The GL10 the renderer callbacks get; libGDX draws through GLES20 (the ShadowGpu stand-in). */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[]{GL10.class},
            (p, m, args) -> m.getReturnType() == String.class ? "OpenGL ES 2.0" : m.getReturnType() == int.class ? 0 : null);
    private int logsSeen;
    private ShadowActivity.PermissionsRequest answered;
    /** How the person answers a permission request. */
    public boolean allowPermissions = true;
    /** Set once the app has ended the process (System.exit); no frame runs after it. */
    public Integer exitStatus;
    private long downTime;
    private long frameDue;

    private Host(AndroidLauncher activity) {
        this.activity = activity;
        this.graphics = (AndroidGraphics) activity.getGraphics();
    }

    /** Starts the app: the activity up to resumed, then the GL surface, where the game's create() runs. */
    public static Host start() {
        // Robolectric's MediaPlayer reads no files: every data source is an hour long and prepares at once
        // (it restarts a looping track twice over at each end, so a short one floods the looper).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        installExpansionFiles();
        installFacebookAccount();
        catchExit();
        Host host = new Host(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
        host.graphics.onSurfaceCreated(host.gl, null);
        host.graphics.onSurfaceChanged(host.gl, WIDTH, HEIGHT);
        ShadowLooper.idleMainLooper();
        return host;
    }

    /**
     * The device as the store leaves it: the app's main and patch expansion files stand in its OBB
     * folder (empty archives: every file the game reads comes from its assets).
     */
    private static void installExpansionFiles() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + PACKAGE);
        obb.mkdirs();
        for (String name : new String[]{"main." + GBExpansionConfig.EX_FILE_MAIN_VERSION,
                "patch." + GBExpansionConfig.EX_FILE_PATCH_VERSION}) {
            File file = new File(obb, name + "." + PACKAGE + ".obb");
            if (file.exists()) continue;
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
                zip.putNextEntry(new ZipEntry("expansion"));
                zip.closeEntry();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * The person's Facebook account as the Facebook stand-in keeps it (facebook/users.json in the app's
     * files folder): the person and one friend, each with a picture.
     */
    private static void installFacebookAccount() {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "facebook");
        File users = new File(folder, "users.json");
        if (users.exists()) return;
        try {
            folder.mkdirs();
            ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "me.png"));
            ImageIO.write(new BufferedImage(70, 70, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "friend.png"));
            Files.write(users.toPath(), ("{\"testUser\": \"100\", \"users\": ["
                    + "{\"id\": \"100\", \"name\": \"Pat Player\", \"picture\": \"me.png\", \"friends\": [\"200\"]},"
                    + "{\"id\": \"200\", \"name\": \"Sam Friend\", \"picture\": \"friend.png\", \"friends\": [\"100\"]}]}").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs n frames: Android's clock moves on by a frame and posted work that falls due runs, the wall
     * clock is let reach the frame, and the frame is drawn. libGDX's frame time is set to one frame, so the
     * time spent waiting between commands does not reach the game as one long frame.
     */
    public void frames(int n) {
        for (int i = 0; i < n && exitStatus == null; i++) {
            try {
                ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
                answerPermissionRequest();
                for (long wait; (wait = frameDue - System.nanoTime()) > 0; ) LockSupport.parkNanos(wait);
                frameDue = System.nanoTime() + FRAME_NS;
                setLastFrameTime(System.nanoTime() - FRAME_NS);
                graphics.onDrawFrame(gl);
            } catch (Exit exit) {
                exitStatus = exit.status;
            }
        }
    }

    /**
     * The person at the device answers the app's permission request: allow (the default) or deny,
     * as allowPermissions says; the answer reaches the activity as Android delivers it.
     */
    private void answerPermissionRequest() {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        if (allowPermissions) Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The process ending (System.exit), caught so the host and its tests see it and stay up. */
    static final class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private static void catchExit() {
        if (System.getSecurityManager() != null) return;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Only the app's own exits are caught; the test runner still ends its JVM.
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.prinovel.")) throw new Exit(status);
                }
            }
        });
    }

    /** Runs frames until the named screen is current, at most max of them. */
    public void framesUntil(String screen, int max) {
        for (int i = 0; i < max && !screenName().equals(screen); i++) frames(1);
    }

    private void setLastFrameTime(long time) {
        try {
            Field field = AndroidGraphics.class.getDeclaredField("lastFrameTime");
            field.setAccessible(true);
            field.setLong(graphics, time);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finger down at (x, y) for a few frames, then up; one frame more delivers the up. */
    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(TAP_FRAMES);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    /** A finger down at (x1, y1), moved in even steps to (x2, y2), a frame each, then up. */
    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= DRAG_MOVES; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / DRAG_MOVES, y1 + (y2 - y1) * i / DRAG_MOVES);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    /** The back key, down and up, into the activity as the device sends it: the focused view first, then onKeyUp/onBackPressed. */
    public void back() {
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        frames(1);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        gameView().dispatchTouchEvent(event);
        event.recycle();
    }

    public View gameView() {
        return graphics.getView();
    }

    /** The libGDX Game's current screen, or null. */
    public Screen screen() {
        ApplicationListener listener = Gdx.app.getApplicationListener();
        return listener instanceof Game ? ((Game) listener).getScreen() : null;
    }

    public String screenName() {
        Screen screen = screen();
        return screen == null ? "none" : screen.getClass().getSimpleName();
    }

    /** The log lines (libGDX and android.util.Log) since the last call, as "tag: msg". */
    public List<String> newLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : logs.subList(Math.min(logsSeen, logs.size()), logs.size())) {
            String line = item.tag + ": " + item.msg;
            if (item.throwable != null) {
                StringWriter trace = new StringWriter();
                item.throwable.printStackTrace(new PrintWriter(trace));
                line += "\n" + trace.toString().stripTrailing();
            }
            lines.add(line);
        }
        logsSeen = logs.size();
        return lines;
    }
}
