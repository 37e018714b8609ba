/*
 * Converts Wearable DataMap article entries into a Gson JSON object holding an articles array for
 * the watch. The constructor does all the conversion, and toJson serializes the stories collected.
 */
package org.pritetix.gear.data;

import com.google.android.gms.wearable.DataMap;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class GearArticleConverter {
    private TopStories topStories = new TopStories();

    public GearArticleConverter(List<DataMap> dataMaps) {
        for (DataMap dataMap : dataMaps) {
            // The combined id must be "articleId-serviceId": "123-45" gives id 123 and service 45,
            // while an id with no dash or more than one dash is skipped.
            String[] keys = dataMap.getString("WearApp.KEY_ARTICLE_ID").split("-");
            if (keys.length != 2) {
                continue;
            }

            TopStory article = new TopStory();
            article.id = keys[0];
            article.serviceId = keys[1];
            article.title = dataMap.getString("WearApp.KEY_ARTICLE_TITLE");
            article.categoryTitle = dataMap.getString("WearApp.KEY_ARTICLE_CATEGORY_TITLE");
            // The generic DataMap.get is inferred as String here, so these three keys must hold
            // string values.
            article.introduction = dataMap.get("WearApp.KEY_ARTICLE_INTRODUCTION");
            article.publishDate = dataMap.get("WearApp.KEY_ARTICLE_PUB_DATE");
            article.image = dataMap.get("WearApp.KEY_ARTICLE_IMAGE");
            topStories.articles.add(article);
        }
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(topStories);
    }

    private static final class TopStories {
        List<TopStory> articles = new ArrayList<>();

        TopStories() {
        }
    }

    /**
     * Gson writes these field names as the JSON keys.
     */
    private static final class TopStory {
        String categoryTitle;
        String id;
        String image;
        String introduction;
        String publishDate;
        String serviceId;
        String title;

        TopStory() {
        }
    }
}
