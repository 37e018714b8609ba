/*
 * Loads user-generated articles through the repository, shows them in a feed adapter and mirrors
 * the outcome in the stateful layout and the loading flag. loadArticles subscribes to the fetch,
 * and onArticlesResponse sends the wrapped result to the online or offline handler. Both handlers
 * go through showArticles before telling the view which kind of load finished. Every layout change
 * is also stored in the state string, so markActive can restore it later.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import java.util.Collections;
import java.util.List;

import org.pritetix.activity.UploadContentActivity;
import org.pritetix.database.CacheKeys;
import org.pritetix.misc.OptionalValue;
import org.pritetix.misc.RequestWrapper;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.adapter.ArticleFeedAdapter;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class ArticleListPresenter2 extends BaseViewModel<ArticleListPresenter2.ArticleListView>
		implements ArticleFeedAdapter.ArticleActionListener {

	/**
	 * One adapter is kept for the presenter's lifetime: showArticles creates it on the first
	 * result and afterwards only replaces its article list.
	 */
	public final ObservableField<ArticleFeedAdapter> articles = new ObservableField<>();

	/**
	 * True while a refresh is running, so that loadArticles keeps the list on screen instead of
	 * switching to the progress state.
	 */
	public final ObservableField<Boolean> loading = new ObservableField<>();

	private void onBookmarkSaved(Article article, Bookmark bookmark) throws Exception {
		getView().showBookmarkSaved(bookmark);
		AnalyticsHelper.trackArticleFavorite(article);
	}

	public void openUpload() {
		getHostActivity().startActivity(UploadContentActivity.createUgcIntent(getHostContext()));
	}

	@Override
	public void markActive() {
		super.markActive();
		getStateHelper().restoreState(state);
	}

	private void showArticles(List<Article> result) {
		// A null result from either handler becomes an empty list, which then shows the empty
		// state.
		if (result == null) {
			result = Collections.emptyList();
		}
		if (articles.get() == null) {
			ArticleFeedAdapter adapter = new ArticleFeedAdapter(result, this);
			articles.set(adapter);
		} else {
			articles.get().setArticles(result);
		}
		if (result.isEmpty()) {
			getStateHelper().showEmpty();
			state = "empty";
		} else {
			getStateHelper().showContent();
			state = "content";
		}
		loading.set(false);
	}

	public void loadArticles() {
		// This unboxes the Boolean, so loading must be set before the first call, as onCreate
		// does.
		if (!loading.get()) {
			getStateHelper().showProgress();
			state = "progress";
		}
		addDisposable(
				ArticleRepository.fetchUgcArticles()
						.compose(RxUtils.applyMainSchedulers())
						.flatMap(CacheKeys::withRequestConfig)
						.subscribe(this::onArticlesResponse, this::onLoadError)
		);
	}

	private void showLoadError(Throwable error) {
		Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
		getStateHelper().showOffline();
		state = "offline";
		loading.set(false);
	}

	public void onLoadError(Throwable throwable) {
		showLoadError(throwable);
	}

	public void onArticlesLoaded(List<Article> articles) {
		showArticles(articles);
		getView().finishLoad();
	}

	public void onArticlesResponse(RequestWrapper.ConfiguredRequest<OptionalValue<List<Article>>> wrapper) {
		// In both branches an empty OptionalValue is passed on as null. Only the view callback
		// differs: finishLoad when online, finishOfflineLoad otherwise.
		if (wrapper.isOnline()) {
			if (wrapper.getResponse().isEmpty()) {
				onArticlesLoaded(null);
			} else {
				onArticlesLoaded(wrapper.getResponse().getValue());
			}
		} else {
			if (wrapper.getResponse().isEmpty()) {
				onOfflineArticles(null);
			} else {
				onOfflineArticles(wrapper.getResponse().getValue());
			}
		}
	}

	public void onOfflineArticles(List<Article> articles) {
		showArticles(articles);
		getView().finishOfflineLoad();
	}

	public void refresh() {
		// Set before loadArticles so that it skips the full-screen progress state.
		loading.set(true);
		loadArticles();
	}

	@Override
	public void onBookmarkClick(Article article) {
		getView().showBookmarkProgress();
		// The action depends on the stored bookmark state. An unbookmarked article is saved, then
		// shown and tracked. A bookmarked one is removed without feedback. Failures are only
		// logged.
		if (!BookmarkRepository.isArticleBookmarked(article)) {
			addDisposable(BookmarkRepository.bookmarkArticle(article)
					.compose(RxUtils.applyMainSchedulers())
					.subscribe(
							bookmark -> onBookmarkSaved(article, bookmark),
							e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e))
					));
		} else {
			addDisposable(BookmarkRepository.removeArticleBookmark(article)
					.compose(RxUtils.applyMainSchedulers())
					.subscribe(
							b -> {},
							e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e))
					));
		}
	}

	@Override
	public void onArticleClick(Article article) {
		getView().openArticleView(article);
	}

	@Override
	public void onCreate(Bundle arguments, Bundle savedInstanceState) {
		super.onCreate(arguments, savedInstanceState);
		loading.set(false);

		loadArticles();
	}

	public interface ArticleListView extends StatefulView {

		void showBookmarkProgress();

		void showBookmarkSaved(Bookmark bookmark);

		void finishLoad();

		void finishOfflineLoad();

		void openArticleView(Article article);
	}

}
