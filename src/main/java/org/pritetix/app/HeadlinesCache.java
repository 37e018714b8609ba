/*
 * Builds, on its own background thread, the flat list of rows for the headlines page, and
 * publishes it by swapping in a new holder. build queues one rebuild. The runnable queries top
 * stories, then the newest multimedia, then the articles of each visible category through the
 * content resolver, appending header and article rows in that order. It wraps the rows with the
 * multimedia list in a HeadlinesHolder, swaps it in and broadcasts eventHeadlinesChanged.
 * getHolder returns the current holder, whose star setters change rows in place and refresh its
 * timestamp.
 */
package org.pritetix.app;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.provider.Contract.Article;
import org.pritetix.provider.Contract.ArticleHelper;
import org.pritetix.provider.Contract.Articles;
import org.pritetix.provider.Contract.Categories;
import org.pritetix.provider.Contract.Category;
import org.pritetix.provider.Contract.CategoryHelper;
import org.pritetix.provider.Contract.Multimedia;
import org.pritetix.provider.Contract.MultimediaHelper;
import org.pritetix.provider.Contract.Multimedias;

public class HeadlinesCache {

  private static final String TAG = "HeadlinesCache";
  private static final boolean LOGD = false;

  /**
   * Columns read for each article row, and the projection ArticleHelper.fromCursor is given in
   * queryArticles.
   */
  private static final String[] ARTICLE_PROJECTION = new String[] {
      "article_id", "category_id",
      "title", "thumbnail_url",
      "thumbnail_file", "audios",
      "videos", "starred",
      "short_url" };

  /**
   * Bound to the same category id that queryArticles also puts in the URI.
   */
  private static final String ARTICLE_SELECTION = "category_id= ?";

  private App mApp;
  /**
   * Starts with empty lists so getHolder returns a usable holder before the first build finishes.
   */
  private HeadlinesHolder mHolder =
      new HeadlinesHolder(Collections.<HeadlinesItem> emptyList(),
          Collections.<Multimedia> emptyList());
  /**
   * Posts to the looper of a dedicated HandlerThread, so rebuilds run off the caller's thread and
   * one after another, never in parallel.
   */
  private Handler backgroundHandler;

  /**
   * One shared instance, so removeCallbacks in build can find and drop a copy that is still
   * queued.
   */
  private Runnable builderTask = new BuildCacheRunnable();

  public HeadlinesCache(App app) {
    mApp = app;

    HandlerThread backThread = new HandlerThread("HeadlinesCacheBuilder");
    backThread.start();
    backThread.getLooper();
    backgroundHandler = new Handler(backThread.getLooper());
  }

  /**
   * Removing before posting collapses several build calls made while a rebuild is still queued
   * into one rebuild; a run already in progress is not stopped, and the new one runs after it.
   */
  public void build() {
    backgroundHandler.removeCallbacks(builderTask);
    backgroundHandler.post(builderTask);
  }

  public HeadlinesHolder getHolder() {
    return mHolder;
  }

  /**
   * Replaces the whole holder at once, so a caller that already took the previous holder keeps a
   * complete list, not a half-built one.
   */
  private synchronized void swapItems(HeadlinesHolder holder) {
    mHolder = holder;
  }

  private Cursor queryCategories(ContentResolver resolver) {
    return resolver.query(Categories.CONTENT_URI, null, null, null,
        "categoryOrder");
  }

  private Cursor queryArticles(ContentResolver resolver, String categoryId) {
    return resolver.query(Articles.buildCategoryUri(categoryId),
        ARTICLE_PROJECTION, ARTICLE_SELECTION, new String[] { categoryId },
        "_id");
  }

  /** Generate a fake category item for top stories */
  private Category newTopStoriesCategory() {
    Category category = new Category();
    category.categoryId = Category.CATEGORY_TOP_STORIES;
    category.title = mApp.getString(R.string.lbl_top_stories);
    return category;
  }

  /** Generate a fake category item for multimedia */
  private Category newMultimediaCategory() {
    Category category = new Category();
    category.categoryId = Category.CATEGORY_MULTIMEDIA;
    category.title = mApp.getString(R.string.lbl_multimedia);
    return category;
  }

