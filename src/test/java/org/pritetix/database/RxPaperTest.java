package org.pritetix.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.misc.OptionalValue;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The app's own Application class joins the build with the start; until then the plain one hosts the store.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxPaperTest {

    @Before
    public void setUp() {
        Paper.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cacheOrLoadStoresAFreshValueAndFallsBackToIt() {
        RxPaper.cacheOrLoad("feeds", "top", new OptionalValue<>("fresh")).test().assertValue("fresh");
        RxPaper.<String>cacheOrLoad("feeds", "top", new OptionalValue<>(null)).test().assertValue("fresh");
        RxPaper.<String>cacheOrLoad("feeds", "none", new OptionalValue<>(null)).test()
                .assertError(RxPaper.CacheException.class);
    }

    @Test
    public void writtenEntriesReadBackAndDelete() {
        RxPaper.writeEntry("bookmarks", "a", "first").test().assertValue(true);
        assertEquals("first", RxPaper.<String>readEntryOrDefault("bookmarks", "a", "none").blockingFirst());
        RxPaper.deleteEntry("bookmarks", "a").test().assertValue(true);
        assertEquals("none", RxPaper.<String>readEntryOrDefault("bookmarks", "a", "none").blockingFirst());
    }
}
