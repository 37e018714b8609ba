package org.pritetix.wear.data;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;

import java.util.List;

import org.pritetix.model.entity.Language;
import org.pritetix.utils.AppPreferences;

/**
 * Puts the watch data as Wearable data items: each article under "/articles/<position>", the
 * primary service, the language, and "/error" when there is nothing to show.
 */
public class WearDataProvider extends WearDataProviderBase {

    /**
     * True once a watch was found connected, when the language was last sent.
     */
    public static boolean canProvide() {
        return AppPreferences.isWatchPaired();
    }

    /**
     * Puts the app's language and checks again whether a watch is connected.
     */
    public void send(Context context, Language language) {
        WearDataApiManager manager = new WearDataApiManager(context);
        manager.checkWatchPaired();
        DataMap dataMap = new DataMap();
        dataMap.putString(KEY_LANGUAGE, language.getServiceIsoLocale());
        dataMap.putString(KEY_LANGUAGE_NAME, language.getLanguageNameLocalized());
        dataMap.putBoolean(KEY_RTL, language.isRtl());
        manager.put(WearDataApiManager.PATH_LANGUAGE, dataMap);
    }

    /**
     * The time makes each error a new item, so the watch hears of it every time.
     */
    @Override
    public void prepareError(Context context) {
        DataMap dataMap = new DataMap();
        dataMap.putLong(KEY_TIMESTAMP, System.currentTimeMillis());
        new WearDataApiManager(context).put(WearDataApiManager.PATH_ERROR, dataMap);
    }

    @Override
    protected void onArticlesPrepared(Context context, List<DataMap> articles) {
        WearDataApiManager manager = new WearDataApiManager(context);
        for (int i = 0; i < articles.size(); i++) {
            manager.put(WearDataApiManager.PATH_ARTICLES + "/" + i, articles.get(i));
        }
    }

    @Override
    protected void onPrimaryServicePrepared(Context context, DataMap service) {
        new WearDataApiManager(context).put(WearDataApiManager.PATH_PRIMARY_SERVICE, service);
    }
}
