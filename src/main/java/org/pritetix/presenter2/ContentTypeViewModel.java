/*
 * Loads one static text through AboutContentLoader each time a view is bound, hands it to the view
 * and records a content or offline state string for markActive to replay. onCreate stores the type
 * from "ARG_TYPE". onBindView, which comes after it, shows progress and starts the load, so every
 * bind fetches the text again.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import timber.log.Timber;

import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.AboutContentLoader;
import org.pritetix.utils.RxUtils;

/**
 * Shows one static text (about, terms or privacy), chosen by the content type in the arguments.
 */
public class ContentTypeViewModel extends BaseViewModel<ContentTypeViewModel.ContentTypeView> {

  private int contentType;

  /**
   * The view may be gone when the text arrives, so the text is only passed on if a view is bound.
   * The state is updated either way.
   */
  private void onContentLoaded(String content) {
    if (getView() != null) {
      getView().showContent(content);
    }
    getStateHelper().showContent();
    this.state = "content";
  }

  /**
   * Every load error, whatever its kind, shows the offline panel.
   */
  private void onLoadError(Throwable throwable) {
    Timber.w(RxJava2Debug.getEnhancedStackTrace(throwable));
    getStateHelper().showOffline();
    this.state = "offline";
  }

  private void loadContent() {
    // Type 2 loads the terms, type 3 the privacy policy, anything else the about text.
    addDisposable((contentType != 2
            ? contentType != 3 ? AboutContentLoader.observeAbout() : AboutContentLoader.observePrivacy()
            : AboutContentLoader.observeTerms())
            .compose(RxUtils.applyMainSchedulers())
            .subscribe(
                    this::onContentLoaded,
                    throwable -> onLoadError(throwable)));
  }

  @Override
  public void markActive() {
    super.markActive();
    getStateHelper().restoreState(state);
  }

  public int getContentType() {
    return contentType;
  }

  @Override
  public void onBindView(ContentTypeView view) {
    super.onBindView(view);
    getStateHelper().showProgress();
    this.state = "progress";
    loadContent();
  }

  public interface ContentTypeView extends StatefulView {
    void showContent(String content);
  }

  @Override
  public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);
    if (arguments != null) {
      // A missing key reads as 0, which loadContent treats as the about text.
      contentType = arguments.getInt("ARG_TYPE");
    }
  }
}
