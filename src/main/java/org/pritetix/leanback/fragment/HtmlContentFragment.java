/*
 * Displays HTML text, either the about page or the privacy page, in a WebView inside a ScrollView,
 * with a title and a service logo badge. A static helper puts a new instance into a container with
 * the page type stored in its arguments. onCreate prepares the subscription container and scroll
 * step, onCreateView finds the views, and onViewCreated then loads the content, so the WebView
 * exists before HTML arrives. D-pad up and down keys scroll the page by a fixed step, and
 * onDestroy disposes the request and destroys the WebView.
 */
package org.pritetix.leanback.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import timber.log.Timber;

import org.pritetix.frd.R;
import org.pritetix.repository.AboutContentLoader;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.BindingAdapters;
import org.pritetix.utils.RxUtils;

public class HtmlContentFragment extends KeyEventFragment {

    private CompositeDisposable disposables;
    private ScrollView scrollView;
    private WebView webView;
    /**
     * Pixel distance of one D-pad scroll step, read from the tv_default_scroll_delta dimension.
     */
    private int scrollDelta;

    /**
     * Replaces whatever fragment sits in containerRes. No back stack entry is added, so the int
     * returned by commit is a negative number rather than a back stack id.
     */
    public static int addAboutFragment(FragmentActivity activity, int type, @IdRes int containerRes) {
        activity.getWindow().getDecorView();
        return activity.getSupportFragmentManager().beginTransaction()
                .replace(containerRes, newInstance(type), null)
                .commit();
    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    private static HtmlContentFragment newInstance(int type) {
        HtmlContentFragment fragment = new HtmlContentFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Declared to throw Throwable so it can be passed as the subscribe consumer; a failure inside
     * it reaches the error consumer and is logged.
     */
    private void loadHtml(String html) throws Throwable {
        BindingAdapters.loadHtml(webView, html);
    }

    private void loadContent() {
        // Type 1 selects the privacy page; 0 and any other value fall back to the about page with
        // its matching title.
        int type = getArguments().getInt("type");
        @StringRes int title = R.string.about_about_us;
        Observable<String> request;

        switch (type) {
            case 1:
                title = R.string.about_privacy;
                request = AboutContentLoader.observePrivacy();
                break;
            case 0:
            default:
                title = R.string.about_about_us;
                request = AboutContentLoader.observeAbout();
        }

        // The badge shows the logo of the current primary service.
        setBadgeDrawable(AppContextHolder.getResources().getDrawable(ServicePreferences.getPrimaryService().getLogoRes()));
        setTitle(getResources().getString(title));
        addDisposable(
                request
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(html -> loadHtml(html), e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
        );
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        disposables = new CompositeDisposable();
        // Read once here so onKey can scroll without looking the dimension up on each key press.
        scrollDelta = AppContextHolder.getResources().getDimensionPixelSize(R.dimen.tv_default_scroll_delta);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tv_webview_fragment, container, false);
        installTitleView(inflater, (ViewGroup) root.findViewById(R.id.webview_frame), savedInstanceState);
        scrollView = root.findViewById(R.id.scroll_view);
        webView = root.findViewById(R.id.web_view);
        // Alpha 1 out of 255 makes the WebView background almost fully transparent so the fragment
        // background shows through.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        return root;
    }

    @Override
    public void onDestroy() {
        // The request is disposed before the WebView is destroyed so no HTML is loaded into a
        // destroyed view.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKey(View view, int kc, KeyEvent event) {
        // Only key-down events scroll, so one press moves one step; returning true consumes up and
        // down presses, and all other keys pass on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                scrollView.smoothScrollBy(0, scrollDelta);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                scrollView.smoothScrollBy(0, -scrollDelta);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadContent();
    }
}
