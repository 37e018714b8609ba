/*
 * Bundles every content list a feed screen may show: top stories, breaking news, articles per
 * category, optional newscast and curated lists, live data, and program, progress and bookmark
 * lists. Each constructor fills a different subset of fields and leaves the rest null, so most
 * getters can return null. The only exception is getUserGeneratedContentList, which swaps a null
 * for an empty list. The copy constructor rebuilds the list containers but shares the items inside
 * them. isEmpty treats null and empty as the same.
 */
package org.pritetix.model.entity;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.misc.OptionalValue;

public final class CategoriesDataWrapper {
	public CategoriesDataWrapper(
		List<Article> topStoryList,
		List<Article> breakingNewsList,
		List<Pair<Category, List<Article>>> categoryList,
		OptionalValue<Video> optionalLatestNewsCast,
		OptionalValue<List<Article>> optionalMostPopular,
		OptionalValue<List<Article>> optionalEditorsChoice,
		OptionalValue<List<Article>> optionalUserGeneratedContent,
		LiveDataWrapper liveData) {
		this.topStoryList = topStoryList;
		this.breakingNewsList = breakingNewsList;
		this.categoryList = categoryList;

		// An OptionalValue is unwrapped only when it is present, so an absent value leaves its
		// field null rather than holding a wrapper.
		if (!optionalLatestNewsCast.isEmpty()) {
			latestNewsCast = optionalLatestNewsCast.getValue();
		}
		if (!optionalMostPopular.isEmpty()) {
			mostPopular = optionalMostPopular.getValue();
		}
		if (!optionalEditorsChoice.isEmpty()) {
			editorsChoice = optionalEditorsChoice.getValue();
		}

		if (!optionalUserGeneratedContent.isEmpty()) {
			mUserGeneratedContentList = optionalUserGeneratedContent.getValue();
		}

		if (liveData != null) {
			this.liveData = liveData;
		}
	}

	/**
	 * The top story, breaking news and category lists get new containers, and so does each
	 * category's article list, so adding or removing items on the copy leaves the source
	 * unchanged. The Article and Category objects are still shared, as are the newscast, curated
	 * lists, user-generated list and live data. The program, progress and bookmark fields are not
	 * copied and stay null. The source's three main lists must be non-null, because ArrayList's
	 * copy constructor throws on null.
	 */
	public CategoriesDataWrapper(CategoriesDataWrapper entity) {
		topStoryList = new ArrayList<>(entity.topStoryList);
		breakingNewsList = new ArrayList<>(entity.breakingNewsList);
		categoryList = new ArrayList<>();
		for (Pair<Category, List<Article>> categoryListPair : entity.getCategoryList()) {
			categoryList.add(new Pair<>(categoryListPair.first, new ArrayList<>(categoryListPair.second)));
		}
		latestNewsCast = entity.latestNewsCast;
		mostPopular = entity.mostPopular;
		editorsChoice = entity.editorsChoice;
		mUserGeneratedContentList = entity.mUserGeneratedContentList;
		liveData = entity.liveData;
	}

	/**
	 * The caller's article list is stored as is, not copied. The top story and breaking news lists
	 * start empty rather than null.
	 */
	public CategoriesDataWrapper(Category category, List<Article> categoryArticleList) {
		topStoryList = new ArrayList<>();
		breakingNewsList = new ArrayList<>();
		categoryList = new ArrayList<>();
		categoryList.add(new Pair<>(category, categoryArticleList));
	}

	/**
	 * Only live data is set; every list field stays null.
	 */
	public CategoriesDataWrapper(LiveDataWrapper liveData) {
		this.liveData = liveData;
	}

	/**
	 * The program-page variant leaves the top story, breaking news and category lists null.
	 */
	public CategoriesDataWrapper(LiveDataWrapper liveData,
		List<Category> myPrograms,
		List<Category> allPrograms,
		List<MediaProgressWrapper> lastMedia,
		List<Bookmark> bookmarkList) {
		this.liveData = liveData;
		this.myPrograms = myPrograms;
		this.allPrograms = allPrograms;
		this.continueWatching = lastMedia;
		this.bookmarks = bookmarkList;
	}

	private LiveDataWrapper liveData;
	private List<Article> topStoryList;
	private List<Article> breakingNewsList;
	private List<Pair<Category, List<Article>>> categoryList;
	private Video latestNewsCast;
	private List<Article> mostPopular;
	private List<Article> editorsChoice;
	private List<Category> myPrograms;
	private List<Category> allPrograms;
	private List<MediaProgressWrapper> continueWatching;
	private List<Bookmark> bookmarks;
	private List<Article> mUserGeneratedContentList;

	public List<Category> getAllPrograms() {
		return allPrograms;
	}

	public List<Bookmark> getBookmarks() {
		return bookmarks;
	}

	public List<Article> getBreakingNewsList() {
		return breakingNewsList;
	}

	public List<Pair<Category, List<Article>>> getCategoryList() {
		return categoryList;
	}

	public List<MediaProgressWrapper> getContinueWatching() {
		return continueWatching;
	}

	public List<Article> getEditorsChoiceList() {
		return editorsChoice;
	}

	public Video getLatestNewsCast() {
		return latestNewsCast;
	}

	public LiveDataWrapper getLiveData() {
		return liveData;
	}

	public List<Article> getMostPopularList() {
		return mostPopular;
	}

	public List<Category> getMyPrograms() {
		return myPrograms;
	}

	public List<Article> getTopStoryList() {
		return topStoryList;
	}

	/**
	 * The empty list is created on the first call and stored, so later calls return that same
	 * instance.
	 */
	public List<Article> getUserGeneratedContentList() {
		if (mUserGeneratedContentList == null) {
			mUserGeneratedContentList = new ArrayList<>(0);
		}
		return mUserGeneratedContentList;
	}

	/**
	 * Returns true only when every checked source is null or empty. For categories, only the first
	 * pair's article list is looked at, so [(A, []), (B, [x])] counts as empty. The newscast,
	 * most-popular, editors' choice and user-generated lists play no part.
	 */
	public boolean isEmpty() {
		return (getTopStoryList() == null || getTopStoryList().isEmpty())
			&& (getBreakingNewsList() == null || getBreakingNewsList().isEmpty())
			&& (
			getCategoryList() == null || getCategoryList().isEmpty()
				|| getCategoryList().get(0).second == null
				|| getCategoryList().get(0).second.isEmpty()
		)
			&& (getLiveData() == null || getLiveData().isEmpty())
			&& (getAllPrograms() == null || getAllPrograms().isEmpty())
			&& (getMyPrograms() == null || getMyPrograms().isEmpty())
			&& (getContinueWatching() == null || getContinueWatching().isEmpty())
			&& (getBookmarks() == null || getBookmarks().isEmpty());
	}
}
