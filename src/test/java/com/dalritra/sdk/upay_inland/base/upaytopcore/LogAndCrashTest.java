/*
 * Tests file and console logging and the crash handler on Robolectric's simulated external
 * storage, which setUp marks as mounted. Logging tests flip the UQMODE meta-data entry in the
 * mutable package info and rerun initMode, which sets UPayGameSDK.isUQLogMode. The outLogToFile
 * tests seed UPSDK/Log with backdated folders, then check the per-day folder and pruning. Crash
 * tests install a recording default handler first and then init the crash handler. That handler is
 * expected to write the trace under UPSDK/Unhandled and pass the crash on to the earlier handler.
 * tearDown restores the default handler and the log flag, and sets UQMODE back to 0.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;

import com.dalritra.sdk.upay_inland.base.core.log.USDKCrashHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** LogHelper (UQMODE gate, day folders, pruning) and the crash file handler. */
@RunWith(RobolectricTestRunner.class)
public class LogAndCrashTest {

    /**
     * One day in milliseconds, used to backdate folder modification times.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    private Thread.UncaughtExceptionHandler savedHandler;
    private boolean savedLogMode;

    @Before
    public void setUp() {
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        // isUQLogMode is a static flag, so it is saved here and restored in tearDown to keep tests
        // independent.
        savedLogMode = UPayGameSDK.isUQLogMode;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
        UPayGameSDK.isUQLogMode = savedLogMode;
        metaData().putInt("UQMODE", 0);
    }

    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /**
     * Clears the shadow log, writes one line and counts entries under the USDK tag: 1 when
     * printing is on, 0 when it is off.
     */
    private int logLines() {
        ShadowLog.clear();
        LogHelper.out("area>", "value");
        return ShadowLog.getLogsForTag("USDK").size();
    }

    @Test
    public void outPrintsOnlyWhileUqModeIsZero() {
        UPayGameUtils.initMode(app);
        assertEquals(1, logLines());
        // The message is the fixed prefix followed directly by tag and value, with no separator
        // between the last two.
        assertEquals("LogHelper>---UQ>---area>value", ShadowLog.getLogsForTag("USDK").get(0).msg);

        metaData().putInt("UQMODE", 1);
        UPayGameUtils.initMode(app);
        assertFalse(UPayGameSDK.isUQLogMode);
        assertEquals(0, logLines());

        // With UQMODE removed, output stays off after initMode even though the flag was set to
        // true beforehand.
        metaData().remove("UQMODE");
        UPayGameSDK.isUQLogMode = true;
        UPayGameUtils.initMode(app);
        assertEquals(0, logLines());
    }

    /**
     * Creates old0, old1 and so on under UPSDK/Log, each backdated eight days, and returns the log
     * folder.
     */
    private File logDirWith(int oldEntries) {
        File log = new File(Environment.getExternalStorageDirectory(), "UPSDK/Log");
        for (int i = 0; i < oldEntries; i++) {
            File old = new File(log, "old" + i);
            assertTrue(old.mkdirs());
            old.setLastModified(System.currentTimeMillis() - 8 * DAY);
        }
        return log;
    }

    @Test
    public void outLogToFileAppendsInDayFolderAndPrunesOldEntries() throws Exception {
        // Eight eight-day-old folders plus one six-day-old folder; after two writes only recent
        // and today's folder remain, so every old folder goes while the six-day one is kept.
        File log = logDirWith(8);
        File recent = new File(log, "recent");
        recent.mkdir();
        recent.setLastModified(System.currentTimeMillis() - 6 * DAY);

        LogHelper.outLogToFile("first");
        LogHelper.outLogToFile("second");

        File day = new File(log, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        File[] files = day.listFiles();
        // Both writes land in a single file in today's folder, the first marked with the arrow
        // prefix, in call order.
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text, text.contains("========>first") && text.indexOf("second") > text.indexOf("first"));
        assertFalse(new File(log, "old0").exists());
        assertTrue(recent.exists());
        assertEquals(2, log.list().length);
    }

    @Test
    public void firstWriteMakesTheLogAndDayFolders() {
        LogHelper.outLogToFile("first");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // With nothing seeded, one write creates UPSDK/Log, the dated folder and exactly one file.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "UPSDK/Log/" + today).list().length);
    }

    @Test
    public void sevenOrFewerEntriesAreNotPruned() {
        // With seven backdated folders none is removed, and today's folder brings the count to
        // eight.
        File log = logDirWith(7);
        LogHelper.outLogToFile("line");
        assertTrue(new File(log, "old0").exists());
        assertEquals(8, log.list().length);
    }

    @Test
    public void crashIsWrittenThenPassedToEarlierHandler() throws Exception {
        final List<Object> passed = new ArrayList<>();
        // This lambda plays the handler present before init and records the thread and throwable
        // it receives.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            passed.add(t);
            passed.add(e);
        });
        USDKCrashHandler.getInstance().init(app);

        Thread thread = new Thread("game");
        IllegalStateException crash = new IllegalStateException("boom");
        // Calling the new default handler directly simulates an uncaught crash without killing a
        // thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, crash);

        File[] files = new File(Environment.getExternalStorageDirectory(), "UPSDK/Unhandled").listFiles();
        assertEquals(1, files.length);
        // The file name is Ex. followed by the date with dots, an underscore, the time with
        // dashes, and .txt.
        assertTrue(files[0].getName(), files[0].getName().matches("Ex\\.\\d{4}\\.\\d\\d\\.\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.txt"));
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text, text.startsWith("java.lang.IllegalStateException: boom")
                && text.contains("at " + getClass().getName()));
        // The very same thread and throwable objects must reach the earlier handler.
        assertSame(thread, passed.get(0));
        assertSame(crash, passed.get(1));
    }

    @Test
    public void crashWithNowhereToWriteStillReachesEarlierHandler() throws Exception {
        final List<Throwable> passed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
        USDKCrashHandler.getInstance().init(app);
        File sd = Environment.getExternalStorageDirectory();
        // A plain file named UPSDK blocks creating the Unhandled folder, so the first write cannot
        // happen.
        assertTrue(new File(sd, "UPSDK").createNewFile());
        Throwable noUnhandledFolder = new IllegalStateException("a");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), noUnhandledFolder);
        // Moving external storage below that file makes the storage path itself impossible to
        // create; both crashes must still be forwarded, in order.
        ShadowEnvironment.setExternalStorageDirectory(new File(sd, "UPSDK/sd").toPath());
        Throwable noAppPath = new IllegalStateException("b");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), noAppPath);
        assertEquals(Arrays.asList(noUnhandledFolder, noAppPath), passed);
    }
}
