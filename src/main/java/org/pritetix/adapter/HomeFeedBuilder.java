/*
 * Flattens a CategoriesDataWrapper into the ordered FeedItem rows of the home feed. buildItems
 * works on a copy of the data and takes one lead story. It then adds breaking news, top stories,
 * the latest newscast and the live widget. Category sections follow, interleaved with the editors'
 * choice, user content and most popular sections, and an empty row ends the list. Each article
 * section is capped by spanCount and, when categorized, trimmed to whole grid rows.
 * getLiveInsertPosition scans the built items for the first header that comes after those top
 * blocks.
 */
package org.pritetix.adapter;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppUtils;
import org.pritetix.bookmark.CategoryItemViewHolder;

public class HomeFeedBuilder extends FeedAdapter {

    public HomeFeedBuilder(CategoriesDataWrapper data, FeedActionListener articleListener, LiveWidgetAdapter.LiveItemListener liveItemListener, CategoryItemViewHolder.CategoryItemListener listener, boolean searchResults) {
        super(data, articleListener, liveItemListener, listener, searchResults);
    }

    public HomeFeedBuilder(CategoriesDataWrapper data, FeedActionListener articleListener, LiveWidgetAdapter.LiveItemListener liveItemListener, CategoryItemViewHolder.CategoryItemListener listener, boolean searchResults, int spanCount) {
        super(data, articleListener, liveItemListener, listener, searchResults, spanCount);
    }

    /**
     * Collects one section's rows so addSections can place the whole section as a unit.
     */
    private class SectionBuilder {
        private List<FeedItem> items = new ArrayList<>();

        SectionBuilder() {
        }

        public void add(FeedItem feedItem) {
            items.add(feedItem);
        }

        void appendTo(List<FeedItem> result) {
            result.addAll(items);
        }
    }

    private void addLiveItems(List<FeedItem> result, LiveDataWrapper liveDataWrapper) {
        result.add(new LiveWidgetItem(liveDataWrapper));
    }

    /**
     * Takes at most one article, trying breaking news first, then top stories, then the first
     * category's articles. It removes that article from its source list so the section built below
     * does not repeat it. These removals change lists reached through data, and buildItems passes
     * its copy here.
     */
    private void addLeadStory(List<FeedItem> result, CategoriesDataWrapper data) {
        Article leadStory = null;

        if (hasBreakingNews(data)) {
            Category category = Category.createBreakingNews();
            leadStory = data.getBreakingNewsList().remove(0);
        } else if (hasTopStories(data)) {
            Category category = new Category();
            category.setId(data.getTopStoryList().get(0).getCategoryId());
            category.setName(data.getTopStoryList().get(0).getCategoryTitle());
            leadStory = data.getTopStoryList().remove(0);
        } else if (hasCategories(data) && data.getCategoryList().get(0).second != null
                && !data.getCategoryList().get(0).second.isEmpty()) {
            leadStory = data.getCategoryList().get(0).second.remove(0);
            Category category = data.getCategoryList().get(0).first;
        }

        // When all three sources are empty, no lead row is added.
        if (leadStory != null) {
            result.add(new FeedItem(R.layout.item_main_article, leadStory));
        }
    }

    private boolean hasBreakingNews(CategoriesDataWrapper data) {
        return data.getBreakingNewsList() != null && data.getBreakingNewsList().size() > 0;
    }

    private boolean hasCategories(CategoriesDataWrapper data) {
        return data.getCategoryList() != null && data.getCategoryList().size() > 0;
    }

    private boolean hasLive(CategoriesDataWrapper data) {
        // Live data must be present and non-empty, and hasLive() must report true.
        return data.getLiveData() != null && !data.getLiveData().isEmpty() && data.getLiveData().hasLive();
    }

    private boolean hasTopStories(CategoriesDataWrapper data) {
        return data.getTopStoryList() != null && data.getTopStoryList().size() > 0;
    }

    /**
     * Returns a new list, so when addFirstAvailableSection removes groups, the wrapper's category
     * list is untouched; the pairs themselves are shared.
     */
    private List<Pair<Category, List<Article>>> groupCategories(CategoriesDataWrapper data) {
        List<Pair<Category, List<Article>>> groups = new ArrayList<Pair<Category, List<Article>>>();

        if (hasCategories(data)) {
            groups.addAll(data.getCategoryList());
        }

        return groups;
    }

    private SectionBuilder createEditorsChoiceSection(List<Article> articles) {
        SectionBuilder builder = new SectionBuilder();

        builder.add(new FeedItem(R.layout.item_section_header_non_clickable, AppContextHolder.getString(R.string.home_editors_choice_title)));
        builder.add(new FeedItem(R.layout.item_editors_choice, articles));

        return builder;
    }

    private SectionBuilder createMostPopularSection(List<Article> articles) {
        SectionBuilder builder = new SectionBuilder();

        builder.add(new FeedItem(R.layout.item_section_header_non_clickable, AppContextHolder.getString(R.string.home_most_popular_title)));
        // Adds one row per article, unlike the other two special sections, which put their whole
        // list in a single row.
        for (Article article : articles) {
            builder.add(new FeedItem(R.layout.item_most_popular, article));
        }

        return builder;
    }

    private SectionBuilder createUserContentSection(List<Article> articles) {
        SectionBuilder builder = new SectionBuilder();

        builder.add(new FeedItem(R.layout.item_section_header_darker, Category.createUserGeneratedContent()));
        builder.add(new FeedItem(R.layout.item_user_generated_content, articles));

        return builder;
    }

