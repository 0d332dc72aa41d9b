/*
 * The host's part (the Android device around the app), not the game: the terminal. Starts the app
 * through Host inside Robolectric's sandbox and reads commands from standard input; after each it
 * prints the current screen and the new log lines. Started by main (see the README), which runs the
 * one test below; its name keeps surefire from running it with the tests.
 */
package device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGpu.class, ShadowGpuSurfaceView.class})
public class Play {
    static final String HELP = "commands:\n"
            + "  frames N                run N frames (" + Host.FRAME_MS + " ms each)\n"
            + "  tap X Y                 touch at X Y (" + Host.WIDTH + "x" + Host.HEIGHT + ", y down)\n"
            + "  drag X1 Y1 X2 Y2        touch at X1 Y1, move to X2 Y2, lift\n"
            + "  back                    the back key\n"
            + "  screen                  show the screen and new log lines\n"
            + "  quit";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Play.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Typed commands echo themselves; piped ones are echoed so the output reads as a transcript.
        boolean echo = System.console() == null;
        Host host = Host.start();
        report(host);
        while (true) {
            System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            if (line == null) return;
            if (echo) System.out.println(line);
            String[] word = line.trim().split("\\s+");
            int need = word[0].equals("frames") ? 1 : word[0].equals("tap") ? 2 : word[0].equals("drag") ? 4 : 0;
            int[] arg = new int[need];
            try {
                for (int i = 0; i < need; i++) arg[i] = Integer.parseInt(word[i + 1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                System.out.println(HELP);
                continue;
            }
            try {
                switch (word[0]) {
                    case "frames": host.frames(arg[0]); break;
                    case "tap": host.tap(arg[0], arg[1]); break;
                    case "drag": host.drag(arg[0], arg[1], arg[2], arg[3]); break;
                    case "back": host.back(); break;
                    case "screen": case "": break;
                    case "quit": case "exit": return;
                    default: System.out.println(HELP); continue;
                }
            } catch (Throwable t) {
                // The game threw in the host's call: show it and keep the device up.
                t.printStackTrace(System.out);
            }
            report(host);
        }
    }

    private static void report(Host host) {
        System.out.println("screen: " + host.screenName() + (host.exitStatus == null ? "" : " (the app exited)"));
        for (String line : host.newLog()) System.out.println(line);
    }
}
