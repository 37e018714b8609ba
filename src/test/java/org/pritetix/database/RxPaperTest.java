/*
 * Checks the reactive cache helpers under Robolectric: a fresh value is stored and returned, an
 * empty one falls back to the stored copy or fails, and a written entry reads back until it is
 * deleted.
 */
package org.pritetix.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.misc.OptionalValue;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxPaperTest {

    @Test
    public void cacheOrLoadStoresAFreshValueAndFallsBackToIt() {
        RxPaper.cacheOrLoad("feeds", "top", new OptionalValue<>("fresh")).test().assertValue("fresh");
        // The empty value yields "fresh", stored by the first call under the same book and key;
        // with no copy under "none", the chain ends in the cache error instead.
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