  /**
   * Rebuilds every row from scratch on each run; nothing from the previous holder is reused, so
   * star flags come from the starred column read here.
   */
  class BuildCacheRunnable implements Runnable {
    public void run() {
      int count = 0;
      // Caps on articles per regular category and on multimedia entries; the top stories loop
      // below applies neither.
      int categoryCount = AppUtil.getCfg(mApp).userHeadlinesCategoryCount();
      int multimediaCount = AppUtil.getCfg(mApp).userHeadlinesMultimediaCount();
      ContentResolver resolver = mApp.getContentResolver();

      List<HeadlinesItem> items = new ArrayList<HeadlinesItem>();
      List<Multimedia> multimedia = new ArrayList<Multimedia>();

      // Query top stories
      Cursor c = queryArticles(resolver, Category.CATEGORY_TOP_STORIES);
      // If the query returns no rows, neither the header nor any rows are added; otherwise rows
      // get categoryPosition 0, 1, 2 and so on.
      if (c.getCount() > 0) {
        count = 0;
        Category category = newTopStoriesCategory();
        items.add(HeadlinesItem.newHeader(category));
        while (c.moveToNext()) {
          Article article = ArticleHelper.fromCursor(c);
          HeadlinesItem item = HeadlinesItem.newArticle(category, count++,
              article);
          items.add(item);
        }
      }
      c.close();

      c = resolver.query(Multimedias.CONTENT_URI, null, null, null,
          "publication_date DESC");
      if (c.getCount() > 0) {
        Category category = newMultimediaCategory();
        count = 0;
        // Multimedia adds two rows, a header and one MULTIMEDIA row for the whole strip, while the
        // entries themselves go to the separate multimedia list.
        items.add(HeadlinesItem.newHeaderMultimedia(category));
        items.add(HeadlinesItem.newMultimedia(category));
        // moveToNext runs before the count test, so with multimediaCount 3 the counts 0, 1 and 2
        // pass and the fourth test, 3 < 3, ends the loop after three entries.
        while (c.moveToNext() && count++ < multimediaCount) {
          multimedia.add(MultimediaHelper.fromCursor(c));
        }
      }
      c.close();

      // Query categories, then query articles for every category
      c = queryCategories(resolver);
      while (c.moveToNext()) {
        Category category = CategoryHelper.fromCursor(c);

        // Ignore categories not shown on the headlines page and fake ones
        if (!category.headlinesVisible ||
            category.categoryId.startsWith("-")) {
          continue;
        }

        Cursor tmp = queryArticles(resolver, category.categoryId);
        if (tmp.getCount() > 0) {
          count = 0;
          HeadlinesItem item = HeadlinesItem.newHeader(category);
          items.add(item);
          // getPosition is zero-based after moveToNext, so with categoryCount 5 the rows at
          // positions 0 through 4 are added and the loop ends at position 5.
          while (tmp.moveToNext() && tmp.getPosition() < categoryCount) {
            Article article = ArticleHelper.fromCursor(tmp);
            item = HeadlinesItem.newArticle(category, count++, article);
            items.add(item);
          }
        }
        tmp.close();
      }
      c.close();

      // The holder's timestamp is taken here, so it marks when this rebuild finished.
      HeadlinesHolder holder = new HeadlinesHolder(items, multimedia);
      swapItems(holder);

      // Sent after the swap so listeners that call getHolder see the new rows.
      AppUtil.getBroadcaster(mApp).send("eventHeadlinesChanged");
    }
  }

  /**
   * Pairs the row list with the multimedia list and a timestamp that changes on construction and
   * on each star change, so comparing getTimestamp values shows whether anything changed.
   */
  public static class HeadlinesHolder {
    private List<HeadlinesItem> items = new ArrayList<HeadlinesItem>();
    private List<Multimedia> multimedia = new ArrayList<Multimedia>();
    private long timestamp;

    public HeadlinesHolder(List<HeadlinesItem> items,
        List<Multimedia> multimedia) {
      this.items = items;
      this.multimedia = multimedia;
      timestamp = System.currentTimeMillis();
    }

    public List<HeadlinesItem> getItems() {
      return items;
    }

    public List<Multimedia> getMultimedia() {
      return multimedia;
    }

    public long getTimestamp() {
      return timestamp;
    }

    private void setTimestamp() {
      timestamp = System.currentTimeMillis();
    }

    /**
     * Does not stop at the first match: every row whose article has this id is updated, and each
     * match refreshes the timestamp. Rows without an article, such as headers, are skipped, and if
     * nothing matches the timestamp stays unchanged.
     */
    public void setFavoriteArticle(String articleId) {
      for (HeadlinesItem item : items) {
        if (item.article != null) {
          if (item.article.articleId.equals(articleId)) {
            item.article.starred = true;
            setTimestamp();
          }
        }
      }
    }

    public void unsetFavoriteArticle(String articleId) {
      for (HeadlinesItem item : items) {
        if (item.article != null) {
          if (item.article.articleId.equals(articleId)) {
            item.article.starred = false;
            setTimestamp();
          }
        }
      }
    }

    /**
     * Unlike the article setters, stops at the first entry with this id.
     */
    public void setFavoriteMultimedia(String multimediaId) {
      for (Multimedia item : multimedia) {
        if (item.multimediaId.equals(multimediaId)) {
          item.starred = true;
          setTimestamp();
          break;
        }
      }
    }

    public void unsetFavoriteMultimedia(String multimediaId) {
      for (Multimedia item : multimedia) {
        if (item.multimediaId.equals(multimediaId)) {
          item.starred = false;
          setTimestamp();
          break;
        }
      }
    }
  }

  /**
   * One row of the headlines page, where type selects the layout. Header and multimedia rows carry
   * a null article and categoryPosition -1; article rows carry their zero-based index within their
   * section.
   */
  public static class HeadlinesItem {
    public static final int HEADER = 0;
    public static final int HEADER_MULTIMEDIA = 1;
    public static final int ARTICLE = 2;
    public static final int ARTICLE_NO_IMAGE = 3;
    public static final int MULTIMEDIA = 4;

    public int type;
    public int categoryPosition;
    public Article article;
    public Category category;

    private HeadlinesItem(int type, int categoryPosition, Category category,
        Article article) {
      this.type = type;
      this.categoryPosition = categoryPosition;
      this.category = category;
      this.article = article;
    }

    public static HeadlinesItem newHeader(Category category) {
      return new HeadlinesItem(HEADER, -1, category, null);
    }

    /**
     * A null thumbnailUrl gives ARTICLE_NO_IMAGE; any non-null value gives ARTICLE.
     */
    public static HeadlinesItem newArticle(Category category,
        int categoryPosition, Article article) {
      // Return item based on whether article has image or not
      return (article.thumbnailUrl == null) ?
          new HeadlinesItem(ARTICLE_NO_IMAGE, categoryPosition, category,
              article) :
          new HeadlinesItem(ARTICLE, categoryPosition, category, article);
    }

    public static HeadlinesItem newHeaderMultimedia(Category category) {
      return new HeadlinesItem(HEADER_MULTIMEDIA, -1, category, null);
    }

    public static HeadlinesItem newMultimedia(Category category) {
      return new HeadlinesItem(MULTIMEDIA, -1, category, null);
    }
  }
}
