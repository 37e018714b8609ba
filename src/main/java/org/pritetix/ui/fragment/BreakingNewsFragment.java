/*
 * Shows breaking-news titles in a bottom bar, switching among them every five seconds, and lets
 * the user open the one shown or dismiss the bar. A loader on the breaking-news category Uri,
 * sorted by _id, feeds onLoadFinished, which copies all rows into mArticles, resets
 * mArticlePosition and restarts mUpdateBreakingNewsRunnable on mUpdateHandler. Each run moves to
 * the next article, sets the TextSwitcher text and the navigate button, and reposts itself while
 * there is more than one article. The view starts hidden and is shown once a non-empty cursor
 * arrives; an empty result or the cancel button calls onHide on the host activity instead.
 */
package org.pritetix.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.ui.activity.article.ArticlePagerActivity;
import org.pritetix.util.TrackingUtils;

/**
 * Handle display of breaking news article, within the bottom.
 */
public class BreakingNewsFragment extends SherlockFragment implements
        ViewSwitcher.ViewFactory,
        View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor>
{
    private static final String TAG = "BreakingNewsFragment";
    private static final boolean LOGD = false;

    /**
     * The host activity must implement this, since onLoadFinished and onCancelClick cast
     * getActivity() to it.
     */
    public static interface OnVisibilityChangeListener {
        void onHide();
    }

    /**
     * Milliseconds between article switches.
     */
    private static final int REFRESH_RATE = 5000;

    private View view;
    private TextSwitcher mTextSwitcher;
    private ImageButton mNavigateBtn;

    private boolean mRtl;

    public static final BreakingNewsFragment newInstance() {
        return new BreakingNewsFragment();
    }

    public BreakingNewsFragment() {
        // Not retained, so the loader and the handler's pending runs are cleared in onDestroy
        // along with each instance.
        setRetainInstance(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLoaderManager().initLoader(0, null, this);
        // mRtl must be set before onCreateView and makeView read it.
        mRtl = AppUtil.getCfg(getActivity()).serviceRtl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(
                mRtl ? R.layout.f_breaking_news_rtl : R.layout.f_breaking_news, container, false );

        ImageButton cancelBtn = view.findViewById(R.id.f_breaking_news_cancel);
        cancelBtn.setOnClickListener(this);

        mNavigateBtn = view.findViewById(R.id.f_breaking_news_navigate);
        mNavigateBtn.setOnClickListener(this);

        mTextSwitcher = view.findViewById(R.id.f_breaking_news_text);
        // Setting the factory makes the TextSwitcher call makeView for its two child TextViews.
        mTextSwitcher.setFactory(this);

        view.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroy() {
        // Removing loader id 0 and pending runs together stops further view updates from this
        // fragment.
        getLoaderManager().destroyLoader(0);
        mUpdateHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        Uri uri = Contract.Articles.buildCategoryUri(Contract.Category.CATEGORY_BREAKING_NEWS);
        // Sorting by _id fixes the order in which articles rotate and the index passed on
        // navigation.
        return new CursorLoader(getActivity(), uri, null, null, null, "_id");

    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

        if (cursor.getCount() > 0) {

            // Clearing pending runs first keeps a single rotation chain; without it every reload
            // would add another chain.
            mUpdateHandler.removeCallbacksAndMessages(null);
            updateArticles(cursor);
            // post rather than postDelayed shows text at once instead of after REFRESH_RATE.
            mUpdateHandler.post(mUpdateBreakingNewsRunnable);
            view.setVisibility(View.VISIBLE);

        }else {

            ((OnVisibilityChangeListener) getActivity()).onHide();

        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // The rotation stops together with the list it reads from.
        mUpdateHandler.removeCallbacksAndMessages(null);
        mArticles.clear();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.f_breaking_news_cancel:
                onCancelClick(v);
                break;
            case R.id.f_breaking_news_navigate:
                onNavigateClick(v);
            default:
                break;
        }

    }

    protected void onNavigateClick(View v) {

        // The tracking call happens before the activity starts.
        TrackingUtils.breakingNews();

        // Passes the index currently shown in the bar, counted in the loader's _id order.
        Intent intent = ArticlePagerActivity.INTENT_CATEGORY(
                getActivity(), Contract.Category.CATEGORY_BREAKING_NEWS,
                getString(R.string.lbl_breaking_news), mArticlePosition
        );
        startActivity(intent);

    }

    protected void onCancelClick(View v) {

        // Stores the close time in the app configuration.
        AppUtil.getCfg(getActivity()).userBreakingNewsCloseTimestamp(System.currentTimeMillis());
        // Stops the rotation; hiding the bar is left to the host's onHide.
        mUpdateHandler.removeCallbacksAndMessages(null);
        ((OnVisibilityChangeListener) getActivity()).onHide();

    }

    @Override
    public View makeView() {

        TextView textView = new TextView(getActivity());
        // Each title is limited to two lines in the bar.
        textView.setMaxLines(2);
        textView.setTextAppearance(getActivity(), R.style.TextAppearance_Inverse);

        if (mRtl) {
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        return textView;

    }

    /**
     * Only updateArticles and onLoaderReset change this list, and they change it in place.
     */
    private List<Contract.Article> mArticles = new ArrayList<Contract.Article>();
    /**
     * Index of the article last shown; updateArticles resets it and moveToNextArticle advances it.
     */
    private int mArticlePosition = 0;

    private Handler mUpdateHandler = new Handler();

    private void updateArticles(Cursor c) {

        List<Contract.Article> articles = new ArrayList<Contract.Article>();

        // Reading starts before the first row, also when the same cursor is delivered again.
        c.moveToPosition(-1);
        while (c.moveToNext()) {

            // Each row is copied into an object at once, so the list no longer depends on the
            // cursor.
            Contract.Article article = Contract.ArticleHelper.fromCursor(c);
            articles.add(article);

        }
        mArticles.clear();
        mArticles.addAll(articles);
        // Position resets to 0, and the first run advances before showing. With three articles the
        // indices shown are 1, 2, 0, and so on. With one article, index 0.
        mArticlePosition = 0;

    }

    private Runnable mUpdateBreakingNewsRunnable = new Runnable() {

        @Override
        public void run() {

            Contract.Article article = moveToNextArticle();

            // The button follows the article being shown, and is hidden when there is none.
            if (isNavigateBtnEnabled(article)) {
                mNavigateBtn.setVisibility(View.VISIBLE);
            }else {
                mNavigateBtn.setVisibility(View.GONE);
            }

            if (article != null) {

                CharSequence text = getBreakingNewsContent(article);

                mTextSwitcher.setText(text);

                // With one article it is shown once and not reposted; with several the chain
                // reposts every 5000 ms.
                if( mArticles.size() > 1 ) {
                    mUpdateHandler.postDelayed(this, REFRESH_RATE);
                }

            }

        }

        private CharSequence getBreakingNewsContent(Contract.Article article) {

            // The label string is bolded and followed by a colon, a non-breaking space and the
            // title, which Html.fromHtml turns into styled text.
            StringBuilder sb = new StringBuilder()
                    .append("<b>")
                    .append(
                            BreakingNewsFragment.this.getResources()
                                    .getString(R.string.lbl_breaking_news)
                    )
                    .append("</b>:&nbsp;")
                    .append(article.title);
            return Html.fromHtml(sb.toString());

        }
        private Contract.Article moveToNextArticle() {
            // The position grows before the read, which is why the first run after a reset skips
            // index 0 when there are several articles.
            mArticlePosition++;
            if (mArticlePosition >= mArticles.size()) {
                // The position wraps to the first index. An empty list then gives null.
                mArticlePosition = 0;
            }
            return 0 <= mArticlePosition && mArticlePosition < mArticles.size() ? mArticles.get(mArticlePosition) : null;
        }

        private boolean isNavigateBtnEnabled(Contract.Article article) {
            // Only an article whose url, content and shortUrl are all non-null offers navigation.
            return article != null && article.url != null && article.content != null && article.shortUrl != null;
        }

    };

}
