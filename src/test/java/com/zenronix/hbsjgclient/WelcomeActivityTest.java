/*
 * Starts WelcomeActivity under Robolectric against the base class's server and checks which screen
 * it routes to next, with or without an update offer. The update tests raise the version the
 * server offers so that the splash screen shows its update dialog, then press one of its buttons.
 * Declining goes on to the next screen. A download that fails with the network down still goes on.
 * A package that downloads whole but fails the app's check shows a toast and starts nothing.
 */
package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

/** J1 and J2: the splash screen's version check, its routing and the update download. */
public class WelcomeActivityTest extends AppTestBase {

    /**
     * Each call builds and sets up a new activity, then hands it to the base class's nextStarted,
     * which gives back the Intent it started.
     */
    private Intent startAndWaitForNext() throws Exception {
        return nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
    }

    @Test
    public void firstStartOpensTheIntroPagesAndLaterStartsTheMainScreen() throws Exception {
        assertEquals(AdvertiseActivity.class.getName(), startAndWaitForNext().getComponent().getClassName());
        // Two launches of the same activity are routed differently, so the first launch must leave
        // state behind; the order of these two calls matters.
        assertEquals(MainActivity.class.getName(), startAndWaitForNext().getComponent().getClassName());
    }

    private AlertDialog waitForUpdateDialog() throws Exception {
        // The server now offers version 2 named "2.0"; the message check below looks for that
        // name.
        server.version.put("verCode", 2).put("verName", "2.0");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The dialog appears only after the version request returns, so the test polls for it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerServerVersionOffersTheUpdateAndLaterGoesOn() throws Exception {
        // Clearing the first-run flag makes "going on" mean MainActivity rather than the intro
        // pages; commit writes it before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();
        AlertDialog dialog = waitForUpdateDialog();
        assertEquals("下载更新", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // getNextStartedActivity removes each intent it returns, so the poll keeps pulling intents
        // until MainActivity shows up.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
            }
        });
    }

    @Test
    public void aFailedDownloadGoesOnToTheNextScreen() throws Exception {
        AlertDialog dialog = waitForUpdateDialog();
        // The network goes down only after the dialog is shown, so the version check has already
        // succeeded and only the download fails.
        networkDown();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(AdvertiseActivity.class.getName());
            }
        });
    }

    @Test
    public void aDownloadedUpdateThatIsNotThisAppIsRefused() throws Exception {
        waitForUpdateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(toast("更新包校验失败"));
        assertTrue(server.requests.contains("/HBSJGServer/upload/soft/HBSJGClient.apk"));
        // the file came down whole, so it is the app's own package and signature check that refused it
        assertEquals(new File("stubs/server/data/HBSJGClient.apk").length(),
                new File(Environment.getExternalStorageDirectory(), "HBSJGClient.apk").length());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
