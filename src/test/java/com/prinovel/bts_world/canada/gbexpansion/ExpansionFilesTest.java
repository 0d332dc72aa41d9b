/*
 * The expansion check as DownloadScreen starts it: GBExpansionSystem loads the Android adapter,
 * whole OBB files pass at once and are opened, and missing or cut-short ones send the player to the
 * downloader, whose stand-in copies them from a local folder or cancels, the result that ends the
 * game.
 */
package com.prinovel.bts_world.canada.gbexpansion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.google.android.vending.expansion.downloader.DownloaderActivity;
import com.prinovel.bts_world.canada.gbexpansion.android.AndroidGBExpansion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Each test builds a fresh Robolectric activity as the libGDX application, writes or damages OBB
 * zips, runs GBExpansionSystem.install and then startDownloaderActivity, and checks the flags left
 * on the shared config together with any activity started for a result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpansionFilesTest {

    /**
     * Gives the downloader's source folder in downloaderCopiesFromTheLocalFolder; JUnit deletes it
     * after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AndroidApplication activity;
    private GBExpansionConfig config;
    /**
     * Where the adapter is expected to find the files: Android/obb/<package> under the external
     * storage directory.
     */
    private File obbFolder;

    @Before
    public void setUp() {
        // The activity has to exist before Gdx.app and Gdx.files can point at it; both are static,
        // so each test replaces them with its own activity.
        activity = Robolectric.buildActivity(AndroidApplication.class).create().get();
        activity.setApplicationLogger(new AndroidApplicationLogger());
        Gdx.app = activity;
        Gdx.files = new DefaultAndroidFiles(activity.getAssets(), activity, true);
        // libGDX reads the OBB folder only from mounted storage, as a device has it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fresh config per test, because the adapter reports its outcome through flags on it,
        // and flags left over from one test would pass the next.
        config = new GBExpansionConfig();
        // With package "a.b" this is <external storage>/Android/obb/a.b, the folder that obbName's
        // file names are joined to.
        obbFolder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + activity.getPackageName());
    }

    @After
    public void tearDown() {
        // The source property is global to the JVM, so clearing it stops one test's local folder
        // from making a later test's downloader copy instead of cancel.
        System.clearProperty(DownloaderActivity.SOURCE_PROPERTY);
    }

    /**
     * Builds the expansion file name kind.version.package.obb; for kind "patch", version 2 and
     * package "a.b" this gives "patch.2.a.b.obb".
     */
    private String obbName(String kind, int version) {
        return kind + "." + version + "." + activity.getPackageName() + ".obb";
    }

    private static File writeZip(File file, String entry, String text) throws IOException {
        // Creating parent folders lets the same helper fill both the OBB folder and the temporary
        // source folder.
        file.getParentFile().mkdirs();
        byte[] bytes = text.getBytes("UTF-8");
        // Expansion files hold their entries uncompressed, so libGDX can read them in place.
        ZipEntry zipEntry = new ZipEntry(entry);
        zipEntry.setMethod(ZipEntry.STORED);
        // For a STORED entry ZipOutputStream needs the size and CRC before putNextEntry, and
        // throws a ZipException without them.
        zipEntry.setSize(bytes.length);
        CRC32 crc = new CRC32();
        crc.update(bytes);
        zipEntry.setCrc(crc.getValue());
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(zipEntry);
        zip.write(bytes);
        zip.closeEntry();
        zip.close();
        return file;
    }

    private void writeExpansionFiles(File folder) throws IOException {
        // The main and patch files carry different entries, so reading each one through
        // Gdx.files.internal shows that both files were opened.
        writeZip(new File(folder, obbName("main", GBExpansionConfig.EX_FILE_MAIN_VERSION)), "loading/hello.txt", "from the main file");
        writeZip(new File(folder, obbName("patch", GBExpansionConfig.EX_FILE_PATCH_VERSION)), "loading/patched.txt", "from the patch file");
    }

    private GBExpansion install() {
        // The type check proves the system picked the Android adapter under Robolectric.
        GBExpansion expansion = GBExpansionSystem.install(config, null);
        assertTrue(expansion instanceof AndroidGBExpansion);
        return expansion;
    }

    /** What the downloader answered, run with the intent the adapter started it with. */
    private int runDownloader() {
        // getNextStartedActivityForResult consumes the recorded start, so tests that look at it
        // first use peek instead.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DownloaderActivity.class.getName(), started.getComponent().getClassName());
        // The downloader is built with the very intent the adapter sent, so it sees the same
        // extras; it must finish in onCreate, which makes its result code final right after
        // create.
        Activity downloader = Robolectric.buildActivity(DownloaderActivity.class, started).create().get();
        assertTrue(downloader.isFinishing());
        return shadowOf(downloader).getResultCode();
    }

    @Test
    public void wholeFilesPassAndAreOpened() throws IOException {
        writeExpansionFiles(obbFolder);
        // With both files already whole, the adapter validates and opens them without starting
        // anything.
        install().startDownloaderActivity();

        assertTrue(config.XAPKZipFilesValidated);
        assertTrue(config.downloadFileOpened);
        assertFalse(config.downloadFailed || config.downloadFileOpenFailed);
        // Null here means the downloader was never started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // These entries exist only inside the OBB zips, so reading them proves libGDX serves
        // internal files from the expansion.
        assertEquals("from the main file", Gdx.files.internal("loading/hello.txt").readString());
        assertEquals("from the patch file", Gdx.files.internal("loading/patched.txt").readString());
    }

    @Test
    public void missingFilesFailThroughTheDownloader() {
        install().startDownloaderActivity();

        // Neither flag may be set when the files are missing; the downloader start is the only
        // outcome.
        assertFalse(config.XAPKZipFilesValidated || config.downloadFileOpened);
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertNotNull(started);
        // The request code is what AndroidLauncher matches in onActivityResult.
        assertEquals(AndroidGBExpansion.RC_DOWNLOAD_EXPANSION_FILES, started.requestCode);
        // No local folder to copy from: the downloader cancels, which AndroidLauncher turns into
        // downloadFailed and DownloadScreen into the exit.
        assertEquals(Activity.RESULT_CANCELED, runDownloader());
    }

    @Test
    public void cutShortFilesAreNotWhole() throws IOException {
        writeExpansionFiles(obbFolder);
        File main = new File(obbFolder, obbName("main", GBExpansionConfig.EX_FILE_MAIN_VERSION));
        RandomAccessFile file = new RandomAccessFile(main, "rw");
        // Removing the last 10 bytes damages the zip's end-of-central-directory record, which is
        // at least 22 bytes long, so the file keeps its right name but can no longer pass as
        // whole.
        file.setLength(main.length() - 10);
        file.close();
        install().startDownloaderActivity();

        assertFalse(config.XAPKZipFilesValidated || config.downloadFileOpened);
        // A damaged file sends the player to the downloader just as a missing one does.
        assertNotNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    public void downloaderCopiesFromTheLocalFolder() throws IOException {
        File source = temp.newFolder("expansion");
        writeExpansionFiles(source);
        // Points the downloader at the source folder; tearDown clears the property again.
        System.setProperty(DownloaderActivity.SOURCE_PROPERTY, source.getPath());
        GBExpansion expansion = install();
        expansion.startDownloaderActivity();

        assertEquals(Activity.RESULT_OK, runDownloader());
        // RESULT_OK alone is not enough: the file must also have been copied into the OBB folder.
        assertTrue(new File(obbFolder, obbName("main", GBExpansionConfig.EX_FILE_MAIN_VERSION)).isFile());
        // What AndroidLauncher.onActivityResult does with RESULT_OK.
        expansion.getExpansionFile();
        assertTrue(config.downloadFileOpened);
        assertEquals("from the main file", Gdx.files.internal("loading/hello.txt").readString());
    }
}
