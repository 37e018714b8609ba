package org.pritetix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.leanback.activity.LeanbackActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The TV start, as the README's TV start command runs it: the leanback launcher activity from its launcher intent
 * on a television (960x540 dp, landscape, UI mode television from the process start), until the main menu's rows
 * show the stand-in's items with their pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-tvdpi", application = TvStartTest.TelevisionHost.class)
public class TvStartTest {

    /** The content of the stand-in. */
    private static final File CONTENT = new File("stubs/content");

    /** The host application on a TV: the system reports the television UI mode before the app starts. */
    public static class TelevisionHost extends HostApplication {
        @Override
        public void onCreate() {
            Shadows.shadowOf((UiModeManager) getSystemService(UI_MODE_SERVICE))
                    .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
            super.onCreate();
        }
    }

    /** The stand-in runs before the app starts, as with the README's start command. */
    @BeforeClass
    public static void setUp() throws Exception {
        LauncherHost.startContent();
    }

    @AfterClass
    public static void tearDown() {
        LauncherHost.stopContent();
    }

    @Test
    public void mainMenuRowsShowTheStandInsItems() throws Exception {
        Activity tv = LauncherHost.launch(LeanbackActivity.class, Intent.CATEGORY_LEANBACK_LAUNCHER);
        View screen = tv.getWindow().getDecorView();
        Set<String> titles = titles(CONTENT);
        boolean shown = LauncherHost.idleUntil(v -> shownTitles(screen, titles) > 1 && picturesLoaded(screen));
        LauncherHost.show(tv, "tv-start");
        List<String> texts = LauncherHost.texts(screen);
        assertTrue("main menu rows show the stand-in's items with their pictures: " + texts, shown);
        assertTrue(texts.containsAll(List.of("Featured", "Shows", "Audio", "Saved", "Settings")));
    }

    private static long shownTitles(View screen, Set<String> titles) {
        return LauncherHost.texts(screen).stream().filter(titles::contains).count();
    }

    /** The titles in the stand-in's content files (episodes, schedule slots, live streams, ...). */
    private static Set<String> titles(File content) throws IOException {
        Set<String> titles = new HashSet<>();
        for (File file : content.listFiles((dir, name) -> name.endsWith(".json"))) {
            collectTitles(JsonParser.parseString(Files.readString(file.toPath())), titles);
        }
        return titles;
    }

    private static void collectTitles(JsonElement element, Set<String> titles) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(e -> collectTitles(e, titles));
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (entry.getKey().equals("title") && entry.getValue().isJsonPrimitive()) {
                    titles.add(entry.getValue().getAsString());
                } else {
                    collectTitles(entry.getValue(), titles);
                }
            }
        }
    }

    /** Whether every picture on screen that is being loaded has been loaded. */
    private static boolean picturesLoaded(View view) {
        if (view instanceof ImageView
                && view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) instanceof Request) {
            return ((Request) view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).isComplete();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!picturesLoaded(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
