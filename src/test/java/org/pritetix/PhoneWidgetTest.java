package org.pritetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.frd.R;
import org.pritetix.provider.WidgetProvider;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.service.UpdateWidgetService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget as the launcher runs it: the provider's update, then the rows of its list from the
 * widget service's factory, which show the stand-in's top stories (stubs/content).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneWidgetTest {

    @BeforeClass
    public static void setUp() throws Exception {
        LauncherHost.startContent();
    }

    @AfterClass
    public static void tearDown() {
        LauncherHost.stopContent();
    }

    @Test
    public void widgetListsTheTopStories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
        // The update loads the top stories, which the list's rows are read from.
        assertTrue(LauncherHost.idleUntil(v -> ArticleRepository.getCachedTopStories() != null));
        View widget = widgets.getViewFor(id);
        System.out.println("widget: " + LauncherHost.texts(widget));
        assertTrue(LauncherHost.texts(widget).contains(app.getString(R.string.home_top_stories)));
        // The list's empty view is the widget's own "no stories" view.
        assertEquals(widget.findViewById(R.id.widget_empty), ((AdapterView<?>) widget.findViewById(R.id.widget_list)).getEmptyView());

        Intent intent = new Intent(app, UpdateWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(UpdateWidgetService.class)
                .onGetViewFactory(intent);
        rows.onCreate();
        rows.onDataSetChanged();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            RemoteViews row = rowAt(rows, i);
            texts.addAll(LauncherHost.texts(row.apply(app, new FrameLayout(app))));
        }
        System.out.println("widget rows: " + texts);
        assertEquals(2, rows.getCount());
        assertTrue(texts.toString(), texts.contains("City council approves new budget for public transport"));
        assertTrue(texts.toString(), texts.contains("Open-air concert season opens"));
    }

    /** The row as the widget host asks for it, off the main thread (the row's image loads there), with the main looper running. */
    private static RemoteViews rowAt(RemoteViewsService.RemoteViewsFactory rows, int position) {
        CompletableFuture<RemoteViews> row = CompletableFuture.supplyAsync(() -> rows.getViewAt(position));
        LauncherHost.idleUntil(v -> row.isDone());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return row.join();
    }
}