    /**
     * Special sections come back in a fixed order: editors' choice, user content, most popular.
     * Each is included only when its list has articles.
     */
    private List<SectionBuilder> buildSections(CategoriesDataWrapper data) {
        List<SectionBuilder> sections = new ArrayList<>();

        if (data.getEditorsChoiceList() != null
                && data.getEditorsChoiceList().size() > 0) {
            sections.add(createEditorsChoiceSection(data.getEditorsChoiceList()));
        }

        // Unlike the other two lists, this one is not null-checked, so
        // getUserGeneratedContentList() must return a list.
        if (!data.getUserGeneratedContentList().isEmpty()) {
            sections.add(createUserContentSection(data.getUserGeneratedContentList()));
        }

        if (data.getMostPopularList() != null
                && data.getMostPopularList().size() > 0) {
            sections.add(createMostPopularSection(data.getMostPopularList()));
        }

        return sections;
    }

    // Interleaves two category sections before each special section
    private void addSections(List<FeedItem> result, List<SectionBuilder> specialSections, List<Pair<Category, List<Article>>> groups) {
        // Each pass uses at least two groups (more when some produce no rows) and one special
        // section. For example, with 5 groups and 3 special sections: groups 1 and 2, editors'
        // choice, groups 3 and 4, user content. Only one group is then left, so the loop ends,
        // group 5 is added, and most popular follows.
        while (!specialSections.isEmpty() && groups.size() >= 2) {
            addFirstAvailableSection(result, groups);
            addFirstAvailableSection(result, groups);
            specialSections.remove(0).appendTo(result);
        }

        // Remaining groups are added in order; any group with too few articles for a full row is
        // dropped inside addArticleSection.
        for (Pair<Category, List<Article>> group : groups) {
            if (group.second != null && group.second.size() > 0) {
                addArticleSection(result, group.first, group.second);
            }
        }

        // Special sections left over after the categories run out still appear, after all the
        // categories.
        for (SectionBuilder builder : specialSections) {
            builder.appendTo(result);
        }
    }

    /**
     * Returns whether any rows were added. At most spanCount articles are shown. When categorized,
     * the count is cut to a multiple of the computed column count so the grid has no partial row.
     * For example, with 7 articles, spanCount 6 and 4 columns: min gives 6, and 6 - 6 % 4 = 4. A
     * count of 0 adds no header.
     */
    private boolean addArticleSection(List<FeedItem> result, Category section, List<Article> articles) {
        int count = Math.min(articles.size(), spanCount);

        if (categorized) {
            count = count - count % AppUtils.calculateSpanCount(R.dimen.item_article_min_width);
        }

        if (count > 0) {
            result.add(new FeedItem(R.layout.item_section_header, section));

            for (Article article : articles.subList(0, count)) {
                result.add(new FeedItem(R.layout.item_article, article, false, false));
            }

            return true;
        }

        return false;
    }

    /**
     * Removes groups from the front until one produces rows, so empty or too-short groups are
     * discarded rather than counted as one of the pair. If no groups are left, nothing is added.
     */
    private void addFirstAvailableSection(List<FeedItem> result, List<Pair<Category, List<Article>>> groups) {
        while (!groups.isEmpty()) {
            Pair<Category, List<Article>> group = groups.remove(0);

            if (group.second != null && group.second.size() > 0) {
                if (addArticleSection(result, group.first, group.second)) {
                    break;
                }
            }
        }
    }

    @Override
    List<FeedItem> buildItems(CategoriesDataWrapper data) {
        final List<FeedItem> items = new ArrayList<>();
        // The lead-story removals below go through this copy rather than through the wrapper
        // passed in.
        CategoriesDataWrapper dataCopy = new CategoriesDataWrapper(data);

        addLeadStory(items, dataCopy);

        // Checked again after addLeadStory, which may have taken the only breaking-news article;
        // an emptied list skips this section.
        if (hasBreakingNews(dataCopy)) {
            addArticleSection(items, Category.createBreakingNews(), dataCopy.getBreakingNewsList());
        }

        if (hasTopStories(dataCopy)) {
            addArticleSection(items, Category.createTopStories(), dataCopy.getTopStoryList());
        }

        if (dataCopy.getLatestNewsCast() != null) {
            items.add(new FeedItem(R.layout.item_latest_newscast, dataCopy.getLatestNewsCast()));
        }

        if (hasLive(dataCopy)) {
            // Collapses the row just before the live widget; if there are no earlier rows, nothing
            // changes.
            if (!items.isEmpty()) {
                items.get(items.size() - 1).setExpanded(false);
            }
            addLiveItems(items, dataCopy.getLiveData());
        }

        addSections(items, buildSections(dataCopy), groupCategories(dataCopy));

        // A trailing empty row always ends the list.
        items.add(new FeedItem(R.layout.item_empty));

        return items;
    }

    @Override
    int getLiveInsertPosition() {
        // Returns the index of the first header that belongs to a category section other than
        // breaking news or top stories, to editors' choice or most popular (matched by title
        // text), or to user content.
        for (int i = 0; i < items.size(); i++) {
            FeedItem feedItem = items.get(i);

            if (feedItem.getViewType() == R.layout.item_section_header
                    && feedItem.getCategory().getId() != Category.CATEGORY_TYPE_BREAKING_NEWS
                    && feedItem.getCategory().getId() != Category.CATEGORY_TYPE_TOP_STORIES) {
                return i;
            }

            if (feedItem.getViewType() == R.layout.item_section_header_non_clickable
                    && (feedItem.getText().equals(AppContextHolder.getString(R.string.home_editors_choice_title))
                    || feedItem.getText().equals(AppContextHolder.getString(R.string.home_most_popular_title)))) {
                return i;
            }

            if (feedItem.getViewType() == R.layout.item_section_header_darker && feedItem.getCategory().getId() == Category.CATEGORY_TYPE_UGC_FEED) {
                return i;
            }
        }

        // If no such header exists, the live item goes at the end.
        return items.size();
    }
}
