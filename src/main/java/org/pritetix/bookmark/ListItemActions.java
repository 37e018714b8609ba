/*
 * Callbacks for category taps, article taps and article bookmark toggles in a list.
 */
package org.pritetix.bookmark;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;

public interface ListItemActions {
    void onCategoryClick(Category category);

    void onBookmarkToggle(Article article);

    void onArticleClick(Article article);
}
