/*
 * Opens one article from either a VIEW link or a widget intent that carries a parcelled Article,
 * and finishes at once for any other action. A link yields a numeric id parsed from the URL path
 * and a service id from its host, and the article is fetched before routing; a widget article is
 * routed directly. Routing sends videos to the player and galleries to a dark-themed
 * SimpleFragmentActivity, both closing this screen, and shows other articles in a fragment.
 * Leaving through back restores the auto-play setting saved on creation and re-enables video in
 * the session manager.
 */
package org.pritetix.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import org.pritetix.RfeApplication;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.fragment.ArticleDetailFragment;
import org.pritetix.fragment.ArticleFragment;
import org.pritetix.fragment.PhotoGalleryFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ToggleListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Service;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.RxUtils;
import timber.log.Timber;

public class ArticleDetailActivity extends BaseRfeActivity implements ToggleListener, ArticleDetailFragment.MiniPlayerManipulator {
    /**
     * Set only on the widget path; the link path passes the fetched article to showFetchedArticle
     * instead.
     */
    private Article article;
    /**
     * Set once by dismissMiniPlayer. After that the mini player stays hidden and
     * isMiniPlayerDismissed returns true.
     */
    private boolean dismissed = false;
    /**
     * Media auto-play setting read on creation and written back when leaving.
     */
    boolean savedMediaAutoPlay;

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);

        // The layout set in onCreate must provide R.id.toolbar; without it creation fails here.
        if (toolbar == null) {
            throw new IllegalStateException("You have to define toolbar in this activity.");
        }
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        refreshToolbar();
    }

    /**
     * Drops everything from the last dot, splits on "/" and returns the last segment that is all
     * digits. For "/news/12345/title.html" the path becomes "/news/12345/title", "title" is
     * skipped and 12345 is returned. An empty segment also counts as all digits, so "/news/title"
     * reaches the leading "" and throws; an all-digit segment too large for an int throws as well.
     * The final throw is reached only when no segment qualifies, as for "title".
     */
    private int parseArticleId(String path) {
        int extensionStartIndex = path.lastIndexOf(".");
        String strippedPath = (extensionStartIndex > 0) ? path.substring(0, extensionStartIndex) : path;
        String[] segments = strippedPath.split("/");

        for (int i = segments.length - 1; i >= 0; i--) {
            final String segment = segments[i];
            // Removing every non-digit run leaves the length unchanged only for a segment made of
            // digits or an empty one.
            String cleaned = segment.replaceAll("\\D+", "");
            if (segment.length() == cleaned.length()) {
                try {
                    return Integer.parseInt(segment);
                } catch (NumberFormatException e) {
                    throw new NumberFormatException("Trying to parse article ID from path: " + path + " after cleaning: " + segment);
                }
            }
        }
        throw new NumberFormatException("Trying to parse article ID from path: " + path);
    }

    /**
     * Success callback of the link fetch. Unlike the widget path, every article that is neither
     * video nor gallery goes to ArticleDetailFragment, and the gallery screen gets a back arrow.
     */
    private void showFetchedArticle(Article article) throws Throwable {
        if (article.isVideo()) {
            playMedia(article.getArticleVideo());
            finish();
        } else if (article.isPhotoGallery()) {
            Intent intent = SimpleFragmentActivity.builder(ArticleDetailActivity.this, PhotoGalleryFragment.class)
                    .arguments(PhotoGalleryFragment.createArguments(article))
                    .theme(R.style.AppTheme_DarkTheme)
                    .homeAsUp(true)
                    .build();
            startActivity(intent);
            finish();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, ArticleDetailFragment.newInstance(article))
                    .commit();
        }
    }

    /**
     * Carries no action, and onCreate only continues for ACTION_VIEW or the widget action, so a
     * caller must set one of them.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, ArticleDetailActivity.class);
    }

    public static Intent getWidgetIntent(Context context, Article article) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        // Must match the action string onCreate compares against, or the widget intent closes the
        // screen.
        intent.setAction("org.pritetix.provider.WidgetProvider.WIDGET_ARTICLE_DETAIL_ACTION");
        intent.putExtra("arg_article", article);
        return intent;
    }

    @Override
    public boolean hasMiniPlayer() {
        return true;
    }

    @Override
    public void dismissMiniPlayer() {
        this.dismissed = true;
    }

    @Override
    public boolean showMiniPlayer() {
        return !dismissed && super.showMiniPlayer();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // This is the nested BackHandler below, not the one in AboutShowPageActivity.
        if (fragment != null && fragment instanceof BackHandler) {
            ((BackHandler) fragment).handleBack();
        } else {
            // While the progress layout is visible, cleanup and the setting restore are skipped
            // but the back press still goes through; a layout without that view counts as not
            // visible.
            if (findViewById(R.id.activity_main_progress_layout) == null ||
                    findViewById(R.id.activity_main_progress_layout).getVisibility() != View.VISIBLE) {
                if (fragment instanceof ArticleDetailFragment) {
                    ((ArticleDetailFragment) fragment).stopPlaybackAndCleanUp();
                }
                AppPreferences.setMediaAutoPlay(savedMediaAutoPlay);
                RfeApplication.getInstance().getSessionManager().setVideoEnabled(true);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String action = intent.getAction();
        // The config, like the dark theme, has to be chosen before super.onCreate, which is why a
        // widget article is read here and read again further down.
        toolbarConfig = ToolbarConfig.Screens.ARTICLE_DETAIL; /* By default */
        // Saved before the article is shown, so the value restored on back is the one in place
        // when the screen opened.
        savedMediaAutoPlay = AppPreferences.isMediaAutoPlay();
        if ("org.pritetix.provider.WidgetProvider.WIDGET_ARTICLE_DETAIL_ACTION".equals(action)) {
            Bundle extras = intent.getExtras();
            Article article = extras.getParcelable("arg_article");
            if (article != null && article.isPhotoGallery()) {
                setTheme(R.style.AppTheme_DarkTheme);
                toolbarConfig = ToolbarConfig.Screens.ARTICLE_DETAIL_GALLERY;
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        setupToolbar();

        if (Intent.ACTION_VIEW.equals(action)) { /* Opening article through intent */
            Uri uri = intent.getData();
            if (uri == null) {
                finish();
                return;
            }
            String host = uri.getHost();
            try {
                int itemId = parseArticleId(uri.getPath());
                // After recreation no fetch starts; a fragment added on first creation is restored
                // by the FragmentManager.
                if (savedInstanceState == null) {
                    Service service = ServicePreferences.findServiceByHost(host);
                    // An unknown host falls back to the primary service's id.
                    final int serviceId = service == null ? ServicePreferences.getPrimaryService().getId()
                            : service.getId();
                    addDisposable(
                            ArticleRepository.fetchArticleDetail(new Article(itemId, serviceId))
                                    .compose(RxUtils.applyMainSchedulers())
                                    // A failed fetch completes empty; as an error it closes the screen.
                                    .firstOrError()
                                    .subscribe(
                                            this::showFetchedArticle,
                                            error -> {
                                                Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
                                                finish();
                                            }
                                    )
                    );
                }
            } catch (NumberFormatException e) {
                // A path with no usable id closes the screen.
                finish();
            }

        } else if ("org.pritetix.provider.WidgetProvider.WIDGET_ARTICLE_DETAIL_ACTION".equals(action)) {
            // Recreation skips this block for the same reason as the link path.
            if (savedInstanceState == null) {
                Bundle extras = intent.getExtras();
                article = extras.getParcelable("arg_article");
                if (article == null) {
                    finish();
                    return;
                }
                if (article.isVideo()) {
                    playMedia(article.getArticleVideo());
                    finish();
                } else if (article.isPhotoGallery()) {
                    // Unlike showFetchedArticle, this gallery intent does not request a back
                    // arrow.
                    Intent galleryIntent = SimpleFragmentActivity.builder(ArticleDetailActivity.this, PhotoGalleryFragment.class)
                            .arguments(PhotoGalleryFragment.createArguments(article))
                            .theme(R.style.AppTheme_DarkTheme)
                            .build();
                    startActivity(galleryIntent);
                    finish();
                } else if (article.isNativeArticle()) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.content, ArticleDetailFragment.newInstance(article))
                            .commit();
                } else { /* As fall back */
                    // Non-native articles that are neither video nor gallery fall to
                    // ArticleFragment, a case the link path does not have.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.content, ArticleFragment.newInstance(article))
                            .commit();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.content;
    }

    @Override
    public boolean isMiniPlayerDismissed() {
        return dismissed;
    }

    /**
     * The app bar toggles have no effect on this screen.
     */
    @Override
    public void expandAppBar(boolean animate) {
    }

    @Override
    public void collapseAppBar(boolean animate) {
    }

    public interface BackHandler {
        void handleBack();
    }
}
