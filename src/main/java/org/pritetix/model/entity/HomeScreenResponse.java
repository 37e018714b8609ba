/*
 * Models the home screen response: a list of categories, read from the JSON key "zones", each with
 * a title and articles, plus a Service. A category's kind comes from comparing its title with four
 * fixed strings, and the response methods filter or search the category list by kind. The methods
 * that walk the categories expect that list to be set.
 */
package org.pritetix.model.entity;

import com.google.gson.annotations.SerializedName;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.repository.ServicePreferences;

public class HomeScreenResponse {
  @SerializedName("zones")
  private List<CategoryEntity> categories;
  private Service service;

  /**
   * Keeps categories whose title is null or is not one of the four special kinds. fromIterable is
   * synchronous, and toList emits one list even when nothing matches, so blockingGet returns at
   * once with a list, possibly empty.
   */
  public List<CategoryEntity> getAllArticleCategories() {
    return Observable.fromIterable(getCategories())
        .filter(CategoryEntity::isArticlesType)
        .toList()
        .toObservable()
        .firstElement()
        .blockingGet();
  }

  /**
   * Flattens every category's articles into one list in category order; getArticles returns an
   * empty list for null, so categories without articles add nothing.
   */
  public List<Article> getAllArticles() {
    return Observable.fromIterable(getCategories())
        .flatMap(entity -> Observable.fromIterable(entity.getArticles()))
        .toList()
        .toObservable()
        .firstElement()
        .blockingGet();
  }

  /**
   * Returns the first BreakingNews category's own list, read from the field directly, so it may be
   * null if that category had none; a fresh empty list is returned when no such category exists.
   */
  public List<Article> getBreakingNews() {
    for (CategoryEntity categoryEntity : getCategories()) {
      if (categoryEntity.isBreakingNewsType()) {
        return categoryEntity.articles;
      }
    }
    return new ArrayList<>();
  }

  public List<CategoryEntity> getCategories() {
    return categories;
  }

  /**
   * The first call with no service stores the primary service from ServicePreferences, so later
   * calls return that same object.
   */
  public Service getService() {
    if (service == null) {
      setService(ServicePreferences.getPrimaryService());
    }
    return service;
  }

  /**
   * Same lookup as getBreakingNews, for the TopStory title.
   */
  public List<Article> getTopStories() {
    for (CategoryEntity categoryEntity : getCategories()) {
      if (categoryEntity.isTopStoriesType()) {
        return categoryEntity.articles;
      }
    }
    return new ArrayList<>();
  }

  public void setService(Service service) {
    this.service = service;
  }

  /**
   * Replaces the first TopStory category's articles with the given list. If none exists and the
   * list is non-empty, it appends a new category titled "TopStory" so getTopStories finds it; this
   * needs a mutable category list. An empty list with no TopStory category leaves the response as
   * it was.
   */
  public void transformForCT(List<Article> ugcArticles) {
    for (CategoryEntity category : getCategories()) {
      if (category.isTopStoriesType()) {
        category.setArticles(ugcArticles);
        return;
      }
    }
    if (!ugcArticles.isEmpty()) {
      CategoryEntity ugcCategory = new CategoryEntity();
      ugcCategory.setCategoryTitle("TopStory");
      ugcCategory.setArticles(ugcArticles);
      getCategories().add(ugcCategory);
    }
  }

  public static class CategoryEntity {
    static final String TYPE_TOP_STORIES = "TopStory";
    static final String TYPE_BREAKING_NEWS = "BreakingNews";
    static final String TYPE_MOST_POPULAR = "MostPopular";
    static final String TYPE_EDITORS_PICK = "Widget";
    /**
     * The id is read from "zoneid" or, failing that, from "zone".
     */
    @SerializedName(value = "zoneid", alternate = "zone")
    private int categoryId;
    @SerializedName("zoneTitle")
    private String categoryTitle;
    private List<Article> articles;

    /**
     * Equality and hash use only the article lists, so categories with different ids or titles but
     * equal articles are equal.
     */
    @Override
    public boolean equals(Object obj) {
      if (obj instanceof CategoryEntity) {
        CategoryEntity other = (CategoryEntity) obj;
        return getArticles().equals(other.getArticles());
      }
      return super.equals(obj);
    }

    @Override
    public int hashCode() {
      return getArticles().hashCode();
    }

    /**
     * The empty list is not stored, so adding to it does not change the category.
     */
    public List<Article> getArticles() {
      return articles == null ? new ArrayList<>() : articles;
    }

    public int getCategoryId() {
      return categoryId;
    }

    public String getCategoryTitle() {
      return categoryTitle;
    }

    /**
     * Case-sensitive: a title of "Sports" or null counts as articles, while "TopStory" or "Widget"
     * does not.
     */
    public boolean isArticlesType() {
      return getCategoryTitle() == null || !(
          getCategoryTitle().equals(TYPE_TOP_STORIES)
              || getCategoryTitle().equals(TYPE_BREAKING_NEWS)
              || getCategoryTitle().equals(TYPE_MOST_POPULAR)
              || getCategoryTitle().equals(TYPE_EDITORS_PICK));
    }

    public boolean isBreakingNewsType() {
      return getCategoryTitle() != null && getCategoryTitle().equals(TYPE_BREAKING_NEWS);
    }

    public boolean isEditorsPickType() {
      return getCategoryTitle() != null && getCategoryTitle().equals(TYPE_EDITORS_PICK);
    }

    public boolean isMostPopularType() {
      return getCategoryTitle() != null && getCategoryTitle().equals(TYPE_MOST_POPULAR);
    }

    public boolean isTopStoriesType() {
      return getCategoryTitle() != null && getCategoryTitle().equals(TYPE_TOP_STORIES);
    }

    public void setArticles(List<Article> articles) {
      this.articles = articles;
    }

    public void setCategoryTitle(String categoryTitle) {
      this.categoryTitle = categoryTitle;
    }
  }
}
