/*
 * Each test replays the first launch's onboarding to reach the home screen, then opens screens the
 * way the app or a user would. It starts intents, touches text, or picks drawer items. Every
 * screen goes through shows, which waits for the expected texts, draws animation frames, saves a
 * numbered picture and then asserts. The static counter is the only state the helpers share.
 * touch, opened and fromDrawer build on one another, and all of them end in shows or frames.
 */
package org.pritetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SearchActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.UploadContentActivity;
import org.pritetix.fragment.CategoriesFirstStartFragment;
import org.pritetix.fragment.CategoriesSelectFragment;
import org.pritetix.fragment.EditMyNewsFragment;
import org.pritetix.fragment.SelectLanguagesFragment;
import org.pritetix.databinding.UploadContentBindingBase;
import org.pritetix.fragment.UploadContentFragment;
import org.pritetix.frd.R;
import org.pritetix.onboarding.SelectLanguageFragment;
import org.pritetix.onboarding.SelectRegionFragment;
import org.pritetix.service.UploadService;
import org.pritetix.utils.AppPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone's screens after the start, each opened as the app opens it (a touch on the home screen, its drawer or
 * another screen, or the intent and arguments of the app's own caller) and showing its content from the content
 * stand-in. Saves target/phone-screen-N-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreensTest {

    /**
     * Pre-incremented in shows, so the first picture taken in a class load is numbered 1.
     */
    private static int screens;

    @Test
    public void onboardingAndMyNewsScreensShowTheirChoices() throws Exception {
        // Each test replays the onboarding itself, so no test depends on another having run first.
        Activity home = home();
        // Each intent is built with the same builder options the app uses, so the screen gets the
        // same layout and arguments.
        Intent[] intents = {
                SimpleFragmentActivity.builder(home, SelectLanguageFragment.class).arguments(SelectLanguageFragment.createArgs(true, false))
                        .homeAsUp(true).layout(R.layout.activity_simple_fragment_onboarding).build(),
                SimpleFragmentActivity.builder(home, SelectRegionFragment.class).arguments(SelectRegionFragment.createArgs(true))
                        .homeAsUp(true).layout(R.layout.activity_simple_fragment_onboarding).build(),
                SimpleFragmentActivity.builder(home, SelectLanguagesFragment.class).homeAsUp(true).miniPlayer(false)
                        .layout(R.layout.activity_simple_fragment_settings).build(),
                SimpleFragmentActivity.builder(home, CategoriesSelectFragment.class).homeAsUp(true).miniPlayer(false)
                        .layout(R.layout.activity_simple_fragment_settings).build()};
        // Row i lists the texts that intents[i] must show, so both arrays must keep the same
        // length and order.
        String[][] shown = {{"Persian", "Continue"}, {"ایران", "Continue"}, {"My languages", "Persian"}, {"News", "World"}};
        for (int i = 0; i < intents.length; i++) {
            open(home, intents[i], shown[i]);
        }
        Activity categories = open(home, SimpleFragmentActivity.builder(home, CategoriesFirstStartFragment.class)
                .arguments(CategoriesFirstStartFragment.newInstance(false)).homeAsUp(true)
                .layout(R.layout.activity_simple_fragment_settings).build(), "News", "World");
        // A touch on a category toggles its choice; both are chosen before Continue is touched.
        touch(categories, "News");
        touch(categories, "World");
        opened(categories, "Continue", "News", "World"); // the order of the two chosen categories
        open(home, SimpleFragmentActivity.builder(home, EditMyNewsFragment.class).arguments(EditMyNewsFragment.newInstance(false))
                .homeAsUp(true).theme(R.style.TranslucentStatusTheme).build(), "Edit My News", "2 categories");
        // Switches the home screen's tab; the My News view must then show its sort label and an
        // article.
        touch(home, "My News");
        shows(home, "By date", "Parliament calls an early session");
    }

    @Test
    public void drawerScreensShowTheirContent() throws Exception {
        Activity home = home();
        String[][] items = {{"Your stories", "A reader writes: the market on Saturday"},
                {"Send us your story", "Share a photo, video or audio with us.", "Send"}};
        // The first entry of a row is the drawer item and the rest are texts its screen must show;
        // a one-entry row passes no texts, so shows only saves that screen.
        for (String[] item : items) {
            fromDrawer(home, item[0], Arrays.copyOfRange(item, 1, item.length));
        }
        // A file shared with a type that neither the resolver nor the extension map knows is taken as not audio. Sent, it
        // is queued; once the system runs that upload, a second send is refused.
        String[] toasts = {home.getString(R.string.upload_content_started), home.getString(R.string.upload_content_cannot_upload_multiple_times)};
        // Stays null through the first send and is created right after it, so the second send
        // finds an upload already running.
        ServiceController<UploadService> upload = null;
        for (String toast : toasts) {
            Activity form = open(home, new Intent(Intent.ACTION_SEND).setType("video/*").setClass(home, UploadContentActivity.class)
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("/sdcard/clip.mov1"))), "clip.mov1 (0)");
            // The binding is read from the fragment placed in R.id.content, so the text is set on
            // the form's own fields.
            UploadContentBindingBase fields = ((UploadContentFragment) ((FragmentActivity) form).getSupportFragmentManager()
                    .findFragmentById(R.id.content)).getBinding();
            fields.titleEdit.setText("Market day");
            fields.descriptionEdit.setText("Stalls along the river");
            touch(form, "Send");
            // Each pass checks only the newest toast: the first expects the start message, the
            // second the refusal.
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            upload = upload != null ? upload : Robolectric.buildService(UploadService.class).create();
        }
        // Destroys the one service built in the loop, ending the queued upload.
        upload.destroy();
        // Settings shows the onboarding's Yes, and each switch changes its own value alone.
        Activity settings = fromDrawer(home, "Settings", "General", "Languages", "Categories");
        // The switch is taken as the second child of its title's parent, so this depends on the
        // settings row keeping that child order.
        CompoundButton push = (CompoundButton) ((ViewGroup) settings.findViewById(R.id.settings_push_notification_title).getParent()).getChildAt(1);
        CompoundButton download = (CompoundButton) ((ViewGroup) settings.findViewById(R.id.settings_auto_download_title).getParent()).getChildAt(1);
        // The starting auto-download value is read rather than assumed, and later checks compare
        // against it.
        boolean downloads = AppPreferences.isAutoDownloadEnabled();
        assertTrue(push.isChecked() && AppPreferences.isNotificationEnabled() && download.isChecked() == downloads);
        // The notification click must change only that preference, and the download click after it
        // must leave the notification switch off.
        push.performClick();
        assertTrue(!AppPreferences.isNotificationEnabled() && AppPreferences.isAutoDownloadEnabled() == downloads);
        download.performClick();
        assertTrue(!AppPreferences.isNotificationEnabled() && AppPreferences.isAutoDownloadEnabled() != downloads && !push.isChecked());
        // Each drawer item's name also appears on its page, so it is passed both as the item and
        // as the expected text.
        for (String[] page : new String[][] {{"About us", "This app brings you news"}, {"Terms of use", "By using this app"}}) {
            WebView web = fromDrawer(home, page[0], page[0]).findViewById(R.id.web_view);
            // The page is loaded as data with a base URL, so the wait checks the data passed in
            // rather than a rendered view.
            assertTrue(page[0], LauncherHost.idleUntil(v -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null
                    && Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains(page[1])));
        }
    }

    @Test
    public void articleScreensShowTheArticles() throws Exception {
        Activity home = home();
        Activity feed = opened(home, "News", "Parliament calls an early session");
        Activity web = opened(feed, "Parliament calls an early session");
        // The web screen loads a URL, so the test checks the last URL handed to the WebView
        // instead of its text.
        String url = Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/a/1002.html")); // a page Robolectric does not render

        Activity search = fromDrawer(home, "Search", "Search news");
        // The SearchView is the action view of the toolbar's search item.
        SearchView box = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query, which fills the result list that shows waits for.
        box.setQuery("budget", true);
        // Touching the result opens its detail screen, which must show the headline and the
        // author's name.
        opened(shows(search, "City council approves new budget for public transport"),
                "City council approves new budget for public transport", "Ana Petrova");
        box.setQuery("old town", true);
        Activity gallery = opened(shows(search, "Spring in the old town"), "Spring in the old town", "Spring in the old town");
        RecyclerView photos = gallery.findViewById(R.id.recycler_view);
        // The photo list fills after the screen opens, so it needs at least one child before one
        // can be touched.
        assertTrue(LauncherHost.idleUntil(v -> photos.getChildCount() > 0));
        photos.getChildAt(0).performClick();
        shows(LauncherHost.next(gallery), "The old bridge at sunset");

        // A search intent's screen shows the query and its title on the toolbar that it works through.
        Activity searched = Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "budget")).setup().get();
        // The screen reports the query as a toast.
        assertEquals("budget", ShadowToast.getTextOfLatestToast());
        assertEquals(searched.getString(R.string.search_title), String.valueOf(((Toolbar) searched.findViewById(R.id.toolbar)).getTitle()));
    }

    /** The phone start of PhoneStartTest: the onboarding of a first launch, then the home screen with its feed. */
    static Activity home() throws Exception {
        // Started with the launcher category, as a first launch would be; onboarding comes first.
        Activity onboarding = LauncherHost.launch(HomeActivity.class, Intent.CATEGORY_LAUNCHER);
        // tapAll touches the texts in this order, and next returns the activity the last tap
        // started.
        Activity home = LauncherHost.next(LauncherHost.tapAll(onboarding, "Get started", "Persian", "Continue", "Continue", "Yes"));
        boolean filled = LauncherHost.idleUntil(v -> LauncherHost.texts(home.getWindow().getDecorView()).size() > 10);
        // When the feed does not fill, a picture is saved before the assertion fails, so the state
        // is kept for inspection.
        if (!filled) {
            LauncherHost.show(home, "phone-home-not-filled");
        }
        assertTrue("home shows " + LauncherHost.texts(home.getWindow().getDecorView()), filled);
        return home;
    }

    /** Starts the intent from the screen, as the app's caller does, and checks the screen it opens. */
    static Activity open(Activity from, Intent intent, String... texts) throws Exception {
        from.startActivity(intent);
        // next takes the activity that startActivity recorded on the screen it was started from.
        return shows(LauncherHost.next(from), texts);
    }

    /** Touches the text and checks the screen that the touch opens. */
    private static Activity opened(Activity from, String text, String... texts) throws Exception {
        touch(from, text);
        // The touch may start the next screen only after posted work runs, so this waits until a
        // start is recorded.
        LauncherHost.idleUntil(v -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return shows(LauncherHost.next(from), texts);
    }

    /** Opens the drawer with its button, as a user does, and the screen of one of its items. */
    private static Activity fromDrawer(Activity home, String item, String... texts) throws Exception {
        // The drawer button has no text; touch finds it by this content description.
        touch(home, home.getString(R.string.navigation_drawer_open));
        return opened(home, item, texts);
    }

    /** Waits until the screen shows the texts (its data came) and saves it. */
    private static Activity shows(Activity screen, String... texts) throws Exception {
        // The result is kept and asserted only after the picture is saved, so a screen missing its
        // texts is still recorded.
        boolean shown = LauncherHost.idleUntil(v ->
                LauncherHost.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList(texts)));
        frames(screen);
        // The file name uses the fragment in R.id.content when there is one, otherwise the
        // activity's class.
        Object shownScreen = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.content);
        String name = (shownScreen != null ? shownScreen : screen).getClass().getSimpleName();
        LauncherHost.show(screen, "phone-screen-" + ++screens + "-" + name);
        assertTrue(name + " shows " + Arrays.toString(texts), shown);
        return screen;
    }

    /** Touches the visible view showing (else described by) the text: the clickable view under it takes the touch. */
    private static void touch(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // findViewsWithText also returns partial matches, so an exact text match is preferred and
        // an exact description is the fallback.
        View view = found.stream().filter(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())).findFirst()
                .orElse(found.stream().filter(v -> text.contentEquals(String.valueOf(v.getContentDescription()))).findFirst().orElse(null));
        // The loop climbs the parents to the first clickable view; it stops at null when no
        // ancestor takes clicks.
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue("Nothing on screen shows " + text, view != null);
        view.performClick();
        frames(activity);
    }

    /** Lets the frames of the screen's animations pass: drawing runs them, as the display does every 16 ms. */
    static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap has the decor view's current size, so the screen must already be laid out
        // when this runs.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms advance the clock by 640 ms and draw the view after each step, which
        // drives the running animations.
        for (int frame = 0; frame < 40; frame++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        // A final idle runs any work the last frame posted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
