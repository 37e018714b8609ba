package org.pritetix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.pritetix.contentapi.ContentApiServer;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a start: the content stand-in, a launcher started as the system starts it, the main looper
 * idled until the screen shows what a user waits for, the texts on screen and a screenshot. The app does the rest.
 */
public final class LauncherHost {

    private LauncherHost() {
    }

    /** Starts the content stand-in on a free port and points the app's services at it. */
    public static void startContent() throws IOException {
        System.setProperty("rfe.content.url", ContentApiServer.start(new File("stubs/content"), 0));
    }

    public static void stopContent() {
        ContentApiServer.stop();
        System.clearProperty("rfe.content.url");
    }

    /**
     * Starts the launcher from its launcher intent as the system does: an activity that finishes in onCreate
     * is not resumed, and the activity it started in its place is started next.
     */
    public static Activity launch(Class<? extends Activity> launcher, String category) throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category)
                .setClassName("org.pritetix.frd", launcher.getName());
        while (true) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                controller.start().postCreate(null).resume().visible();
                return activity;
            }
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            controller.destroy();
            if (next == null) {
                return activity;
            }
            intent = next;
        }
    }

    /** Runs the main looper, letting the app's background work post back, until the condition holds or 20 s pass. */
    public static boolean idleUntil(Predicate<Void> condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.test(null)) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen's texts and saves the window as a PNG under target/. */
    public static File show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
        return png;
    }
}
