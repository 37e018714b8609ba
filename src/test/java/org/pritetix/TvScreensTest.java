package org.pritetix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.Row;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.contentapi.ContentApiServer;
import org.pritetix.frd.R;
import org.pritetix.leanback.activity.GuidedStepActivity;
import org.pritetix.leanback.activity.LeanbackActivity;
import org.pritetix.leanback.activity.SimpleFragmentActivity;
import org.pritetix.leanback.utils.VideoShareHelper;
import org.pritetix.model.entity.Video;
import org.pritetix.player.PlayerManager;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.repository.ServicePreferences;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * The TV screens, opened as the launcher opens them (home row cards, the settings row, search, the saved row):
 * each shows the stand-in's content (stubs/content).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-tvdpi", application = TvStartTest.TelevisionHost.class)
public class TvScreensTest {

    private final List<String> failures = new ArrayList<>();

    private interface Step {
        void run(Activity screen) throws Exception;
    }

    @BeforeClass
    public static void setUp() throws Exception {
        LauncherHost.startContent();
    }

    @AfterClass
    public static void tearDown() {
        LauncherHost.stopContent();
    }

    @Test
    public void tvScreensShowTheStandInsContent() throws Exception {
        LocalTime started = LocalTime.now();
        Activity tv = LauncherHost.launch(LeanbackActivity.class, Intent.CATEGORY_LEANBACK_LAUNCHER);
        // The rows show what is on air: the stand-in's schedules are daily slots.
        expect(tv, "home rows", tv.getString(R.string.live_feed_listen_live));
        for (String schedule : new String[] {"videoschedule.json", "audioschedule.json"}) {
            Set<String> onAir = LauncherHost.onAir(schedule, "title", started, LocalTime.now());
            if (Collections.disjoint(LauncherHost.texts(tv.getWindow().getDecorView()), onAir)) {
                failures.add("home rows do not show " + onAir);
            }
        }
        // A show's card opens its detail.
        String[] video = offAir("videoschedule.json", new String[] {"301", "Evening Report", "Evening Report: the budget vote",
                "Evening Report: floods in the valley"}, new String[] {"303", "Studio Talk", "Studio Talk: writers on their new books",
                "Studio Talk: the concert season"});
        Activity show = open(tv, "VideoDetailActivity", video[2], s -> tap(s, video[1]));
        // An episode of the show, then Watch, opens the player with the clip.
        if (show != null) {
            open(show, "PlaybackActivity", video[3], s -> {
                tap(s, video[3]);
                tap(s, s.getString(R.string.tv_watch));
            });
        }
        // An audio show's card opens its detail, whose clips come after its first frame, as over a device's network.
        String[] audioClip = offAir("audioschedule.json", new String[] {"401", "Morning Radio", "Morning Radio: the day ahead"},
                new String[] {"402", "Talk at Noon", "Talk at Noon: what the budget means for you"});
        Activity audio = open(tv, "AudioDetailActivity", audioClip[2], s -> {
            ContentApiServer.hold();
            tap(s, audioClip[1]);
        });
        // The D-pad reaches its first clip, OK plays it, and Save (shown for the focused clip) saves it.
        if (audio != null) {
            // The clips lie towards the layout's end: left of the show's info when it runs right to left.
            int toClips = audio.getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                    ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
            press(audio, toClips, toClips, KeyEvent.KEYCODE_DPAD_CENTER);
            if (!audioClip[2].equals(String.valueOf(PlayerManager.getInstance().getPlayingMedia()))) {
                failures.add("OK on the audio clip plays " + PlayerManager.getInstance().getPlayingMedia());
            }
            ArrayList<View> save = new ArrayList<>();
            audio.getWindow().getDecorView().findViewsWithText(save, audio.getString(R.string.tv_unbookmarked), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            save.forEach(View::performClick);
            // The clip paused, the show's page opened again, then left and come back to: its clips follow the player.
            PlayerManager.getInstance().pause();
            Activity again = open(tv, "AudioDetailActivity again", audioClip[2], s -> {
                ContentApiServer.hold();
                tap(s, audioClip[1]);
            });
            if (again != null) {
                LauncherHost.leaveAndReturn(again);
            }
        }

        // The settings row's items: {item, screen, text shown}.
        header(tv, tv.getString(R.string.navigation_settings));
        Object[][] settings = {
                {R.string.settings_general_language, "GuidedStepActivity language", "Persian"},
                {R.string.media_autoplay, "GuidedStepActivity autoplay", tv.getString(R.string.tv_settings_autoplay_desc)},
                {R.string.about_about_us, "SimpleFragmentActivity about", null},
                {R.string.about_privacy, "SimpleFragmentActivity privacy", null},
        };
        for (Object[] s : settings) {
            open(tv, (String) s[1], (String) s[2], a -> tap(a, a.getString((Integer) s[0])));
        }
        // The region step, as the settings' region item opens it (this catalogue's one language has one service, so
        // choosing it in the language step leads home instead).
        open(tv, "GuidedStepActivity region", ServicePreferences.getPrimaryService().getRegionName(),
                a -> a.startActivity(GuidedStepActivity.createSelectRegionIntent(a, true)));
        // The error screen, as the app opens it.
        open(tv, "SimpleFragmentActivity error", tv.getString(R.string.tv_common_error),
                a -> a.startActivity(SimpleFragmentActivity.createErrorIntent(a, 0)));
        // The newscast overlay, as the newscast check shows it on the main thread.
        Video newscast = MediaRepository.getNewscastVideo().blockingFirst().getValue();
        VideoShareHelper.shareVideo(newscast);
        List<String> overlay = LauncherHost.idleUntil(v -> ShadowToast.getLatestToast() != null)
                ? LauncherHost.texts(ShadowToast.getLatestToast().getView()) : new ArrayList<>();
        System.out.println("newscast overlay shows " + overlay);
        if (!overlay.contains(newscast.getTitle())) {
            failures.add("newscast overlay does not show " + newscast.getTitle() + ": " + overlay);
        }

        // Search, as the remote's search key asks for it and as the main menu's search orb opens it, with a query.
        open(tv, "SimpleFragmentActivity search key", "", Activity::onSearchRequested);
        Activity search = open(tv, "SimpleFragmentActivity search", "", a -> a.findViewById(androidx.leanback.R.id.title_orb).performClick());
        if (search != null) {
            SearchSupportFragment results = (SearchSupportFragment) ((FragmentActivity) search)
                    .getSupportFragmentManager().findFragmentById(android.R.id.content);
            results.setSearchQuery("budget", true);
            expect(search, "search results", "Evening Report: the budget vote");
            expect(search, "search results", "Talk at Noon: what the budget means for you");
        }

        // The saved row, with a clip saved as the player saves it.
        Video clip = MediaRepository.getVideoClipsByShowId(301).blockingFirst().get(0);
        BookmarkRepository.saveMediaBookmark(clip).blockingFirst();
        header(tv, tv.getString(R.string.tv_saved_title));
        expect(tv, "LibraryRowsFragment", clip.getTitle());
        expect(tv, "LibraryRowsFragment", audioClip[2]);

        assertTrue("screens that do not open or show no content:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** Moves the main menu to the header, as the remote's D-pad does. */
    private static void header(Activity tv, String title) {
        BrowseSupportFragment menu = (BrowseSupportFragment) ((FragmentActivity) tv).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof BrowseSupportFragment).findFirst().get();
        for (int i = 0; i < menu.getAdapter().size(); i++) {
            if (title.equals(((Row) menu.getAdapter().get(i)).getHeaderItem().getName())) {
                menu.setSelectedPosition(i);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Of two shows {zone, name, episodes...}, the first unless it is on air (an on-air show's detail leads with its
     * live slot and schedule; the stand-in's slots are daily); a slot ending within two minutes is waited out.
     */
    private static String[] offAir(String schedule, String[] show, String[] other) throws Exception {
        while (LauncherHost.onAir(schedule, "zone", LocalTime.now(), LocalTime.now().plusMinutes(2)).size() > 1) {
            Thread.sleep(10_000);
        }
        return LauncherHost.onAir(schedule, "zone", LocalTime.now()).contains(show[0]) ? other : show;
    }

    /** Presses the remote's keys on the screen, whose window has the focus as the top screen's has, 300 ms apart. */
    private static void press(Activity screen, int... keys) {
        ViewRootImpl root = screen.getWindow().getDecorView().getViewRootImpl();
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        for (int key : keys) {
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Runs the step, starts the activity it started and waits until it shows the text (or a loaded page). */
    private Activity open(Activity from, String name, String text, Step step) {
        try {
            step.run(from);
            LauncherHost.idleUntil(v -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
            Activity next = LauncherHost.next(from);
            return expect(next, name, text) ? next : null;
        } catch (Throwable e) {
            e.printStackTrace();
            failures.add(name + ": " + e);
            return null;
        }
    }

    private boolean expect(Activity screen, String name, String text) throws Exception {
        View root = screen.getWindow().getDecorView();
        boolean shown = text != null && text.isEmpty() || LauncherHost.idleUntil(v -> text == null ? page(root) != null
                : LauncherHost.texts(root).stream().anyMatch(s -> s.contains(text)));
        System.out.println(name + (shown ? " shows " : " DOES NOT show ") + text + ": " + LauncherHost.texts(root)
                + (text == null ? " page " + page(root) : ""));
        LauncherHost.show(screen, "tv-" + name.replace(' ', '-'));
        if (!shown) {
            failures.add(name + " does not show " + text + ": " + LauncherHost.texts(root));
        }
        return shown;
    }

    /** The page a web view on screen has loaded. */
    private static String page(View view) {
        if (view instanceof WebView) {
            return Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL() == null ? null
                    : Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String page = page(((ViewGroup) view).getChildAt(i));
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    /** Taps the card or item showing the text as a user does: moves the rows to it, taps the clickable view around it. */
    private static void tap(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        View view = scrollTo(root, root, text);
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\": " + LauncherHost.texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Finds the text, selecting the items of the lists under the view in turn as the D-pad does. */
    private static View scrollTo(View root, View view, String text) {
        View found = find(root, text);
        if (found != null || view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof BaseGridView && ((BaseGridView) view).getAdapter() != null) {
            BaseGridView grid = (BaseGridView) view;
            for (int i = 0; found == null && i < grid.getAdapter().getItemCount(); i++) {
                grid.setSelectedPosition(i);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
                found = holder == null ? find(root, text) : scrollTo(root, holder.itemView, text);
            }
        }
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = scrollTo(root, ((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
