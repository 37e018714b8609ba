package org.pritetix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.roughike.bottombar.BottomBar;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.fragment.AudioScheduleFragment;
import org.pritetix.fragment.MediaListFragment;
import org.pritetix.fragment.VideoScheduleFragment;
import org.pritetix.fragment.player.BaseMediaPlayerFragment;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.CategoryRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.DateTimeUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The media screens of the phone, opened as the app opens them from the home screen's bottom bar, each showing
 * the stand-in's shows and episodes (stubs/content). Saves target/media-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class MediaScreensTest {

    private final List<String> failures = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void mediaScreensShowTheStandInsShowsAndEpisodes() throws Exception {
        LocalTime started = LocalTime.now();
        Activity onboarding = LauncherHost.launch(HomeActivity.class, Intent.CATEGORY_LAUNCHER);
        Activity home = LauncherHost.next(LauncherHost.tapAll(onboarding, "Get started", "Persian", "Continue", "Continue", "Yes"));
        BottomBar bar = home.findViewById(R.id.shiftingBottomBar);
        // The home feed's live carousel scrolls through what is live: a video, an audio and a blog.
        LauncherHost.idleUntil(v -> carousel(home.getWindow().getDecorView()) != null);
        RecyclerView carousel = carousel(home.getWindow().getDecorView());
        // A slow swipe towards the next item moves the carousel on to it, where it stays.
        swipe(carousel, carousel.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? 1 : -1);
        int shown = ((LinearLayoutManager) carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        if (shown != 1) {
            failures.add("a swipe on the live carousel leaves it at item " + shown + ", not the next one");
        }
        List<String> live = new ArrayList<>();
        for (int i = 0; carousel != null && i < carousel.getAdapter().getItemCount(); i++) {
            carousel.scrollToPosition(i);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            live.addAll(LauncherHost.texts(carousel));
        }
        System.out.println("live carousel: " + live);
        // What is on air: the stand-in's schedules are daily slots.
        Set<String> video = LauncherHost.onAir("videoschedule.json", "title", started, LocalTime.now());
        Set<String> audio = LauncherHost.onAir("audioschedule.json", "title", started, LocalTime.now());
        if (Collections.disjoint(live, video) || Collections.disjoint(live, audio) || !live.contains("Live: election night as it happens")) {
            failures.add("the live carousel does not show the live video " + video + ", audio " + audio + " and blog: " + live);
        }
        if (!live.contains("Live: balloon regatta over the estuary")) {
            failures.add("the second live blog has no row of its own: " + live);
        }
        // A clip of the stand-in's video show "Evening Report", as the app's lists hold it.
        Video clip = MediaRepository.getVideoClipsByShowId(301).blockingFirst().get(0);

        // Each tab: its page, its shows and the episodes of one of them, a show of its list and that show's page,
        // where an episode tapped plays, then in the player a row of the video list and each player's Next play
        // their episode, and its schedule.
        String[][] tabs = {
                {"VideoFragment", "Evening Report", "VideoShowsFragment", "Studio Talk", "CategoryListFragment",
                        "Evening Report: the budget vote", "The day's events in half an hour", "VideoScheduleFragment", "Newscast: noon",
                        "Studio Talk: writers on their new books", "Evening Report: the week's debates",
                        "Evening Report: the budget vote", "Evening Report: the budget vote", "Next", "Evening Report: the week's debates"},
                {"AudioFragment", "Morning Radio", "AudioShowsFragment", "Talk at Noon", "AudioPlayerFragment",
                        "Morning Radio: the day ahead", "News and music to start the day", "AudioScheduleFragment", "Morning Radio: guests",
                        "Talk at Noon: what the budget means for you", "Morning Radio: market day",
                        "Next", "Morning Radio: the new library"},
        };
        int[] tabIds = {R.id.bottommbar_menu_video, R.id.bottommbar_menu_audio};
        for (int i = 0; i < tabs.length; i++) {
            String[] t = tabs[i];
            bar.getTabWithId(tabIds[i]).performClick();
            expect(home, t[0], t[1]);
            Activity shows = open(home, t[2], t[3], s -> tapText(s, "All shows"));
            if (shows != null) {
                open(shows, t[4], t[9], s -> tapText(s, t[3]));
            }
            Activity show = open(home, t[4], t[5], s -> tapText(s, t[1]));
            if (show != null) {
                open(show, "AboutShowFragment", t[6], s -> Shadows.shadowOf(s).clickMenuItem(R.id.menu_show_about));
                Activity player = open(show, "MediaPlayerActivity", t[10], s -> tapText(s, t[10]));
                Media playing = RfeApplication.getInstance().getSessionManager().getCurrent();
                if (playing == null || !t[10].equals(playing.getTitle())) {
                    failures.add("the tapped episode does not play: " + playing);
                }
                for (int k = 11; player != null && k < t.length; k += 2) {
                    play(player, t[k], t[k + 1]);
                }
                if (player != null) {
                    // Pause shows the Play face; closed then, the player leaves the mini player with its episode.
                    tapText(player, "Play or pause");
                    startServices();
                    View button = find(player.getWindow().getDecorView(), "Play or pause");
                    if (!LauncherHost.idleUntil(v -> RfeApplication.getInstance().getSessionManager().isPaused() && !button.isSelected())) {
                        failures.add("after Pause the play button still shows Pause");
                    }
                    player.onBackPressed();
                    View mini = show.findViewById(R.id.mini_player);
                    if (!LauncherHost.idleUntil(v -> mini.isShown() && LauncherHost.texts(mini).contains(t[t.length - 1]))) {
                        failures.add("after the player closes, the show page has no mini player with " + t[t.length - 1]);
                    }
                }
            }
            Activity schedule = open(home, t[7], t[8], s -> Shadows.shadowOf(s).clickMenuItem(R.id.menu_media_schedule));
            if (schedule != null && i == 0) {
                open(schedule, "UnavailableEpisodeFragment", clip.getTitle(), s -> ((VideoScheduleFragment) fragment(s)).openVideo(clip));
            } else if (schedule != null) {
                // Turned after another day is picked, the schedule keeps that day, which its list shows, in its title.
                Date tomorrow = new Date(System.currentTimeMillis() + 86_400_000L);
                fragment(schedule).onActivityResult(99, Activity.RESULT_OK, new Intent().putExtra("selected_date_key", tomorrow));
                Activity turned = LauncherHost.recreate(schedule);
                if (!DateTimeUtils.formatDate(tomorrow, turned).equals(((AudioScheduleFragment) fragment(turned)).getViewModel().title.get())) {
                    failures.add("the turned audio schedule does not show the picked day");
                }
            }
        }
        Activity clipPlayer = open(home, "MediaPlayerActivity", clip.getTitle(), s -> ((BaseRfeActivity) s).playMedia(clip));
        // Its fullscreen view, the controls shown by a tap, shows Pause once the player reports the episode (not saved)
        // playing.
        if (clipPlayer != null) {
            ((BaseMediaPlayerFragment<?>) fragment(clipPlayer)).openFullscreenPlayer();
            Activity fullscreen = LauncherHost.next(clipPlayer);
            fragment(fullscreen).getView().performClick();
            expect(fullscreen, "VideoFullscreenFragment", clip.getTitle());
            RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_PLAYING");
            View button = find(fullscreen.getWindow().getDecorView(), "Play or pause");
            if (!LauncherHost.idleUntil(v -> button.isSelected())) {
                failures.add("the fullscreen player shows Play while the episode plays");
            }
        }

        // The lists of saved and started episodes, with the clip saved and half watched, as the player keeps them.
        BookmarkRepository.saveMediaBookmark(clip).blockingFirst();
        MediaRepository.saveMediaProgress(clip, 0.5f).blockingFirst();
        bar.getTabWithId(R.id.bottommbar_menu_video).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        MediaListFragment<?, ?> videos = (MediaListFragment<?, ?>) fragment(home);
        open(home, "EpisodeListFragment", clip.getTitle(), s -> videos.showBookmarks());
        open(home, "ContinueWatchingFragment", clip.getTitle(), s -> videos.showContinueWatching());
        bar.getTabWithId(R.id.bottommbar_menu_bookmarks).performClick();
        expect(home, "BaseTabFragment", clip.getTitle());
        open(home, "LiveFragment", "Live: election night as it happens", s -> s.findViewById(R.id.toolbar_live).performClick());
        // The video tab, left for another, no longer reloads when the playing episode ends.
        ObservableField<Boolean> loading = videos.getViewModel().loading;
        List<Boolean> reloads = new ArrayList<>();
        loading.addOnPropertyChangedCallback(new androidx.databinding.Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(androidx.databinding.Observable sender, int id) {
                reloads.add(loading.get());
            }
        });
        LauncherHost.idleUntil(v -> !loading.get());
        RfeApplication.getInstance().getSessionManager().onMediaEnded(RfeApplication.getInstance().getSessionManager().getCurrent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (reloads.contains(true)) {
            failures.add("the video tab, once left, still reloads when the episode ends");
        }

        // A service that puts neither audio nor video on the bottom bar shows the latest of the chosen topics there.
        RfeApplication.getInstance().applyService(ServiceCatalog.getServices().stream()
                .filter(s -> !s.isEnableAudioBottomBarMenuItem() && !s.isEnableVideoBottomBarMenuItem()).findFirst().get());
        for (Category zone : CategoryRepository.getCategories().blockingFirst().getValue()) {
            CategoryRepository.saveSelectedCategory(zone.setService(ServicePreferences.getPrimaryService())).blockingFirst();
        }
        Activity latest = LauncherHost.launch(HomeActivity.class, Intent.CATEGORY_LAUNCHER);
        ((BottomBar) latest.findViewById(R.id.bottomBar)).getTabWithId(R.id.bottommbar_menu_video_latest).performClick();
        expect(latest, "LatestVideoFragment", "Studio Talk: writers on their new books");
        if (LauncherHost.texts(latest.getWindow().getDecorView()).contains("Parliament calls an early session")) {
            failures.add("Latest video lists an article that is no video");
        }

        assertTrue("screens that do not open or show no content:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** Runs the step on the screen, starts what it started as the system does and waits until it shows the text. */
    private Activity open(Activity from, String name, String text, Consumer<Activity> step) {
        try {
            step.accept(from);
            LauncherHost.idleUntil(v -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
            startServices();
            Activity next = LauncherHost.next(from);
            return expect(next, name, text) ? next : null;
        } catch (Throwable e) {
            e.printStackTrace();
            failures.add(name + ": " + e);
            return null;
        }
    }

    /** Taps the text or button in the player and checks that the episode plays, no other screen opening. */
    private void play(Activity player, String tap, String episode) {
        try {
            tapText(player, tap);
            LauncherHost.idleUntil(v -> episode.equals(title(RfeApplication.getInstance().getSessionManager().getCurrent())));
            startServices();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Media playing = RfeApplication.getInstance().getSessionManager().getCurrent();
        Intent opened = Shadows.shadowOf(player).peekNextStartedActivity();
        if (!episode.equals(title(playing)) || opened != null) {
            failures.add(tap + " in the player does not play " + episode + ": " + title(playing) + ", opens " + opened);
        }
    }

    private static String title(Media media) {
        return media == null ? null : media.getTitle();
    }

    /** Starts the app's started services as the system does: one instance per service, each intent in turn. */
    private void startServices() throws ReflectiveOperationException {
        for (Intent intent; (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals("org.pritetix.frd")) {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                services.computeIfAbsent(type, c -> Robolectric.buildService(type).create()).withIntent(intent).startCommand(0, 1);
            }
        }
    }

    private boolean expect(Activity screen, String name, String text) throws Exception {
        View root = screen.getWindow().getDecorView();
        boolean shown = LauncherHost.idleUntil(v -> LauncherHost.texts(root).stream().anyMatch(s -> s.contains(text)));
        System.out.println(name + (shown ? " shows \"" : " DOES NOT show \"") + text + "\": " + LauncherHost.texts(root));
        LauncherHost.show(screen, "media-" + name);
        if (!shown) {
            failures.add(name + " does not show \"" + text + "\": " + LauncherHost.texts(root));
        }
        return shown;
    }

    /** The app's fragment the screen shows. */
    private static Fragment fragment(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getName().startsWith("org.pritetix") && f.isVisible()).findFirst().get();
    }

    /** Taps the text as a user does: the tap lands on the clickable view around it. */
    private static void tapText(Activity screen, String text) {
        View view = Objects.requireNonNull(find(screen.getWindow().getDecorView(), text), "nothing shows " + text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Drags the list slowly by two thirds of its width in the direction given, holds still, then lets go. */
    private static void swipe(RecyclerView list, int direction) {
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 24; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            float to = x + direction * list.getWidth() * Math.min(i, 20) / 30f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, to, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + direction * list.getWidth() * 2 / 3f, y, 0));
        LauncherHost.idleUntil(v -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static RecyclerView carousel(View view) {
        RecyclerView found = view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof LiveWidgetAdapter ? (RecyclerView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = carousel(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /**
     * The last shown view with the text, or an image button with it as its description: a show's tile comes after
     * the live item, whose slot may bear its name.
     */
    private static View find(View view, String text) {
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (shown != null && view.isShown() && text.contentEquals(shown)) {
            return view;
        }
        View found = null;
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; found == null && i >= 0; i--) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
