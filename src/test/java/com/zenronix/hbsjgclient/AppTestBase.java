/*
 * Each test gets a reset database helper, a running server used as the proxy and the device state
 * the screens check. The helpers drive the main looper: waitFor polls a condition for up to 20
 * seconds, and nextStarted, waitForBroadcast and toast build on it. networkDown breaks the proxy
 * until setAsProxy is called again, which tests use to bring the network back.
 */
package com.zenronix.hbsjgclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.service.RemoteService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

/**
 * Runs each test against the replacement server in this process, reached through the proxy setting, with a
 * fresh database for the fresh application Robolectric makes per test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String DEVICE_ID = "9774d56d682e549c";
    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        // The static instance field is nulled by reflection, so no helper made in the previous
        // test's application carries over.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new ReplacementServer(new File("stubs/server/data")).start();
        server.setAsProxy();
        // The host's part, as a device has it: background data on, storage mounted, a device id, and binding
        // RemoteService hands the screens the running service's binder, which unbinding does not disconnect.
        RemoteService service = Robolectric.setupService(RemoteService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RemoteService.class), service.onBind(new Intent()));
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setBackgroundDataSetting(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the proxy setting at a closed port, so that the app's requests fail as on a dead network. */
    protected static void networkDown() throws IOException {
        // Port 0 takes any free port; closing it at once leaves a port nothing listens on, so
        // connections are refused quickly instead of timing out.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
    }

    /** Holds a finger on the view past the long-press time and lifts it, as a person does. */
    protected static void longPress(View view) {
        // Both events share the down time, as one gesture does; the idle covers the tap and
        // long-press timeouts plus 100 ms, so the long press has fired before the lift.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the app's threads and the server answer. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Twenty seconds of wall time, because background threads and the server run in real time;
        // each turn advances the looper's clock 100 ms and sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the activity to start another, and returns the intent it started it with. */
    protected static Intent nextStarted(final Activity from) throws Exception {
        // A one-element array lets the callable hand its result out; each check takes the intent
        // off the shadow's queue, so a later call waits for a newer start.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Taps the button that opens the city dialog, and returns the dialog's city list with its rows made. */
    protected static ListView cityDialog(View button) {
        button.performClick();
        ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cityList);
        // The list has no rows without a real layout pass; populateItems makes them so a test can
        // click a city.
        shadowOf(cities).populateItems();
        return cities;
    }

    protected static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a later toast hides an earlier one from
                // this check.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Waits for a broadcast with this action and returns the latest one. */
    protected static Intent waitForBroadcast(final String action) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
                // Every sent broadcast is scanned and the last match kept, even one sent before
                // the wait began.
                for (Intent intent : sent) {
                    if (action.equals(intent.getAction())) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
