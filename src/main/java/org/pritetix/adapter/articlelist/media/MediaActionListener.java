/*
 * Lists the actions that media and category rows hand back to their host: opening, sharing,
 * bookmarking and downloading, plus reporting a category subscription change with its final state.
 */
package org.pritetix.adapter.articlelist.media;

import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;

public interface MediaActionListener {
    void downloadBookmark(Bookmark bookmark);

    void onCategoryToggled(Category category, boolean selected);

    void openMedia(Media media);

    void openCategory(Category category);

    void share(Media media);

    void toggleBookmark(Media media);
}
