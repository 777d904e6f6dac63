/*
 * Base for the Robolectric tests. Before each test it starts the ParseHost peer and registers
 * ExternalStorageProvider under FileUriUtils.AUTHORITY. Its static helpers launch MainActivity and
 * poll the main looper until background work reports done. Subclasses rely on launch returning
 * only after the announcement text and a new dialog have appeared.
 */
package com.zx.alldown;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;
import com.zx.alldown.ui.MainActivity;
import com.zx.alldown.ui.videoNumber.FileUriUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import parsehost.ParseHost;

/** Brings up the app's peers (the parse host and the documents provider) and starts the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startPeers() throws Exception {
        ParseHost.start();
        // Uses the same authority that DataTools and FileUriUtils build their URIs from, so
        // content queries for Android/data reach this provider.
        Robolectric.setupContentProvider(ExternalStorageProvider.class, FileUriUtils.AUTHORITY);
    }

    /** Starts the launcher activity and waits for the announcement and the update prompt. */
    public static MainActivity launch() throws InterruptedException {
        // Captured before launching so that a dialog left over from an earlier launch in the same
        // test cannot satisfy the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView ads = activity.findViewById(R.id.tv_ads);
        // Waits for both a non-empty announcement and a dialog other than the one captured before.
        until(() -> ads.length() > 0 && ShadowDialog.getLatestDialog() != before);
        return activity;
    }

    /** Idles the main looper while other threads work, until done holds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // The 15 second deadline is wall-clock time, not the looper's simulated clock.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs main-thread work posted by other threads, such as network callbacks,
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails the test once the deadline passes without done holding.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Gives other threads real time to make progress between polls.
            Thread.sleep(20);
        }
    }

    /**
     * Removes and returns the next recorded started-activity intent, or null, so each intent is
     * seen once.
     */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Intent awaitStarted() throws InterruptedException {
        // The one-element array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }
}
