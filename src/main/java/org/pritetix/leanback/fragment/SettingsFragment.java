/*
 * Builds the TV settings screen as one row of cards: language and region when more than one choice
 * exists, then autoplay, proxy, about and privacy. Rows are built once in onCreate, and the click
 * listener maps each card to the screen it opens by comparing it with the stored ItemInfo fields.
 * onResume rewrites the autoplay and proxy subtitles from preferences and refreshes the row, so
 * changes made in the opened screens show when the user returns.
 */
package org.pritetix.leanback.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.GuidedStepActivity;
import org.pritetix.leanback.activity.SimpleFragmentActivity;
import org.pritetix.leanback.model.ItemInfo;
import org.pritetix.tv.bookmarks.BookmarkListAdapter;
import org.pritetix.repository.LanguageRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.AppPreferences;

public class SettingsFragment extends RowsSupportFragment {

    private BookmarkListAdapter adapter;
    /**
     * Each ItemInfo field is the card identity the click listener compares against; languageItem
     * and regionItem stay null when their card is not added.
     */
    private ItemInfo autoplayItem;
    private ItemInfo proxyItem;
    private ItemInfo aboutItem;
    private ItemInfo privacyItem;
    private ItemInfo feedbackItem;
    private ItemInfo languageItem;
    private ItemInfo regionItem;

    private OnItemViewClickedListener itemClickListener = new OnItemViewClickedListener() {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) item;
                // Cards are matched by equals against the stored fields, so a click on a card that
                // matches no field does nothing.
                if (info.equals(languageItem)) {
                    startActivity(GuidedStepActivity.createSelectLanguageIntent(requireContext(), true, false));
                } else if (info.equals(regionItem)) {
                    startActivity(GuidedStepActivity.createSelectRegionIntent(requireContext(), true));
                } else if (info.equals(proxyItem)) {
                    // Screen id 1 opens the proxy settings step and id 3 below opens autoplay
                    // settings, matching the cards that hold those subtitles.
                    startActivity(GuidedStepActivity.createScreenIntent(requireContext(), 1));
                } else if (info.equals(aboutItem)) {
                    startActivity(SimpleFragmentActivity.createAboutIntent(requireContext()));
                } else if (info.equals(privacyItem)) {
                    startActivity(SimpleFragmentActivity.createPrivacyPolicyIntent(requireContext()));
                } else if (info.equals(feedbackItem)) {
                    startActivity(SimpleFragmentActivity.createErrorIntent(requireContext(), 0));
                } else if (info.equals(autoplayItem)) {
                    startActivity(GuidedStepActivity.createScreenIntent(requireContext(), 3));
                }
            }
        }
    };

    private void buildRows() {
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setAdapter(rowsAdapter);

        // The header id is the row adapter size, which is 0 here because the adapter was just
        // created; the header has no title.
        HeaderItem header = new HeaderItem(rowsAdapter.size(), null);
        adapter = new BookmarkListAdapter(requireContext());

        // A language card is offered only when more than one language exists, so a single-language
        // build shows no choice.
        if (languageCount() > 1) {
            languageItem = new ItemInfo(getString(R.string.settings_general_language), R.drawable.tv_ic_select_language_image);
            languageItem.setSubtitle(LanguageRepository.getCurrentLanguage().getLanguageNameLocalized());
            adapter.add(languageItem);
        }
        // The region card appears only when at least two services in the current language have
        // video or audio content.
        if (regionCount() > 1) {
            regionItem = new ItemInfo(getString(R.string.settings_general_region), R.drawable.tv_ic_select_primary_region);
            regionItem.setSubtitle(ServicePreferences.getPrimaryService().getRegionName());
            adapter.add(regionItem);
        }

        autoplayItem = new ItemInfo(getString(R.string.media_autoplay), R.drawable.ic_repeat_white_24dp);
        adapter.add(autoplayItem);

        proxyItem = new ItemInfo(getString(R.string.settings_proxy), R.drawable.ic_vpn_key_white_24dp);
        adapter.add(proxyItem);

        aboutItem = new ItemInfo(getString(R.string.about_about_us), R.drawable.ic_info_white_24px);
        adapter.add(aboutItem);

        privacyItem = new ItemInfo(getString(R.string.about_privacy), R.drawable.ic_security_white_24px);
        adapter.add(privacyItem);

        // All cards share a single ListRow, in insertion order: language, region, autoplay, proxy,
        // about, privacy.
        rowsAdapter.add(new ListRow(header, adapter));
    }

    private int languageCount() {
        // Blocks the calling thread until the first list of services is emitted and returns its
        // size.
        return LanguageRepository.getServices().firstElement().blockingGet().size();
    }

    // Counts the services in the current language that offer video or audio content.
    private int regionCount() {
        // Blocks until the services stream completes, because toList waits for completion before
        // blockingGet returns.
        return ServicePreferences.observeAllServices()
                .flatMap(io.reactivex.rxjava3.core.Observable::fromIterable)
                .filter(service -> service.asLanguage().equals(LanguageRepository.getCurrentLanguage())
                        && (service.hasVideoContent() || service.hasAudioContent()))
                .toList()
                .blockingGet()
                .size();
    }

    @Override
    public void setExpand(boolean entranceTransition) {
        // The given value is ignored and the rows are always expanded.
        super.setExpand(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnItemViewClickedListener(itemClickListener);
        buildRows();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is set in onCreate, so this normally holds; autoplayItem and proxyItem are
        // created in the same pass.
        if (adapter != null) {
            autoplayItem.setSubtitle(AppPreferences.getAutoPlay().getTitle(requireContext()));
            proxyItem.setSubtitle(AppPreferences.getProxyConnection().getTitle(requireContext()));
            // Refreshes every card so the new subtitles are drawn.
            adapter.notifyItemRangeChanged(0, adapter.size());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AnalyticsHelper.trackSettingsView();
        super.onViewCreated(view, savedInstanceState);
    }
}
