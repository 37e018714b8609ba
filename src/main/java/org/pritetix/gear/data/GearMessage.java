/*
 * Parses a watch request from JSON with Gson into a path, an article id and a service id, and maps
 * the path to an article action. Malformed JSON prints a stack trace and yields null.
 */
package org.pritetix.gear.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.pritetix.wear.ArticleAction;

public final class GearMessage {
    private String articleId;
    private String path;
    private String serviceId;

    public static GearMessage fromJson(String json) {
        Gson gson = new Gson();
        GearMessage message = null;
        try {
            message = gson.fromJson(json, GearMessage.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Only the two article paths map to actions; any other path, including the data request paths,
     * returns null.
     */
    public ArticleAction.Action getAction() {
        if (path == null) {
            return null;
        }

        if (path.equals("/saveToBookmark")) {
            return ArticleAction.Action.SAVE_BOOKMARK;
        } else if (path.equals("/openArticle")) {
            return ArticleAction.Action.OPEN_ARTICLE;
        }

        return null;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getPath() {
        return path;
    }

    public String getServiceId() {
        return serviceId;
    }
}
