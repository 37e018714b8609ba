/*
 * Resolves strings and asset typefaces in the locale of an article's service instead of the app's
 * current locale. getLocalizedResources copies the app configuration, swaps in the service's ISO
 * locale and builds a new configuration context on every call; the public getters read from those
 * resources.
 */
package org.pritetix.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.Locale;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.ArticleDetail;

public class ArticleResourceUtils {

    /**
     * The localized string value is read as an asset path, so the service's locale picks which
     * font file is loaded.
     */
    public static Typeface getLocalizedTypeface(ArticleDetail item, int typefaceResId){
        Resources resources = getLocalizedResources(item);
        String typefaceUrl = resources.getString(typefaceResId);
        return Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), typefaceUrl);
    }

    /**
     * Returns 1 or 0 rather than a boolean; a missing service counts as 0.
     */
    public static int isRtlArticle(Article item) {
        return item.getService() != null && item.getService().isRtl() ? 1 : 0;
    }

    private static Resources getLocalizedResources(ArticleDetail item) {
        Resources appResources = AppContextHolder.getResources();
        Configuration appConfiguration = new Configuration(appResources.getConfiguration());
        appConfiguration.setLocale(new Locale(item.getService().getServiceIsoLocale()));
        return AppContextHolder.getContext().createConfigurationContext(appConfiguration).getResources();
    }

    public static String getLocalizedString(ArticleDetail item, int articleExpiredTextResId) {
        Resources resources = getLocalizedResources(item);
        return resources.getString(articleExpiredTextResId);
    }
}
