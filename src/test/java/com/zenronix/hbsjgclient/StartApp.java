/*
 * Walks the app screen by screen. Each pass builds the activity named by the pending intent, then
 * gives it up to 100 rounds of 100 ms of main-looper time plus a 20 ms real sleep to start the
 * next activity. show() records the screen, and the chain ends when a screen starts nothing within
 * that window.
 */
package com.zenronix.hbsjgclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a launcher would, with Robolectric as its host: the replacement server comes up, the
 * proxy setting points at it, the manifest's launcher activity starts, and each activity the app starts in
 * turn is followed. Every screen's visible texts are printed and its picture written to target/screens/.
 * Run it with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Screen numbers start at 1 and prefix the picture file names.
        for (int screen = 1; next != null; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = null;
            // At most 100 rounds, which is about 10 s of looper time and 2 s of real time, before
            // the screen is taken as the last one.
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Real time for the app's background threads, which looper time alone does not
                // advance.
                Thread.sleep(20);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // Recorded after the wait, so the picture and texts include data that arrived in the
            // meantime.
            show(screen, activity);
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        // createBitmap rejects a width or height of 0, so an unlaid-out root still gets a 1×1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third screen, if it is MainActivity, is written as 3-MainActivity.png.
        File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png);
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks ancestors, so a hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts are kept, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
