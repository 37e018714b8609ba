/*
 * Supplies rows for a home-screen widget collection from the cached top-story articles. The list
 * is filled in the constructor and refilled in onDataSetChanged, which the widget host calls
 * before it reads rows again. getViewAt then builds each RemoteViews row, loads the thumbnail
 * synchronously with Glide, and attaches a fill-in intent that carries the article. Row ids are
 * positions, declared stable.
 */
package org.pritetix.adapter;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.AppWidgetTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.pritetix.frd.R;
import org.pritetix.model.entity.Article;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateTimeUtils;
import timber.log.Timber;

public class ArticleWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context = null;
    /**
     * Read from the launching intent; it is INVALID_APPWIDGET_ID when the extra is absent.
     */
    private int appWidgetId;
    /**
     * Never null; it is cleared and refilled in place rather than replaced.
     */
    private List<Article> articles = new ArrayList<>();

    public ArticleWidgetFactory(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // A null cache leaves the list empty, so getCount returns 0.
        List<Article> cachedArticles = ArticleRepository.getCachedTopStories();
        if (cachedArticles != null) {
            articles.addAll(cachedArticles);
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Article article;
        // A position past the end falls back to the last article, or to an empty row layout when
        // there are no articles; for example, with 3 articles, position 5 renders articles.get(2).
        if (position >= articles.size()) {
            if (articles.isEmpty()) {
                return new RemoteViews(context.getPackageName(), R.layout.widget_row);
            } else {
                article = articles.get(articles.size() - 1);
            }
        } else {
            article = articles.get(position);
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_row);
        new AppWidgetTarget(AppContextHolder.getContext(), R.id.item_article_image, views, appWidgetId);

        // A null or empty category title hides the label completely, so no blank text slot
        // remains.
        if (article.getCategoryTitle() != null && !article.getCategoryTitle().isEmpty()) {
            views.setTextViewText(R.id.item_article_category, article.getCategoryTitle());
            views.setViewVisibility(R.id.item_article_category, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.item_article_category, View.GONE);
        }

        views.setTextViewText(R.id.item_article_title, article.getTitle());
        // getPubDate() must be non-null; the relative time text is computed when the row is built
        // and changes only when the row is rebuilt.
        views.setTextViewText(R.id.item_article_time, DateTimeUtils.getRelativeTime(article.getPubDate().getTime()));

        if (article.isVideo()) {
            views.setViewVisibility(R.id.item_article_video_image, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.item_article_video_image, View.GONE);
        }

        // The pixel dimension is rounded and used as both width and height of the requested image
        // variant.
        int imageSize = Math.round(AppContextHolder.getResources().getDimension(R.dimen.widget_row_article_image_size));
        String resizedImage = AppUtils.buildImageNameWithSize(article.getImage(), imageSize, imageSize);
        // get() blocks until the bitmap is ready, which RemoteViewsFactory.getViewAt permits
        // because it runs off the main thread. Integer.MIN_VALUE for both sizes equals Glide's
        // Target.SIZE_ORIGINAL, so Glide does no further local resize. If loading fails, the row
        // is still returned without a bitmap.
        try {
            views.setImageViewBitmap(R.id.item_article_image,
                    Glide.with(AppContextHolder.getContext())
                            .asBitmap()
                            .load(resizedImage)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get());
        } catch (InterruptedException | ExecutionException e) {
            Timber.e(e, "Error loading article image");
            e.printStackTrace();
        }

        Bundle extras = new Bundle();
        extras.putParcelable("arg_article", article);

        // The host merges this fill-in intent into the widget's pending-intent template when the
        // row is tapped, so each row sets only its own article extra.
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        views.setOnClickFillInIntent(R.id.widget_row, fillInIntent);

        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than articles.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // The list is cleared only after the new cache has been fetched; a null cache leaves the
        // widget empty.
        List<Article> cachedArticles = ArticleRepository.getCachedTopStories();
        articles.clear();
        if (cachedArticles != null) {
            articles.addAll(cachedArticles);
        }
    }
}
