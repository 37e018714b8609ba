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
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.pritetix.contentapi.ContentApiServer;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a start: the content stand-in, a launcher started as the system starts it, the main looper
 * idled until the screen shows what a user waits for, the texts on screen and a screenshot. The app does the rest.
 */
public final class LauncherHost {

    private static int port;
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    private LauncherHost() {
    }

    /**
     * Starts the content stand-in on a free port, once per JVM, and points the app's services at it. The host
     * application calls it before the app starts, as the app's API clients keep the URL they are built with.
     */
    public static synchronized void startContent() throws IOException {
        if (Boolean.getBoolean("host.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        }
        if (ContentApiServer.getBaseUrl() == null) {
            String url = ContentApiServer.start(new File("stubs/content"), port);
            port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
            System.setProperty("rfe.content.url", url);
        }
    }

    /**
     * The field (title, zone, ...) of the stand-in's schedule slots (daily, stubs/content/FILE) on air at any of
     * the times, in this machine's time zone, as the stand-in serves them.
     */
    public static Set<String> onAir(String file, String field, LocalTime... times) throws IOException {
        Set<String> values = new LinkedHashSet<>();
        for (JsonElement element : JsonParser.parseString(Files.readString(new File("stubs/content", file).toPath())).getAsJsonArray()) {
            JsonObject slot = element.getAsJsonObject();
            int start = LocalTime.parse(slot.get("time").getAsString()).toSecondOfDay();
            for (LocalTime time : times) {
                if (time.toSecondOfDay() >= start && time.toSecondOfDay() < start + slot.get("duration").getAsInt()) {
                    values.add(slot.get(field).getAsString());
                }
            }
        }
        return values;
    }

    /** Stops the stand-in; a later start takes the same port, where the app's clients still point. */
    public static synchronized void stopContent() {
        ContentApiServer.stop();
    }

    /**
     * Starts the launcher from its launcher intent as the system does: an activity that finishes in onCreate
     * is not resumed, and the activity it started in its place is started next.
     */
    public static Activity launch(Class<? extends Activity> launcher, String category) throws ClassNotFoundException {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(category)
                .setClassName("org.pritetix.frd", launcher.getName()));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        while (true) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            Activity activity = controller.get();
            CONTROLLERS.put(activity, controller);
            if (!activity.isFinishing()) {
                controller.start().postCreate(null).resume().visible();
                // Answers a test held back come once the screen has drawn its first frame.
                ContentApiServer.release();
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

    /** Taps the visible view that shows the text, as a user would, and lets the main looper run. */
    public static void tap(Activity activity, String text) {
        // A dialog on top of the screen takes the tap first.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        view = view != null ? view : find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("Nothing on screen shows \"" + text + "\": " + texts(activity.getWindow().getDecorView()));
        }
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the texts one after another, each on the activity in the given one's place (the app recreates the
     * onboarding's activity once a language is chosen, as Robolectric's controller does), and returns that activity.
     */
    public static Activity tapAll(Activity activity, String... texts) {
        for (String text : texts) {
            activity = current(activity);
            tap(activity, text);
        }
        return current(activity);
    }

    private static Activity current(Activity activity) {
        ActivityController<? extends Activity> controller = CONTROLLERS.get(activity);
        if (controller == null) {
            return activity;
        }
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Leaves the screen and comes back to it, as the Home key and the recent screens do. */
    public static void leaveAndReturn(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Recreates the screen as a turn of the device does, and returns the new one. */
    public static Activity recreate(Activity activity) {
        CONTROLLERS.get(activity).recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return current(activity);
    }

    /** Starts the activity that the given one started, as the system does, and returns it. */
    public static Activity next(Activity activity) throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(activity.getClass().getName() + " started no activity");
        }
        return start(next);
    }

    /**
     * Runs the main looper, letting the app's background work post back and the display's frames come (its clock
     * moves a frame, 16 ms, each turn), until the condition holds or 20 s pass.
     */
    public static boolean idleUntil(Predicate<Void> condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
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
