/*
 * Shows the language list split into the user's languages and the rest, and saves each toggle at
 * once through LanguageRepository. onCreate sets the right-to-left flag from the current language
 * and loads the selections. buildItems flattens them into a header-separated list held in
 * languages, and the LanguageListAdapter is built over that list. Moves are made on the list and
 * then announced to the adapter. The state string set at each step is replayed by markActive.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.adapter.LanguageListAdapter;
import org.pritetix.adapter.LanguageListAdapter.LanguageItem;
import org.pritetix.misc.LoggingObserver;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.LanguageRepository;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class LanguageSelectViewModel extends BaseViewModel<LanguageSelectViewModel.LanguageSelectView>
    implements LanguageListAdapter.LanguageSelectListener {

  public final ObservableField<LanguageListAdapter> languageList = new ObservableField<>();

  public final ObservableBoolean isRtl = new ObservableBoolean();
  /**
   * Created once and refilled in place on every load. A later load therefore only notifies the
   * existing adapter instead of handing it a new list.
   */
  private List<LanguageItem> languages;

  private void loadLanguages() {
    getStateHelper().showProgress();
    this.state = "progress";
    addDisposable(LanguageRepository.getLanguageSelections()
            .compose(RxUtils.applyMainSchedulers())
            .subscribe(
                    this::onLanguagesLoaded,
                    throwable -> onLoadError(throwable)));
  }

  @Override
  public void markActive() {
    super.markActive();
    getStateHelper().restoreState(state);
  }

  /**
   * A load error is logged, and the content panel is shown anyway with whatever list it already
   * held.
   */
  public void onLoadError(Throwable throwable) {
    Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
    getStateHelper().showContent();
    this.state = "content";
  }

  /**
   * The first load creates the adapter. Later loads reuse it and refresh all rows.
   */
  public void onLanguagesLoaded(List<LanguageItem> items) {
    buildItems(items);
    if (languageList.get() == null) {
      languageList.set(new LanguageListAdapter(languages, this));
    } else {
      languageList.get().notifyDataSetChanged();
    }
    getStateHelper().showContent();
    this.state = "content";
  }

  public void finishSelection() {
    getView().onLanguagesSaved();
  }

  /**
   * Order of the list: top header, the "my languages" label, the expanded items, the "more
   * languages" label, the remaining items, then an empty row. Visible expanded items go to the
   * front of their group in reverse input order. For example, expanded A (visible), B (hidden) and
   * C (visible) come out as C, A, B. The row just before the empty row is marked selected. With no
   * remaining items, that row is the "more languages" label itself.
   */
  public void buildItems(List<LanguageItem> items) {
    if (languages == null) {
      languages = new ArrayList<>();
    }
    languages.clear();
    languages.add(new LanguageItem(R.layout.item_select_languages_header));
    List<LanguageItem> emphasizeItems = new ArrayList<>();
    List<LanguageItem> classicItems = new ArrayList<>();
    for (LanguageItem language : items) {
      if (language.isExpanded()) {
        if (language.isVisible()) {
          emphasizeItems.add(0, language);
        } else {
          emphasizeItems.add(language);
        }
      } else {
        classicItems.add(language);
      }
    }
    languages.add(new LanguageItem(AppContextHolder.getString(R.string.select_languages_my_languages)));
    languages.addAll(emphasizeItems);
    languages.add(new LanguageItem(AppContextHolder.getString(R.string.select_languages_more_languages)));
    languages.addAll(classicItems);
    languages.get(languages.size() - 1).setSelected(true);
    languages.add(new LanguageItem(R.layout.item_empty));

  }

  /**
   * The expanded flag decides whether the language is added or removed. The repository call is
   * fire-and-forget and is not tracked by addDisposable.
   */
  @Override
  public void onLanguageSelected(LanguageItem item) {
    if (item.isExpanded()) {
      LanguageRepository.addSelectedLanguage(item.getLanguage())
              .compose(RxUtils.applyMainSchedulers())
              .doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
              .subscribeWith(new LoggingObserver<>());
      AnalyticsHelper.trackAddLanguageFavorite(item.getLanguage()
              .getLanguageName());
    } else {
      LanguageRepository.removeSelectedLanguage(item.getLanguage())
              .compose(RxUtils.applyMainSchedulers())
              .doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
              .subscribeWith(new LoggingObserver<>());
      AnalyticsHelper.trackRemoveLanguageFavorite(item.getLanguage()
              .getLanguageName());
    }
    // Move the item to just before the "more languages" header.
    int indexFrom = languages.indexOf(item);
    // The label is found by indexOf with a new item carrying the same text, so this depends on
    // LanguageItem equality. For example, an item at 7 with the label at 5 is removed and
    // reinserted at 5, which pushes the label to 6. If the label is not found, the last index is
    // used.
    int indexTo = languages.indexOf(new LanguageItem(AppContextHolder.getString(R.string.select_languages_more_languages)));
    if (indexTo == -1)
      indexTo = languages.size() - 1;
    languages.add(indexTo, languages.remove(indexFrom));
    languageList.get().notifyItemMoved(indexFrom, indexTo);
  }

  public interface LanguageSelectView extends StatefulView {
    void onLanguagesSaved();
  }

  @Override
  public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);
    // The layout direction flag is set before the load starts.
    isRtl.set(LanguageRepository.getCurrentLanguage().isRtl());
    loadLanguages();
  }
}
