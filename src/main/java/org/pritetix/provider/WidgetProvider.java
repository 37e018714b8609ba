/*
 * Drives a home-screen list widget of top stories. onUpdate builds each widget's full layout: a
 * remote list adapter backed by UpdateWidgetService, a header that opens HomeActivity, a refresh
 * button that sends a REFRESH broadcast back to this provider, and a click template for list items
 * that opens article details. A REFRESH broadcast shows the progress view on every widget and
 * starts a load. Both paths fetch the top-stories page through ArticleRepository, and on success,
 * error or completion refreshWidgets asks the list to reload and swaps the progress view back to
 * the refresh button.
 */
package org.pritetix.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.pritetix.activity.ArticleDetailActivity;
import org.pritetix.activity.HomeActivity;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Article;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.service.UpdateWidgetService;
import org.pritetix.utils.RxUtils;

public class WidgetProvider extends AppWidgetProvider {

	/**
	 * Builds a broadcast PendingIntent with request code 0 and flags 0 that carries the REFRESH
	 * intent handled in onReceive.
	 */
	protected static PendingIntent createRefreshPendingIntent(Context context) {
		return PendingIntent.getBroadcast(context, 0,
				createRefreshIntent(context), 0);
	}

	/**
	 * The intent names this class explicitly, so it reaches this provider, and the action string
	 * must match the case in onReceive.
	 */
	public static Intent createRefreshIntent(Context context) {
		Intent intent = new Intent(context, WidgetProvider.class);
		intent.setAction("org.pritetix.provider.WidgetProvider.REFRESH");
		return intent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only REFRESH gets extra handling; every action, REFRESH included, then goes to super,
		// which routes the standard widget broadcasts to onUpdate.
		switch (intent.getAction()) {
			case "org.pritetix.provider.WidgetProvider.REFRESH":
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

				RemoteViews updateViews = new RemoteViews(context.getPackageName(),
						R.layout.widget_layout);

				ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);

				// A partial update changes only visibility and header text, keeping the adapter
				// and click intents set in onUpdate, which a full updateAppWidget with this sparse
				// RemoteViews would replace.
				updateViews.setViewVisibility(R.id.widget_list_progress, View.VISIBLE);
				updateViews.setViewVisibility(R.id.widget_list_refresh_button, View.GONE);
				updateViews.setTextViewText(R.id.widget_text, context.getText(R.string.home_top_stories));

				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), updateViews);

				loadWidgetArticles(context);
				break;
		}

		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
						 int[] appWidgetIds) {

		// Each widget id gets its own RemoteViews, service intent and load call, so three widgets
		// start three loads.
		for (int i = 0; i < appWidgetIds.length; ++i) {

			Intent serviceIntent = new Intent(context, UpdateWidgetService.class);
			serviceIntent.putExtra("appWidgetId", appWidgetIds[i]);
			// Intent equality ignores extras, so the intent is written out as a URI and set as its
			// data; this makes each widget's adapter intent distinct and keeps widgets from
			// sharing one adapter.
			serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

			RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			widget.setRemoteAdapter(R.id.widget_list, serviceIntent);
			// widget_empty is shown in place of the list whenever the adapter has no rows.
			widget.setEmptyView(R.id.widget_list, R.id.widget_empty);

			Intent homeIntent = new Intent(context, HomeActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			widget.setOnClickPendingIntent(R.id.widget_list_header, pendingIntent);

			widget.setOnClickPendingIntent(R.id.widget_list_refresh_button, createRefreshPendingIntent(context));
			widget.setViewVisibility(R.id.widget_list_progress, View.GONE);
			widget.setViewVisibility(R.id.widget_list_refresh_button, View.VISIBLE);
			widget.setTextViewText(R.id.widget_text, context.getText(R.string.home_top_stories));

			// Rows of widget_list can supply fill-in intents that are merged into this template
			// when tapped; the custom action marks the launch as coming from the widget.
			Intent detailIntent = ArticleDetailActivity.getStartIntent(context);
			detailIntent.setAction("org.pritetix.provider.WidgetProvider.WIDGET_ARTICLE_DETAIL_ACTION");
			PendingIntent detailPendingIntent = PendingIntent.getActivity(context, 0,
					detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			widget.setPendingIntentTemplate(R.id.widget_list, detailPendingIntent);

			loadWidgetArticles(context);

			// The full update replaces this widget's views with the layout built above.
			appWidgetManager.updateAppWidget(appWidgetIds[i], widget);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	private void loadWidgetArticles(Context context) {
		// An empty page becomes an empty stream, so only the completion callback runs and the
		// progress view is still hidden. A non-empty page emits its article list, which leads to
		// refreshWidgets on emission and again on completion.
		ArticleRepository.fetchTopStoriesPage()
				.compose(RxUtils.applyMainSchedulers())
				.flatMap(storiesPage -> storiesPage.isEmpty() ? Observable.empty() : Observable.just(storiesPage.getValue()))
				.subscribe(articles -> onArticlesLoaded(context, articles), err -> onLoadFailed(context, err),
						() -> refreshWidgets(context));
	}

	private void onArticlesLoaded(final Context context, List<Article> articles) throws Throwable {
		showArticles(articles, context);
	}

	private void onLoadFailed(final Context context, final Throwable error) throws Throwable {
		reportError(error, context);
	}

	/**
	 * Logs the error once with the RxJava2Debug enhanced trace and once with the plain one, then
	 * restores the refresh button so the widget does not stay showing progress.
	 */
	public void reportError(final Throwable error, final Context context) {
		Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
		Timber.e(error, "Error loading widget articles");
		refreshWidgets(context);
	}

	private void refreshWidgets(final Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
				new ComponentName(context, WidgetProvider.class)
		);

		// This makes the list's remote adapter query its rows again. The article list loaded here
		// is not passed to the widget.
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list);

		// Each widget gets a partial update that only hides the progress view and shows the
		// refresh button.
		for (int appWidgetId : appWidgetIds) {
			RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			widget.setViewVisibility(R.id.widget_list_progress, View.GONE);
			widget.setViewVisibility(R.id.widget_list_refresh_button, View.VISIBLE);
			appWidgetManager.partiallyUpdateAppWidget(appWidgetId, widget);
		}
	}

	public void showArticles(List<Article> articles, final Context context) {
		refreshWidgets(context);
	}
}
