/*
 * Turns Android layout resource ids into data binding objects for the app's own layouts, and
 * answers the reverse lookups the data binding runtime asks for. A layout id is first looked up in
 * a static table that gives it a dense local number from 1 to 151. getDataBinder uses that number
 * to pick one of four switch methods, each covering a block of numbers. Inside the switch, the
 * exact tag string on the inflated root view chooses the binding class, because one layout name
 * can exist in several resource folders and each folder variant has its own binding class.
 * Tag-to-layout and variable-id-to-name lookups read two tables in holder classes that load only
 * when first used, and layouts or variables from library modules are left to the mappers that
 * collectDependencies returns.
 */
package org.pritetix;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.databinding.ArticleDetailMediaGalleryTitleBinding;
import org.pritetix.databinding.ArticleDetailRelatedStoriesBinding;
import org.pritetix.databinding.ArticleImageBinding;
import org.pritetix.databinding.ArticleMediaItemBinding;
import org.pritetix.databinding.ArticleMediaPlayerBinding;
import org.pritetix.databinding.BookmarkItemBinding;
import org.pritetix.databinding.BookmarkItemBinding2;
import org.pritetix.databinding.DividerBinding;
import org.pritetix.databinding.EmptyLayoutBookmarksContinueWatchingBinding;
import org.pritetix.databinding.EpisodeDetailBinding;
import org.pritetix.databinding.EpisodeItemBinding;
import org.pritetix.databinding.FragmentAboutBinding;
import org.pritetix.databinding.FragmentAboutShowPageBinding;
import org.pritetix.databinding.FragmentArticleDetailBinding;
import org.pritetix.databinding.FragmentArticleDetailWebViewBinding;
import org.pritetix.databinding.FragmentAudioBinding;
import org.pritetix.databinding.FragmentAudioScheduleBinding;
import org.pritetix.databinding.FragmentAudioShowDetailBinding;
import org.pritetix.databinding.FragmentAudioShowDetailLandBinding;
import org.pritetix.databinding.FragmentAudioShowsBinding;
import org.pritetix.databinding.FragmentBookmarksBinding;
import org.pritetix.databinding.FragmentCategoriesOrderBinding;
import org.pritetix.databinding.FragmentCategoriesSelectBinding;
import org.pritetix.databinding.FragmentCategoryFeedBinding;
import org.pritetix.databinding.FragmentContinueWatchingListBinding;
import org.pritetix.databinding.FragmentEditMyNewsBinding;
import org.pritetix.databinding.FragmentFirstLaunchBinding;
import org.pritetix.databinding.FragmentHomeBinding2;
import org.pritetix.databinding.FragmentLiveBlogBinding;
import org.pritetix.databinding.FragmentLiveFeedBinding;
import org.pritetix.databinding.FragmentMediaAudioPlayerBinding;
import org.pritetix.databinding.FragmentMediaAudioPlayerLandBinding;
import org.pritetix.databinding.FragmentMediaPlayerBinding;
import org.pritetix.databinding.FragmentMediaPlayerLandBinding;
import org.pritetix.databinding.FragmentMyNewsBinding;
import org.pritetix.databinding.FragmentMyNewsDateBinding;
import org.pritetix.databinding.FragmentMyNewsTopicBinding;
import org.pritetix.databinding.FragmentNotificationsBinding;
import org.pritetix.databinding.FragmentNotificationsBinding2;
import org.pritetix.databinding.FragmentPhotoDetailBinding;
import org.pritetix.databinding.FragmentPhotoGalleryBinding;
import org.pritetix.databinding.FragmentSearchBinding;
import org.pritetix.databinding.FragmentSelectCategoriesFirstStartBinding;
import org.pritetix.databinding.FragmentSelectCategoriesFirstStartTabletBinding;
import org.pritetix.databinding.FragmentSelectLanguageBinding;
import org.pritetix.databinding.FragmentSelectPrimaryLanguageBinding;
import org.pritetix.databinding.FragmentSelectPrimaryRegionBinding;
import org.pritetix.databinding.FragmentSelectPrimaryRegionTabletBinding;
import org.pritetix.databinding.FragmentUgcFeedBinding;
import org.pritetix.databinding.FragmentUnavailableEpisodeBinding;
import org.pritetix.databinding.FragmentUploadContentBinding;
import org.pritetix.databinding.FragmentVideoBinding;
import org.pritetix.databinding.FragmentVideoFullscreenPlayerBinding;
import org.pritetix.databinding.FragmentVideoLatestBinding;
import org.pritetix.databinding.FragmentVideoScheduleBinding;
import org.pritetix.databinding.FragmentVideoShowDetailBinding;
import org.pritetix.databinding.FragmentVideoShowDetailBinding2;
import org.pritetix.databinding.ItemAddCategoryBinding;
import org.pritetix.databinding.ItemArticleBinding;
import org.pritetix.databinding.ItemArticleDetailAuthorBinding;
import org.pritetix.databinding.ItemArticleDetailAuthorTabletBinding;
import org.pritetix.databinding.ItemArticleDetailDividerDashedBinding;
import org.pritetix.databinding.ItemArticleDetailEmbedBinding;
import org.pritetix.databinding.ItemArticleDetailEmbedBinding2;
import org.pritetix.databinding.ItemArticleDetailEmbedLandBinding;
import org.pritetix.databinding.ItemArticleDetailEmbedUnsupportedBinding;
import org.pritetix.databinding.ItemArticleDetailFooterBinding;
import org.pritetix.databinding.ItemArticleDetailHeaderAudioBinding;
import org.pritetix.databinding.ItemArticleDetailHeaderBinding;
import org.pritetix.databinding.ItemArticleDetailHeaderVideoBinding;
import org.pritetix.databinding.ItemArticleDetailMediaAudioBinding;
import org.pritetix.databinding.ItemArticleDetailMediaAudioTabletBinding;
import org.pritetix.databinding.ItemArticleDetailMediaGalleryBinding;
import org.pritetix.databinding.ItemArticleDetailMediaImageBinding;
import org.pritetix.databinding.ItemArticleDetailRelatedStoryBinding;
import org.pritetix.databinding.ItemArticleDetailTextBinding;
import org.pritetix.databinding.ItemArticleTabletBinding;
import org.pritetix.databinding.ItemAudioPlayerBinding;
import org.pritetix.databinding.ItemBookmarkAudioDarkBinding;
import org.pritetix.databinding.ItemBookmarkBinding;
import org.pritetix.databinding.ItemBookmarkBinding2;
import org.pritetix.databinding.ItemBookmarkBinding3;
import org.pritetix.databinding.ItemBookmarkVideoDarkBinding;
import org.pritetix.databinding.ItemBookmarksContinueWatchingBinding;
import org.pritetix.databinding.ItemBookmarksContinueWatchingPageBinding;
import org.pritetix.databinding.ItemCategoryBinding;
import org.pritetix.databinding.ItemCategoryBinding2;
import org.pritetix.databinding.ItemContinueWatchingAudioBinding;
import org.pritetix.databinding.ItemContinueWatchingDarkBinding;
import org.pritetix.databinding.ItemContinueWatchingPagerAudioBinding;
import org.pritetix.databinding.ItemContinueWatchingPagerBinding;
import org.pritetix.databinding.ItemContinueWatchingPagerVideoBinding;
import org.pritetix.databinding.ItemContinueWatchingTabletBinding;
import org.pritetix.databinding.ItemEditorsChoiceBinding2;
import org.pritetix.databinding.ItemEditorsChoiceItemBinding;
import org.pritetix.databinding.ItemEmptyBinding;
import org.pritetix.databinding.ItemEmptyCategoriesSelectBinding;
import org.pritetix.databinding.ItemEpisodeAudioBinding;
import org.pritetix.databinding.ItemEpisodeVideoBinding;
import org.pritetix.databinding.ItemFirstStartCategoryBinding;
import org.pritetix.databinding.ItemLatestNewscastBinding;
import org.pritetix.databinding.ItemLiveFeedAudioBinding;
import org.pritetix.databinding.ItemLiveFeedAudioSingleBinding;
import org.pritetix.databinding.ItemLiveFeedBlogBinding;
import org.pritetix.databinding.ItemLiveFeedBlogSingleBinding;
import org.pritetix.databinding.ItemLiveFeedPagerBinding2;
import org.pritetix.databinding.ItemLiveFeedVideoBinding;
import org.pritetix.databinding.ItemLiveFeedVideoSingleBinding;
import org.pritetix.databinding.ItemLiveWidgetBinding;
import org.pritetix.databinding.ItemLiveWidgetLiveAudioBinding;
import org.pritetix.databinding.ItemLiveWidgetLiveAudioSingleBinding;
import org.pritetix.databinding.ItemLiveWidgetLiveAudioSingleTabletBinding;
import org.pritetix.databinding.ItemLiveWidgetLiveVideoSingleBinding;
import org.pritetix.databinding.ItemLiveWidgetLiveVideoSingleTabletBinding;
import org.pritetix.databinding.ItemLiveWidgetScheduledAudioBinding;
import org.pritetix.databinding.ItemLiveWidgetScheduledVideoBinding;
import org.pritetix.databinding.ItemMainArticleBinding;
import org.pritetix.databinding.ItemMainArticleTabletBinding;
import org.pritetix.databinding.ItemMediaBinding;
import org.pritetix.databinding.ItemMediaPlayerAudioShowInfoTabletBinding;
import org.pritetix.databinding.ItemMediaPlayerAutoplayHeaderBinding;
import org.pritetix.databinding.ItemMediaPlayerHeaderBinding;
import org.pritetix.databinding.ItemMediaPlayerShowInfoBinding;
import org.pritetix.databinding.ItemMediaPlayerShowInfoTabletBinding;
import org.pritetix.databinding.ItemMediaScheduleAudioBinding;
import org.pritetix.databinding.ItemMediaScheduleBinding;
import org.pritetix.databinding.ItemMediaShowBinding;
import org.pritetix.databinding.ItemMediaShowVideoBinding;
import org.pritetix.databinding.ItemMoreArticlesBinding;
import org.pritetix.databinding.ItemMostPopularBinding;
import org.pritetix.databinding.ItemMyNewsBinding;
import org.pritetix.databinding.ItemMyNewsSectionHeaderBinding;
import org.pritetix.databinding.ItemMyNewsSectionHeaderViewBinding;
import org.pritetix.databinding.ItemRelatedStoryBinding;
import org.pritetix.databinding.ItemRelatedStoryTabletBinding;
import org.pritetix.databinding.ItemSearchBinding;
import org.pritetix.databinding.ItemSearchTabletBinding;
import org.pritetix.databinding.ItemSectionHeaderBinding;
import org.pritetix.databinding.ItemSectionHeaderDarkerBinding;
import org.pritetix.databinding.ItemSectionHeaderLiveBinding;
import org.pritetix.databinding.ItemSectionHeaderNonClickableBinding;
import org.pritetix.databinding.ItemSectionHeaderViewBinding;
import org.pritetix.databinding.ItemSelectCategoriesCategoryBinding;
import org.pritetix.databinding.ItemSelectCategoriesRegionBinding;
import org.pritetix.databinding.ItemSelectCategoriesSectionHeaderBinding;
import org.pritetix.databinding.ItemSelectLanguageHeaderBinding;
import org.pritetix.databinding.ItemSelectLanguagesBinding;
import org.pritetix.databinding.ItemSelectLanguagesHeaderBinding;
import org.pritetix.databinding.ItemSelectLanguagesSectionHeaderBinding;
import org.pritetix.databinding.ItemShowDetailEpisodesHeaderBinding;
import org.pritetix.databinding.ItemShowDetailHeaderAudioBinding;
import org.pritetix.databinding.ItemShowDetailHeaderBinding;
import org.pritetix.databinding.ItemShowPagerAudioBinding;
import org.pritetix.databinding.ItemShowPagerBinding;
import org.pritetix.databinding.ItemShowPagerVideoBinding;
import org.pritetix.databinding.ItemUgcArticleBinding;
import org.pritetix.databinding.ItemUnavailableEpisodeEpisodesHeaderBinding;
import org.pritetix.databinding.ItemUnavailableEpisodeHeaderBinding;
import org.pritetix.databinding.ItemUserGeneratedContentBinding;
import org.pritetix.databinding.ItemUserGeneratedContentItemBinding;
import org.pritetix.databinding.ItemVideoLatestBinding;
import org.pritetix.databinding.LayoutNewCategoriesAvailableBarBinding;
import org.pritetix.databinding.LayoutProxyConnectionBarBinding;
import org.pritetix.databinding.ListBinding;
import org.pritetix.databinding.MediaItemBinding2;
import org.pritetix.databinding.MiniMediaPlayerViewBinding2;
import org.pritetix.databinding.ReorderCategoryItemBinding;
import org.pritetix.databinding.SectionHeaderDarkBinding;
import org.pritetix.databinding.ItemSectionHeaderDarkBinding;
import org.pritetix.databinding.SelectLanguageBinding;
import org.pritetix.databinding.SettingsGeneralBinding;
import org.pritetix.databinding.StickyHeaderBinding2;
import org.pritetix.databinding.TvFragmentAudioDetailBinding;
import org.pritetix.databinding.TvFragmentNextBinding2;
import org.pritetix.databinding.TvFragmentVideoDetailBinding;
import org.pritetix.databinding.TvItemEpisodeBinding;

/**
 * Keeps no per-instance state: every lookup reads the static tables, so any two instances give the
 * same answers and can be created freely, as collectDependencies does for the library mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout ids and values are local numbers from 1 to 151. SparseIntArray.get returns 0
   * for a missing key, and no local number is 0, so getDataBinder can read a 0 result as "not one
   * of these layouts". The initial capacity equals the number of put calls below, so the array is
   * not resized while the static block fills it.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(151);

  static {
    // Entries are listed in order of layout name, and each number must match a case label in the
    // bind methods. If a layout got a new number without its case moving too, getDataBinder would
    // send it to the wrong switch, and that switch would reach its default and return null.
    layoutIds.put(R.layout.empty_layout_bookmarks_continue_watching, 1);
    layoutIds.put(R.layout.fragment_about, 2);
    layoutIds.put(R.layout.fragment_about_show_page, 3);
    layoutIds.put(R.layout.fragment_article_detail, 4);
    layoutIds.put(R.layout.fragment_article_detail_web_view, 5);
    layoutIds.put(R.layout.fragment_audio, 6);
    layoutIds.put(R.layout.fragment_audio_schedule, 7);
    layoutIds.put(R.layout.fragment_audio_show_detail, 8);
    layoutIds.put(R.layout.fragment_audio_shows, 9);
    layoutIds.put(R.layout.fragment_bookmarks, 10);
    layoutIds.put(R.layout.fragment_categories_order, 11);
    layoutIds.put(R.layout.fragment_categories_select, 12);
    layoutIds.put(R.layout.fragment_category_feed, 13);
    layoutIds.put(R.layout.fragment_continue_watching_list, 14);
    layoutIds.put(R.layout.fragment_edit_my_news, 15);
    layoutIds.put(R.layout.fragment_first_launch, 16);
    layoutIds.put(R.layout.fragment_home, 17);
    layoutIds.put(R.layout.fragment_live_blog, 18);
    layoutIds.put(R.layout.fragment_live_feed, 19);
    layoutIds.put(R.layout.fragment_media_audio_player, 20);
    layoutIds.put(R.layout.fragment_media_player, 21);
    layoutIds.put(R.layout.fragment_my_news, 22);
    layoutIds.put(R.layout.fragment_my_news_date, 23);
    layoutIds.put(R.layout.fragment_my_news_topic, 24);
    layoutIds.put(R.layout.fragment_notifications, 25);
    layoutIds.put(R.layout.fragment_photo_detail, 26);
    layoutIds.put(R.layout.fragment_photo_gallery, 27);
    layoutIds.put(R.layout.fragment_search, 28);
    layoutIds.put(R.layout.fragment_select_categories_first_start, 29);
    layoutIds.put(R.layout.fragment_select_languages, 30);
    layoutIds.put(R.layout.fragment_select_primary_language, 31);
    layoutIds.put(R.layout.fragment_select_primary_region, 32);
    layoutIds.put(R.layout.fragment_settings, 33);
    layoutIds.put(R.layout.fragment_ugc_feed, 34);
    layoutIds.put(R.layout.fragment_unavailable_episode, 35);
    layoutIds.put(R.layout.fragment_upload_content, 36);
    layoutIds.put(R.layout.fragment_video, 37);
    layoutIds.put(R.layout.fragment_video_fullscreen_player, 38);
    layoutIds.put(R.layout.fragment_video_latest, 39);
    layoutIds.put(R.layout.fragment_video_schedule, 40);
    layoutIds.put(R.layout.fragment_video_show_detail, 41);
    layoutIds.put(R.layout.fragment_video_shows, 42);
    layoutIds.put(R.layout.item_add_category, 43);
    layoutIds.put(R.layout.item_article, 44);
    layoutIds.put(R.layout.item_article_detail_author, 45);
    layoutIds.put(R.layout.item_article_detail_divider_dashed, 46);
    layoutIds.put(R.layout.item_article_detail_embed, 47);
    layoutIds.put(R.layout.item_article_detail_embed_unsupported, 48);
    layoutIds.put(R.layout.item_article_detail_footer, 49);
    // Number 50 is the last one handled by bindFirstLayoutGroup, because (50 - 1) / 50 is 0.
    layoutIds.put(R.layout.item_article_detail_header, 50);
    // Number 51 starts the second block: (51 - 1) / 50 is 1, so getDataBinder sends this layout to
    // bindSecondLayoutGroup.
    layoutIds.put(R.layout.item_article_detail_header_audio, 51);
    layoutIds.put(R.layout.item_article_detail_header_gallery, 52);
    layoutIds.put(R.layout.item_article_detail_header_photo, 53);
    layoutIds.put(R.layout.item_article_detail_header_video, 54);
    layoutIds.put(R.layout.item_article_detail_media_audio, 55);
    layoutIds.put(R.layout.item_article_detail_media_gallery, 56);
    layoutIds.put(R.layout.item_article_detail_media_image, 57);
    layoutIds.put(R.layout.item_article_detail_media_video, 58);
    layoutIds.put(R.layout.item_article_detail_related_stories_header, 59);
    layoutIds.put(R.layout.item_article_detail_related_story, 60);
    layoutIds.put(R.layout.item_article_detail_text, 61);
    layoutIds.put(R.layout.item_audio_player, 62);
    layoutIds.put(R.layout.item_bookmark, 63);
    layoutIds.put(R.layout.item_bookmark_audio_dark, 64);
    layoutIds.put(R.layout.item_bookmark_dark, 65);
    layoutIds.put(R.layout.item_bookmark_video_dark, 66);
    layoutIds.put(R.layout.item_bookmarks_continue_watching, 67);
    layoutIds.put(R.layout.item_bookmarks_continue_watching_page, 68);
    layoutIds.put(R.layout.item_continue_watching, 69);
    layoutIds.put(R.layout.item_continue_watching_audio, 70);
    layoutIds.put(R.layout.item_continue_watching_audio_dark, 71);
    layoutIds.put(R.layout.item_continue_watching_dark, 72);
    layoutIds.put(R.layout.item_continue_watching_pager, 73);
    layoutIds.put(R.layout.item_continue_watching_pager_audio, 74);
    layoutIds.put(R.layout.item_continue_watching_pager_video, 75);
    layoutIds.put(R.layout.item_editors_choice, 76);
    layoutIds.put(R.layout.item_editors_choice_item, 77);
    layoutIds.put(R.layout.item_empty, 78);
    layoutIds.put(R.layout.item_empty_categories_select, 79);
    layoutIds.put(R.layout.item_episode_audio, 80);
    layoutIds.put(R.layout.item_episode_video, 81);
    layoutIds.put(R.layout.item_episode_video_card, 82);
    layoutIds.put(R.layout.item_first_start_category, 83);
    layoutIds.put(R.layout.item_latest_newscast, 84);
    layoutIds.put(R.layout.item_live_feed_audio, 85);
    layoutIds.put(R.layout.item_live_feed_audio_single, 86);
    layoutIds.put(R.layout.item_live_feed_blog, 87);
    layoutIds.put(R.layout.item_live_feed_blog_single, 88);
    layoutIds.put(R.layout.item_live_feed_pager, 89);
    layoutIds.put(R.layout.item_live_feed_video, 90);
    layoutIds.put(R.layout.item_live_feed_video_single, 91);
    layoutIds.put(R.layout.item_live_widget, 92);
    layoutIds.put(R.layout.item_live_widget_live_audio, 93);
    layoutIds.put(R.layout.item_live_widget_live_audio_single, 94);
    layoutIds.put(R.layout.item_live_widget_live_video, 95);
    layoutIds.put(R.layout.item_live_widget_live_video_single, 96);
    layoutIds.put(R.layout.item_live_widget_scheduled_audio, 97);
    layoutIds.put(R.layout.item_live_widget_scheduled_video, 98);
    layoutIds.put(R.layout.item_main_article, 99);
    // Number 100 still belongs to the second block, because (100 - 1) / 50 = 99 / 50 = 1 in
    // integer division.
    layoutIds.put(R.layout.item_media_player_audio_show_info, 100);
    // Number 101 starts the third block: (101 - 1) / 50 = 2.
    layoutIds.put(R.layout.item_media_player_autoplay_header, 101);
    layoutIds.put(R.layout.item_media_player_header, 102);
    layoutIds.put(R.layout.item_media_player_show_info, 103);
    layoutIds.put(R.layout.item_media_schedule, 104);
    layoutIds.put(R.layout.item_media_schedule_audio, 105);
    layoutIds.put(R.layout.item_media_show, 106);
    layoutIds.put(R.layout.item_media_show_audio, 107);
    layoutIds.put(R.layout.item_media_show_video, 108);
    layoutIds.put(R.layout.item_more_articles, 109);
    layoutIds.put(R.layout.item_most_popular, 110);
    layoutIds.put(R.layout.item_my_news, 111);
    layoutIds.put(R.layout.item_my_news_section_header, 112);
    layoutIds.put(R.layout.item_my_news_section_header_view, 113);
    layoutIds.put(R.layout.item_order_category, 114);
    layoutIds.put(R.layout.item_related_story, 115);
    layoutIds.put(R.layout.item_search, 116);
    layoutIds.put(R.layout.item_section_header, 117);
    layoutIds.put(R.layout.item_section_header_dark, 118);
    layoutIds.put(R.layout.item_section_header_darker, 119);
    layoutIds.put(R.layout.item_section_header_live, 120);
    layoutIds.put(R.layout.item_section_header_non_clickable, 121);
    layoutIds.put(R.layout.item_section_header_view, 122);
    layoutIds.put(R.layout.item_select_categories_category, 123);
    layoutIds.put(R.layout.item_select_categories_region, 124);
    layoutIds.put(R.layout.item_select_categories_section_header, 125);
    layoutIds.put(R.layout.item_select_categories_section_header_view, 126);
    layoutIds.put(R.layout.item_select_language_header, 127);
    layoutIds.put(R.layout.item_select_languages, 128);
    layoutIds.put(R.layout.item_select_languages_header, 129);
    layoutIds.put(R.layout.item_select_languages_section_header, 130);
    layoutIds.put(R.layout.item_selectable_two_rows, 131);
    layoutIds.put(R.layout.item_show_detail_episodes_header, 132);
    layoutIds.put(R.layout.item_show_detail_header, 133);
    layoutIds.put(R.layout.item_show_detail_header_audio, 134);
    layoutIds.put(R.layout.item_show_pager, 135);
    layoutIds.put(R.layout.item_show_pager_audio, 136);
    layoutIds.put(R.layout.item_show_pager_video, 137);
    layoutIds.put(R.layout.item_ugc_article, 138);
    layoutIds.put(R.layout.item_unavailable_episode_episodes_header, 139);
    layoutIds.put(R.layout.item_unavailable_episode_header, 140);
    layoutIds.put(R.layout.item_user_generated_content, 141);
    layoutIds.put(R.layout.item_user_generated_content_item, 142);
    layoutIds.put(R.layout.item_video_latest, 143);
    layoutIds.put(R.layout.layout_new_articles_available_bar, 144);
    layoutIds.put(R.layout.layout_new_categories_available_bar, 145);
    layoutIds.put(R.layout.layout_proxy_connection_bar, 146);
    layoutIds.put(R.layout.mini_media_player_view, 147);
    layoutIds.put(R.layout.tv_fragment_audio_detail, 148);
    layoutIds.put(R.layout.tv_fragment_next, 149);
    // Number 150 is the last one in the third block, because (150 - 1) / 50 = 149 / 50 = 2.
    layoutIds.put(R.layout.tv_fragment_video_detail, 150);
    // Number 151 is the only one in the fourth block, because (151 - 1) / 50 = 3, and it is
    // handled by bindLastLayoutGroup.
    layoutIds.put(R.layout.tv_item_episode, 151);
  }

  /**
   * Builds the binding for local numbers 1 to 50. Each case tests the root view's tag against the
   * tag strings known for that layout's folder variants and constructs the class paired with the
   * one that matches. If no string matches, it throws IllegalArgumentException naming the layout
   * and the received tag, so a view whose tag does not belong to the layout id fails at once
   * instead of being bound with the wrong fields. Numbers outside 1 to 50 reach default and return
   * null. The caller has already rejected a null tag.
   */
  private final ViewDataBinding bindFirstLayoutGroup(DataBindingComponent component, View view, int localizedId,
      Object tag) {
    switch (localizedId) {
      case  1:
      // The constant string is the receiver of equals, so any tag object can be tested safely. A
      // tag that is not a String, or is a String with other text, fails the test and reaches the
      // throw below.
      if ("layout/empty_layout_bookmarks_continue_watching_0".equals(tag)) {
            return new EmptyLayoutBookmarksContinueWatchingBinding(component, view);
        }
        // Each case ends in either a return or a throw, so control never falls through into the
        // next case label.
        throw new IllegalArgumentException("The tag for empty_layout_bookmarks_continue_watching is invalid. Received: " + tag);
      case  2:
      if ("layout/fragment_about_0".equals(tag)) {
            return new FragmentAboutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
      case  3:
      if ("layout/fragment_about_show_page_0".equals(tag)) {
            return new FragmentAboutShowPageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_about_show_page is invalid. Received: " + tag);
      case  4:
      if ("layout/fragment_article_detail_0".equals(tag)) {
            return new FragmentArticleDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_article_detail is invalid. Received: " + tag);
      case  5:
      if ("layout/fragment_article_detail_web_view_0".equals(tag)) {
            return new FragmentArticleDetailWebViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_article_detail_web_view is invalid. Received: " + tag);
      case  6:
      if ("layout/fragment_audio_0".equals(tag)) {
            return new FragmentAudioBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_audio is invalid. Received: " + tag);
      case  7:
      if ("layout/fragment_audio_schedule_0".equals(tag)) {
            return new FragmentAudioScheduleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_audio_schedule is invalid. Received: " + tag);
      case  8:
      // Layout 8 has two folder variants. The tag beginning with layout-sw600dp-land marks the
      // version for screens with a smallest width of at least 600dp in landscape, and the tag
      // beginning with layout marks the default version. Each builds its own class. The two
      // strings differ, so the order of the checks does not change the result: the tag
      // "layout/fragment_audio_show_detail_0" fails the first test and returns
      // FragmentAudioShowDetailBinding.
      if ("layout-sw600dp-land/fragment_audio_show_detail_0".equals(tag)) {
            return new FragmentAudioShowDetailLandBinding(component, view);
        }
        if ("layout/fragment_audio_show_detail_0".equals(tag)) {
            return new FragmentAudioShowDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_audio_show_detail is invalid. Received: " + tag);
      case  9:
      if ("layout/fragment_audio_shows_0".equals(tag)) {
            return new FragmentAudioShowsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_audio_shows is invalid. Received: " + tag);
      case  10:
      if ("layout/fragment_bookmarks_0".equals(tag)) {
            return new FragmentBookmarksBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bookmarks is invalid. Received: " + tag);
      case  11:
      if ("layout/fragment_categories_order_0".equals(tag)) {
            return new FragmentCategoriesOrderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_categories_order is invalid. Received: " + tag);
      case  12:
      if ("layout/fragment_categories_select_0".equals(tag)) {
            return new FragmentCategoriesSelectBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_categories_select is invalid. Received: " + tag);
      case  13:
      if ("layout/fragment_category_feed_0".equals(tag)) {
            return new FragmentCategoryFeedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_category_feed is invalid. Received: " + tag);
      case  14:
      if ("layout/fragment_continue_watching_list_0".equals(tag)) {
            return new FragmentContinueWatchingListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_continue_watching_list is invalid. Received: " + tag);
      case  15:
      if ("layout/fragment_edit_my_news_0".equals(tag)) {
            return new FragmentEditMyNewsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_edit_my_news is invalid. Received: " + tag);
      case  16:
      if ("layout/fragment_first_launch_0".equals(tag)) {
            return new FragmentFirstLaunchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_first_launch is invalid. Received: " + tag);
      case  17:
      if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
      case  18:
      if ("layout/fragment_live_blog_0".equals(tag)) {
            return new FragmentLiveBlogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_live_blog is invalid. Received: " + tag);
      case  19:
      if ("layout/fragment_live_feed_0".equals(tag)) {
            return new FragmentLiveFeedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_live_feed is invalid. Received: " + tag);
      case  20:
      // Here the default-folder tag is tested first and the landscape tablet tag second. Because
      // matching is by exact string, either order gives the same class for a given tag.
      if ("layout/fragment_media_audio_player_0".equals(tag)) {
            return new FragmentMediaAudioPlayerBinding(component, view);
        }
        if ("layout-sw600dp-land/fragment_media_audio_player_0".equals(tag)) {
            return new FragmentMediaAudioPlayerLandBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_media_audio_player is invalid. Received: " + tag);
      case  21:
      // A root inflated from the sw600dp-land folder returns FragmentMediaPlayerLandBinding, and
      // one from the plain layout folder returns FragmentMediaPlayerBinding. Any other tag, such
      // as one from a new qualifier folder, throws until a branch for it is added here.
      if ("layout-sw600dp-land/fragment_media_player_0".equals(tag)) {
            return new FragmentMediaPlayerLandBinding(component, view);
        }
        if ("layout/fragment_media_player_0".equals(tag)) {
            return new FragmentMediaPlayerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_media_player is invalid. Received: " + tag);
      case  22:
      if ("layout/fragment_my_news_0".equals(tag)) {
            return new FragmentMyNewsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_news is invalid. Received: " + tag);
      case  23:
      if ("layout/fragment_my_news_date_0".equals(tag)) {
            return new FragmentMyNewsDateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_news_date is invalid. Received: " + tag);
      case  24:
      if ("layout/fragment_my_news_topic_0".equals(tag)) {
            return new FragmentMyNewsTopicBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_news_topic is invalid. Received: " + tag);
      case  25:
      // This variant pair uses the sw600dp qualifier with no land suffix, so the tablet class
      // applies to wide screens in either orientation.
      if ("layout/fragment_notifications_0".equals(tag)) {
            return new FragmentNotificationsBinding(component, view);
        }
        if ("layout-sw600dp/fragment_notifications_0".equals(tag)) {
            return new FragmentNotificationsBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_notifications is invalid. Received: " + tag);
      case  26:
      if ("layout/fragment_photo_detail_0".equals(tag)) {
            return new FragmentPhotoDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_photo_detail is invalid. Received: " + tag);
      case  27:
      if ("layout/fragment_photo_gallery_0".equals(tag)) {
            return new FragmentPhotoGalleryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_photo_gallery is invalid. Received: " + tag);
      case  28:
      if ("layout/fragment_search_0".equals(tag)) {
            return new FragmentSearchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
      case  29:
      // Layout 29 builds a tablet class for sw600dp tags and the phone class for default tags.
      // Adding a new folder variant of this layout means adding both a branch here and a matching
      // key in LayoutTagHolder, or getLayoutId would return 0 for the new tag.
      if ("layout-sw600dp/fragment_select_categories_first_start_0".equals(tag)) {
            return new FragmentSelectCategoriesFirstStartTabletBinding(component, view);
        }
        if ("layout/fragment_select_categories_first_start_0".equals(tag)) {
            return new FragmentSelectCategoriesFirstStartBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_categories_first_start is invalid. Received: " + tag);
      case  30:
      if ("layout/fragment_select_languages_0".equals(tag)) {
            return new FragmentSelectLanguageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_languages is invalid. Received: " + tag);
      case  31:
      // The sw600dp variant of fragment_select_primary_language builds SelectLanguageBinding. The
      // class to build is chosen only by this tag test, so the class name does not have to follow
      // the layout name.
      if ("layout-sw600dp/fragment_select_primary_language_0".equals(tag)) {
            return new SelectLanguageBinding(component, view);
        }
        if ("layout/fragment_select_primary_language_0".equals(tag)) {
            return new FragmentSelectPrimaryLanguageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_primary_language is invalid. Received: " + tag);
      case  32:
      // Layout 32 has a tablet branch and a default branch. A view carrying either tag binds here,
      // and any other tag throws with the layout name fragment_select_primary_region in the
      // message.
      if ("layout-sw600dp/fragment_select_primary_region_0".equals(tag)) {
            return new FragmentSelectPrimaryRegionTabletBinding(component, view);
        }
        if ("layout/fragment_select_primary_region_0".equals(tag)) {
            return new FragmentSelectPrimaryRegionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_primary_region is invalid. Received: " + tag);
      case  33:
      if ("layout/fragment_settings_0".equals(tag)) {
            // The layout fragment_settings has a single variant whose binding class is
            // SettingsGeneralBinding. Renaming the class here has no effect on the tag string the
            // view carries.
            return new SettingsGeneralBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
      case  34:
      if ("layout/fragment_ugc_feed_0".equals(tag)) {
            return new FragmentUgcFeedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ugc_feed is invalid. Received: " + tag);
      case  35:
      // Here the default-folder tag is tested before the sw600dp-land tag, the reverse of case 8.
      // The result still depends only on which exact string the tag equals.
      if ("layout/fragment_unavailable_episode_0".equals(tag)) {
            return new FragmentUnavailableEpisodeBinding(component, view);
        }
        if ("layout-sw600dp-land/fragment_unavailable_episode_0".equals(tag)) {
            return new EpisodeDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_unavailable_episode is invalid. Received: " + tag);
      case  36:
      if ("layout/fragment_upload_content_0".equals(tag)) {
            return new FragmentUploadContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_upload_content is invalid. Received: " + tag);
      case  37:
      if ("layout/fragment_video_0".equals(tag)) {
            return new FragmentVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video is invalid. Received: " + tag);
      case  38:
      if ("layout/fragment_video_fullscreen_player_0".equals(tag)) {
            return new FragmentVideoFullscreenPlayerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_fullscreen_player is invalid. Received: " + tag);
      case  39:
      if ("layout/fragment_video_latest_0".equals(tag)) {
            return new FragmentVideoLatestBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_latest is invalid. Received: " + tag);
      case  40:
      if ("layout/fragment_video_schedule_0".equals(tag)) {
            return new FragmentVideoScheduleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_schedule is invalid. Received: " + tag);
      case  41:
      if ("layout/fragment_video_show_detail_0".equals(tag)) {
            return new FragmentVideoShowDetailBinding(component, view);
        }
        if ("layout-sw600dp-land/fragment_video_show_detail_0".equals(tag)) {
            return new FragmentVideoShowDetailBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_show_detail is invalid. Received: " + tag);
      case  42:
      if ("layout/fragment_video_shows_0".equals(tag)) {
            // fragment_video_shows has one variant, bound by ListBinding.
            return new ListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_shows is invalid. Received: " + tag);
      case  43:
      if ("layout/item_add_category_0".equals(tag)) {
            return new ItemAddCategoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_add_category is invalid. Received: " + tag);
      case  44:
      if ("layout/item_article_0".equals(tag)) {
            return new ItemArticleBinding(component, view);
        }
        if ("layout-sw600dp/item_article_0".equals(tag)) {
            return new ItemArticleTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article is invalid. Received: " + tag);
      case  45:
      if ("layout/item_article_detail_author_0".equals(tag)) {
            return new ItemArticleDetailAuthorBinding(component, view);
        }
        if ("layout-sw600dp/item_article_detail_author_0".equals(tag)) {
            return new ItemArticleDetailAuthorTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_author is invalid. Received: " + tag);
      case  46:
      if ("layout/item_article_detail_divider_dashed_0".equals(tag)) {
            return new ItemArticleDetailDividerDashedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_divider_dashed is invalid. Received: " + tag);
      case  47:
      // Layout 47 has three variants: sw600dp, sw600dp-land and the default folder, each with its
      // own class. For example, the tag "layout-sw600dp-land/item_article_detail_embed_0" fails
      // the first test and matches the second, so ItemArticleDetailEmbedLandBinding is returned
      // and the default branch is never tested.
      if ("layout-sw600dp/item_article_detail_embed_0".equals(tag)) {
            return new ItemArticleDetailEmbedBinding2(component, view);
        }
        if ("layout-sw600dp-land/item_article_detail_embed_0".equals(tag)) {
            return new ItemArticleDetailEmbedLandBinding(component, view);
        }
        if ("layout/item_article_detail_embed_0".equals(tag)) {
            return new ItemArticleDetailEmbedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_embed is invalid. Received: " + tag);
      case  48:
      if ("layout/item_article_detail_embed_unsupported_0".equals(tag)) {
            return new ItemArticleDetailEmbedUnsupportedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_embed_unsupported is invalid. Received: " + tag);
      case  49:
      if ("layout/item_article_detail_footer_0".equals(tag)) {
            return new ItemArticleDetailFooterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_footer is invalid. Received: " + tag);
      case  50:
      if ("layout/item_article_detail_header_0".equals(tag)) {
            return new ItemArticleDetailHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_header is invalid. Received: " + tag);
      // A local number not listed in this switch returns null rather than throwing. Only the
      // tag-mismatch paths inside the cases throw.
      default:
      return null;
    }
  }

  /**
   * Builds the binding for local numbers 51 to 100 using the same rule as the first group: an
   * exact tag match builds the paired class, a known number with an unknown tag throws
   * IllegalArgumentException, and any other number returns null from default.
   */
  private final ViewDataBinding bindSecondLayoutGroup(DataBindingComponent component, View view, int localizedId,
      Object tag) {
    switch (localizedId) {
      case  51:
      // Layout 51 is the first entry of this block. getDataBinder reaches it because (51 - 1) / 50
      // selects this method.
      if ("layout/item_article_detail_header_audio_0".equals(tag)) {
            return new ItemArticleDetailHeaderAudioBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_header_audio is invalid. Received: " + tag);
      case  52:
      if ("layout/item_article_detail_header_gallery_0".equals(tag)) {
            // The layout item_article_detail_header_gallery is bound by
            // ArticleDetailMediaGalleryTitleBinding.
            return new ArticleDetailMediaGalleryTitleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_header_gallery is invalid. Received: " + tag);
      case  53:
      if ("layout/item_article_detail_header_photo_0".equals(tag)) {
            return new ArticleImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_header_photo is invalid. Received: " + tag);
      case  54:
      if ("layout/item_article_detail_header_video_0".equals(tag)) {
            return new ItemArticleDetailHeaderVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_header_video is invalid. Received: " + tag);
      case  55:
      // Layout 55 tests the sw600dp tag first and the default tag second. A tablet-inflated root
      // gets ItemArticleDetailMediaAudioTabletBinding, and a default-folder root gets
      // ItemArticleDetailMediaAudioBinding.
      if ("layout-sw600dp/item_article_detail_media_audio_0".equals(tag)) {
            return new ItemArticleDetailMediaAudioTabletBinding(component, view);
        }
        if ("layout/item_article_detail_media_audio_0".equals(tag)) {
            return new ItemArticleDetailMediaAudioBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_media_audio is invalid. Received: " + tag);
      case  56:
      if ("layout/item_article_detail_media_gallery_0".equals(tag)) {
            return new ItemArticleDetailMediaGalleryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_media_gallery is invalid. Received: " + tag);
      case  57:
      if ("layout/item_article_detail_media_image_0".equals(tag)) {
            return new ItemArticleDetailMediaImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_media_image is invalid. Received: " + tag);
      case  58:
      if ("layout/item_article_detail_media_video_0".equals(tag)) {
            return new ArticleMediaPlayerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_media_video is invalid. Received: " + tag);
      case  59:
      if ("layout/item_article_detail_related_stories_header_0".equals(tag)) {
            return new ArticleDetailRelatedStoriesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_related_stories_header is invalid. Received: " + tag);
      case  60:
      if ("layout/item_article_detail_related_story_0".equals(tag)) {
            return new ItemArticleDetailRelatedStoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_related_story is invalid. Received: " + tag);
      case  61:
      if ("layout/item_article_detail_text_0".equals(tag)) {
            return new ItemArticleDetailTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_article_detail_text is invalid. Received: " + tag);
      case  62:
      if ("layout/item_audio_player_0".equals(tag)) {
            return new ItemAudioPlayerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_audio_player is invalid. Received: " + tag);
      case  63:
      // For item_bookmark, a sw600dp root builds ItemBookmarkBinding3 and a default root builds
      // ItemBookmarkBinding2.
      if ("layout-sw600dp/item_bookmark_0".equals(tag)) {
            return new ItemBookmarkBinding3(component, view);
        }
        if ("layout/item_bookmark_0".equals(tag)) {
            return new ItemBookmarkBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bookmark is invalid. Received: " + tag);
      case  64:
      if ("layout/item_bookmark_audio_dark_0".equals(tag)) {
            return new ItemBookmarkAudioDarkBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bookmark_audio_dark is invalid. Received: " + tag);
      case  65:
      // For item_bookmark_dark, the default folder builds BookmarkItemBinding and the sw600dp
      // folder builds BookmarkItemBinding2. The failure message still quotes the layout name,
      // which makes a mismatched tag easy to trace back.
      if ("layout/item_bookmark_dark_0".equals(tag)) {
            return new BookmarkItemBinding(component, view);
        }
        if ("layout-sw600dp/item_bookmark_dark_0".equals(tag)) {
            return new BookmarkItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bookmark_dark is invalid. Received: " + tag);
      case  66:
      if ("layout/item_bookmark_video_dark_0".equals(tag)) {
            return new ItemBookmarkVideoDarkBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bookmark_video_dark is invalid. Received: " + tag);
      case  67:
      if ("layout/item_bookmarks_continue_watching_0".equals(tag)) {
            return new ItemBookmarksContinueWatchingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bookmarks_continue_watching is invalid. Received: " + tag);
      case  68:
      if ("layout/item_bookmarks_continue_watching_page_0".equals(tag)) {
            return new ItemBookmarksContinueWatchingPageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bookmarks_continue_watching_page is invalid. Received: " + tag);
      case  69:
      if ("layout/item_continue_watching_0".equals(tag)) {
            // For item_continue_watching, a default-folder root builds ItemBookmarkBinding, and a
            // sw600dp root builds ItemContinueWatchingTabletBinding.
            return new ItemBookmarkBinding(component, view);
        }
        if ("layout-sw600dp/item_continue_watching_0".equals(tag)) {
            return new ItemContinueWatchingTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_continue_watching is invalid. Received: " + tag);
      case  70:
      if ("layout/item_continue_watching_audio_0".equals(tag)) {
            return new ItemContinueWatchingAudioBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_continue_watching_audio is invalid. Received: " + tag);
      case  71:
      if ("layout/item_continue_watching_audio_dark_0".equals(tag)) {
            return new EpisodeItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_continue_watching_audio_dark is invalid. Received: " + tag);
      case  72:
      if ("layout/item_continue_watching_dark_0".equals(tag)) {
            return new ItemContinueWatchingDarkBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_continue_watching_dark is invalid. Received: " + tag);
      case  73:
      if ("layout/item_continue_watching_pager_0".equals(tag)) {
            return new ItemContinueWatchingPagerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_continue_watching_pager is invalid. Received: " + tag);
      case  74:
      if ("layout/item_continue_watching_pager_audio_0".equals(tag)) {
            return new ItemContinueWatchingPagerAudioBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_continue_watching_pager_audio is invalid. Received: " + tag);
      case  75:
      if ("layout/item_continue_watching_pager_video_0".equals(tag)) {
            return new ItemContinueWatchingPagerVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_continue_watching_pager_video is invalid. Received: " + tag);
      case  76:
      if ("layout/item_editors_choice_0".equals(tag)) {
            return new ItemEditorsChoiceBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_editors_choice is invalid. Received: " + tag);
      case  77:
      if ("layout/item_editors_choice_item_0".equals(tag)) {
            return new ItemEditorsChoiceItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_editors_choice_item is invalid. Received: " + tag);
      case  78:
      if ("layout/item_empty_0".equals(tag)) {
            return new ItemEmptyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_empty is invalid. Received: " + tag);
      case  79:
      if ("layout/item_empty_categories_select_0".equals(tag)) {
            return new ItemEmptyCategoriesSelectBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_empty_categories_select is invalid. Received: " + tag);
      case  80:
      if ("layout/item_episode_audio_0".equals(tag)) {
            return new ItemEpisodeAudioBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_episode_audio is invalid. Received: " + tag);
      case  81:
      if ("layout/item_episode_video_0".equals(tag)) {
            return new ItemEpisodeVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_episode_video is invalid. Received: " + tag);
      case  82:
      if ("layout/item_episode_video_card_0".equals(tag)) {
            return new ArticleMediaItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_episode_video_card is invalid. Received: " + tag);
      case  83:
      if ("layout/item_first_start_category_0".equals(tag)) {
            return new ItemFirstStartCategoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_first_start_category is invalid. Received: " + tag);
      case  84:
      if ("layout/item_latest_newscast_0".equals(tag)) {
            return new ItemLatestNewscastBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_latest_newscast is invalid. Received: " + tag);
      case  85:
      if ("layout/item_live_feed_audio_0".equals(tag)) {
            return new ItemLiveFeedAudioBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_feed_audio is invalid. Received: " + tag);
      case  86:
      if ("layout/item_live_feed_audio_single_0".equals(tag)) {
            return new ItemLiveFeedAudioSingleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_feed_audio_single is invalid. Received: " + tag);
      case  87:
      if ("layout/item_live_feed_blog_0".equals(tag)) {
            return new ItemLiveFeedBlogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_feed_blog is invalid. Received: " + tag);
      case  88:
      if ("layout/item_live_feed_blog_single_0".equals(tag)) {
            return new ItemLiveFeedBlogSingleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_feed_blog_single is invalid. Received: " + tag);
      case  89:
      if ("layout/item_live_feed_pager_0".equals(tag)) {
            return new ItemLiveFeedPagerBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_feed_pager is invalid. Received: " + tag);
      case  90:
      if ("layout/item_live_feed_video_0".equals(tag)) {
            return new ItemLiveFeedVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_feed_video is invalid. Received: " + tag);
      case  91:
      if ("layout/item_live_feed_video_single_0".equals(tag)) {
            return new ItemLiveFeedVideoSingleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_feed_video_single is invalid. Received: " + tag);
      case  92:
      if ("layout/item_live_widget_0".equals(tag)) {
            return new ItemLiveWidgetBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_widget is invalid. Received: " + tag);
      case  93:
      if ("layout/item_live_widget_live_audio_0".equals(tag)) {
            return new ItemLiveWidgetLiveAudioBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_widget_live_audio is invalid. Received: " + tag);
      case  94:
      // For item_live_widget_live_audio_single, the sw600dp tag builds
      // ItemLiveWidgetLiveAudioSingleTabletBinding and the default tag builds
      // ItemLiveWidgetLiveAudioSingleBinding.
      if ("layout-sw600dp/item_live_widget_live_audio_single_0".equals(tag)) {
            return new ItemLiveWidgetLiveAudioSingleTabletBinding(component, view);
        }
        if ("layout/item_live_widget_live_audio_single_0".equals(tag)) {
            return new ItemLiveWidgetLiveAudioSingleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_widget_live_audio_single is invalid. Received: " + tag);
      case  95:
      if ("layout/item_live_widget_live_video_0".equals(tag)) {
            return new MediaItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_widget_live_video is invalid. Received: " + tag);
      case  96:
      if ("layout-sw600dp/item_live_widget_live_video_single_0".equals(tag)) {
            // Layout 96 pairs a sw600dp tablet class with a default class, and the rest of this
            // case follows the same exact-match rule as case 94 above.
            return new ItemLiveWidgetLiveVideoSingleTabletBinding(component, view);
        }
        if ("layout/item_live_widget_live_video_single_0".equals(tag)) {
            return new ItemLiveWidgetLiveVideoSingleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_widget_live_video_single is invalid. Received: " + tag);
      case  97:
      if ("layout/item_live_widget_scheduled_audio_0".equals(tag)) {
            return new ItemLiveWidgetScheduledAudioBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_widget_scheduled_audio is invalid. Received: " + tag);
      case  98:
      if ("layout/item_live_widget_scheduled_video_0".equals(tag)) {
            return new ItemLiveWidgetScheduledVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_live_widget_scheduled_video is invalid. Received: " + tag);
      case  99:
      if ("layout/item_main_article_0".equals(tag)) {
            return new ItemMainArticleBinding(component, view);
        }
        // For item_main_article, the default tag builds ItemMainArticleBinding and the sw600dp tag
        // builds ItemMainArticleTabletBinding. Because these two tags differ only in the folder
        // prefix, a typo in the prefix would fall through to the throw.
        if ("layout-sw600dp/item_main_article_0".equals(tag)) {
            return new ItemMainArticleTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_main_article is invalid. Received: " + tag);
      case  100:
      if ("layout/item_media_player_audio_show_info_0".equals(tag)) {
            // Layout 100 is the last number of this block. Its default variant builds
            // ItemCategoryBinding and its sw600dp variant builds
            // ItemMediaPlayerAudioShowInfoTabletBinding.
            return new ItemCategoryBinding(component, view);
        }
        if ("layout-sw600dp/item_media_player_audio_show_info_0".equals(tag)) {
            return new ItemMediaPlayerAudioShowInfoTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_player_audio_show_info is invalid. Received: " + tag);
      // getDataBinder calls this method only for numbers 51 to 100, and each of them has a case
      // above. Any other number returns null.
      default:
      return null;
    }
  }

  /**
   * Builds the binding for local numbers 101 to 150 with the same match, throw or null rules as
   * the two earlier groups. Keeping each switch to 50 cases keeps the method small.
   */
  private final ViewDataBinding bindThirdLayoutGroup(DataBindingComponent component, View view, int localizedId,
      Object tag) {
    switch (localizedId) {
      case  101:
      if ("layout/item_media_player_autoplay_header_0".equals(tag)) {
            return new ItemMediaPlayerAutoplayHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_player_autoplay_header is invalid. Received: " + tag);
      case  102:
      if ("layout/item_media_player_header_0".equals(tag)) {
            return new ItemMediaPlayerHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_player_header is invalid. Received: " + tag);
      case  103:
      // Layout 103 builds ItemMediaPlayerShowInfoBinding for the default tag and
      // ItemMediaPlayerShowInfoTabletBinding for the sw600dp tag.
      if ("layout/item_media_player_show_info_0".equals(tag)) {
            return new ItemMediaPlayerShowInfoBinding(component, view);
        }
        if ("layout-sw600dp/item_media_player_show_info_0".equals(tag)) {
            return new ItemMediaPlayerShowInfoTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_player_show_info is invalid. Received: " + tag);
      case  104:
      if ("layout/item_media_schedule_0".equals(tag)) {
            return new ItemMediaScheduleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_schedule is invalid. Received: " + tag);
      case  105:
      if ("layout/item_media_schedule_audio_0".equals(tag)) {
            return new ItemMediaScheduleAudioBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_schedule_audio is invalid. Received: " + tag);
      case  106:
      if ("layout/item_media_show_0".equals(tag)) {
            return new ItemMediaShowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_show is invalid. Received: " + tag);
      case  107:
      if ("layout/item_media_show_audio_0".equals(tag)) {
            return new ItemMediaShowVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_show_audio is invalid. Received: " + tag);
      case  108:
      if ("layout/item_media_show_video_0".equals(tag)) {
            return new ItemMediaShowVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_show_video is invalid. Received: " + tag);
      case  109:
      if ("layout/item_more_articles_0".equals(tag)) {
            return new ItemMoreArticlesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_more_articles is invalid. Received: " + tag);
      case  110:
      if ("layout/item_most_popular_0".equals(tag)) {
            return new ItemMostPopularBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_most_popular is invalid. Received: " + tag);
      case  111:
      if ("layout/item_my_news_0".equals(tag)) {
            return new ItemMyNewsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_my_news is invalid. Received: " + tag);
      case  112:
      if ("layout/item_my_news_section_header_0".equals(tag)) {
            return new ItemMyNewsSectionHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_my_news_section_header is invalid. Received: " + tag);
      case  113:
      if ("layout/item_my_news_section_header_view_0".equals(tag)) {
            return new ItemMyNewsSectionHeaderViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_my_news_section_header_view is invalid. Received: " + tag);
      case  114:
      if ("layout/item_order_category_0".equals(tag)) {
            // The layout item_order_category is bound by ReorderCategoryItemBinding.
            return new ReorderCategoryItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_order_category is invalid. Received: " + tag);
      case  115:
      // Layout 115 tests the sw600dp tag before the default tag. A root from the sw600dp folder
      // returns ItemRelatedStoryTabletBinding.
      if ("layout-sw600dp/item_related_story_0".equals(tag)) {
            return new ItemRelatedStoryTabletBinding(component, view);
        }
        if ("layout/item_related_story_0".equals(tag)) {
            return new ItemRelatedStoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_related_story is invalid. Received: " + tag);
      case  116:
      if ("layout/item_search_0".equals(tag)) {
            // Layout 116 tests the default tag first and then the sw600dp tag, which gives
            // ItemSearchBinding or ItemSearchTabletBinding.
            return new ItemSearchBinding(component, view);
        }
        if ("layout-sw600dp/item_search_0".equals(tag)) {
            return new ItemSearchTabletBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search is invalid. Received: " + tag);
      case  117:
      if ("layout/item_section_header_0".equals(tag)) {
            return new ItemSectionHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_section_header is invalid. Received: " + tag);
      case  118:
      if ("layout/item_section_header_dark_0".equals(tag)) {
            return new ItemSectionHeaderDarkBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_section_header_dark is invalid. Received: " + tag);
      case  119:
      if ("layout/item_section_header_darker_0".equals(tag)) {
            return new ItemSectionHeaderDarkerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_section_header_darker is invalid. Received: " + tag);
      case  120:
      if ("layout/item_section_header_live_0".equals(tag)) {
            return new ItemSectionHeaderLiveBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_section_header_live is invalid. Received: " + tag);
      case  121:
      if ("layout/item_section_header_non_clickable_0".equals(tag)) {
            return new ItemSectionHeaderNonClickableBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_section_header_non_clickable is invalid. Received: " + tag);
      case  122:
      if ("layout/item_section_header_view_0".equals(tag)) {
            return new ItemSectionHeaderViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_section_header_view is invalid. Received: " + tag);
      case  123:
      if ("layout/item_select_categories_category_0".equals(tag)) {
            return new ItemSelectCategoriesCategoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_select_categories_category is invalid. Received: " + tag);
      case  124:
      if ("layout/item_select_categories_region_0".equals(tag)) {
            return new ItemSelectCategoriesRegionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_select_categories_region is invalid. Received: " + tag);
      case  125:
      if ("layout/item_select_categories_section_header_0".equals(tag)) {
            return new ItemSelectCategoriesSectionHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_select_categories_section_header is invalid. Received: " + tag);
      case  126:
      if ("layout/item_select_categories_section_header_view_0".equals(tag)) {
            // The layout item_select_categories_section_header_view is bound by
            // StickyHeaderBinding2. Layout 125, item_select_categories_section_header, uses its
            // own class in the case above.
            return new StickyHeaderBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_select_categories_section_header_view is invalid. Received: " + tag);
      case  127:
      if ("layout/item_select_language_header_0".equals(tag)) {
            return new ItemSelectLanguageHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_select_language_header is invalid. Received: " + tag);
      case  128:
      if ("layout/item_select_languages_0".equals(tag)) {
            return new ItemSelectLanguagesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_select_languages is invalid. Received: " + tag);
      case  129:
      if ("layout/item_select_languages_header_0".equals(tag)) {
            return new ItemSelectLanguagesHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_select_languages_header is invalid. Received: " + tag);
      case  130:
      if ("layout/item_select_languages_section_header_0".equals(tag)) {
            return new ItemSelectLanguagesSectionHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_select_languages_section_header is invalid. Received: " + tag);
      case  131:
      if ("layout/item_selectable_two_rows_0".equals(tag)) {
            // The layout item_selectable_two_rows is bound by ItemCategoryBinding2.
            return new ItemCategoryBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_selectable_two_rows is invalid. Received: " + tag);
      case  132:
      if ("layout/item_show_detail_episodes_header_0".equals(tag)) {
            return new ItemShowDetailEpisodesHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_show_detail_episodes_header is invalid. Received: " + tag);
      case  133:
      if ("layout/item_show_detail_header_0".equals(tag)) {
            return new ItemShowDetailHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_show_detail_header is invalid. Received: " + tag);
      case  134:
      if ("layout/item_show_detail_header_audio_0".equals(tag)) {
            return new ItemShowDetailHeaderAudioBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_show_detail_header_audio is invalid. Received: " + tag);
      case  135:
      if ("layout/item_show_pager_0".equals(tag)) {
            return new ItemShowPagerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_show_pager is invalid. Received: " + tag);
      case  136:
      if ("layout/item_show_pager_audio_0".equals(tag)) {
            return new ItemShowPagerAudioBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_show_pager_audio is invalid. Received: " + tag);
      case  137:
      if ("layout/item_show_pager_video_0".equals(tag)) {
            return new ItemShowPagerVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_show_pager_video is invalid. Received: " + tag);
      case  138:
      if ("layout/item_ugc_article_0".equals(tag)) {
            return new ItemUgcArticleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_ugc_article is invalid. Received: " + tag);
      case  139:
      if ("layout/item_unavailable_episode_episodes_header_0".equals(tag)) {
            return new ItemUnavailableEpisodeEpisodesHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_unavailable_episode_episodes_header is invalid. Received: " + tag);
      case  140:
      if ("layout/item_unavailable_episode_header_0".equals(tag)) {
            return new ItemUnavailableEpisodeHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_unavailable_episode_header is invalid. Received: " + tag);
      case  141:
      if ("layout/item_user_generated_content_0".equals(tag)) {
            return new ItemUserGeneratedContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_user_generated_content is invalid. Received: " + tag);
      case  142:
      if ("layout/item_user_generated_content_item_0".equals(tag)) {
            return new ItemUserGeneratedContentItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_user_generated_content_item is invalid. Received: " + tag);
      case  143:
      if ("layout/item_video_latest_0".equals(tag)) {
            return new ItemVideoLatestBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_video_latest is invalid. Received: " + tag);
      case  144:
      if ("layout/layout_new_articles_available_bar_0".equals(tag)) {
            // The layout layout_new_articles_available_bar is bound by DividerBinding. The tag
            // string, not the class name, is what links them.
            return new DividerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_new_articles_available_bar is invalid. Received: " + tag);
      case  145:
      if ("layout/layout_new_categories_available_bar_0".equals(tag)) {
            return new LayoutNewCategoriesAvailableBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_new_categories_available_bar is invalid. Received: " + tag);
      case  146:
      if ("layout/layout_proxy_connection_bar_0".equals(tag)) {
            return new LayoutProxyConnectionBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_proxy_connection_bar is invalid. Received: " + tag);
      case  147:
      if ("layout/mini_media_player_view_0".equals(tag)) {
            // The layout mini_media_player_view has a single variant, bound by
            // MiniMediaPlayerViewBinding2.
            return new MiniMediaPlayerViewBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for mini_media_player_view is invalid. Received: " + tag);
      case  148:
      if ("layout/tv_fragment_audio_detail_0".equals(tag)) {
            return new TvFragmentAudioDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_fragment_audio_detail is invalid. Received: " + tag);
      case  149:
      if ("layout/tv_fragment_next_0".equals(tag)) {
            return new TvFragmentNextBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_fragment_next is invalid. Received: " + tag);
      case  150:
      // Layout 150 is the last number getDataBinder sends to this method, because (150 - 1) / 50 =
      // 2.
      if ("layout/tv_fragment_video_detail_0".equals(tag)) {
            return new TvFragmentVideoDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_fragment_video_detail is invalid. Received: " + tag);
      // Numbers outside 101 to 150 return null here instead of throwing.
      default:
      return null;
    }
  }

  /**
   * Handles the last block, which holds only number 151, since (151 - 1) / 50 = 3. A layout
   * numbered 152 to 200 would also be sent here and would return null until a case is added for
   * it.
   */
  private final ViewDataBinding bindLastLayoutGroup(DataBindingComponent component, View view, int localizedId,
      Object tag) {
    switch (localizedId) {
      case  151:
      // tv_item_episode has one variant. A view with any other tag throws IllegalArgumentException
      // quoting that tag.
      if ("layout/tv_item_episode_0".equals(tag)) {
            return new TvItemEpisodeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_item_episode is invalid. Received: " + tag);
      default:
      return null;
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, so a caller may keep or change it without affecting later
    // calls. The capacity of 4 matches the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    // Each entry is a mapper instance from a library module. The androidx data binding runtime
    // asks the mappers in this list about layout ids, tags and variable ids that this class's
    // tables do not contain.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new eu.inloop.viewmodel.DataBinderMapperImpl());
    result.add(new me.tatarka.bindingcollectionadapter2.DataBinderMapperImpl());
    result.add(new me.tatarka.bindingcollectionadapter2.recyclerview.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Looks up the name of a binding variable id. For example, 6 gives "viewModel" and 0 gives
    // "_all". Any id not in the table, such as 7, gives null, because SparseArray.get returns null
    // for a missing key.
    String tmpBrName = null;
    // The first read of BrNameHolder.brNames loads that holder class and runs its static block, so
    // the name table is built only when a name is first asked for.
    tmpBrName = BrNameHolder.brNames.get(localId);
    return tmpBrName;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not in the table gives 0, and the check below turns that into a null result
    // without reading the view's tag at all.
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only a positive local number is handled here. Layouts from other modules return null so the
    // runtime can ask the dependency mappers instead.
    if(localizedLayoutId > 0) {
      // The root view's tag names the resource folder and layout the view was inflated from. The
      // group methods need it to choose between folder variants that share one layout id.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to any variant, so this throws a
      // RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are split into groups of 50 to keep each method small.
      switch((localizedLayoutId - 1) / 50) {
        // Worked example: local number 47 gives (47 - 1) / 50 = 0, which selects the first group;
        // 51 gives 50 / 50 = 1; 150 gives 149 / 50 = 2; 151 gives 150 / 50 = 3. Numbers run only
        // from 1 to 151, so these four cases cover every value the table can produce.
        case 0: {
          return bindFirstLayoutGroup(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return bindSecondLayoutGroup(component, view, localizedLayoutId, tag);
        }
        case 2: {
          return bindThirdLayoutGroup(component, view, localizedLayoutId, tag);
        }
        case 3: {
          return bindLastLayoutGroup(component, view, localizedLayoutId, tag);
        }
      }
    }
    // This is reached only when the layout id is not in layoutIds. Every known id returns from a
    // group method or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before layoutIds is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0 immediately, and HashMap.get is never called with null.
    if (tag == null) {
      return 0;
    }
    // The first read of LayoutTagHolder.tagLayoutIds loads that holder class and builds the tag
    // map, so apps that never call this method don't pay for the map.
    Integer tmpVal = LayoutTagHolder.tagLayoutIds.get(tag);
    // An unknown tag gives 0, which cannot be mistaken for a real layout because Android resource
    // ids are never 0. The null check is needed because unboxing a null Integer would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holds the variable-name table in a nested class so that, by Java class-loading rules, the
   * table is built on the first call to convertBrIdToString rather than when the mapper class
   * loads.
   */
  private static class BrNameHolder {
    /**
     * Keys run from 0 to 6 with no gaps, and the capacity of 7 matches the seven puts below.
     */
    static final SparseArray<String> brNames = new SparseArray<String>(7);

    static {
      // Id 0 maps to "_all". The other ids name the variables declared in the app's layouts, and
      // they must stay the same as the ids the binding classes use, or convertBrIdToString would
      // return the wrong name.
      brNames.put(0, "_all");
      brNames.put(1, "article");
      brNames.put(2, "author");
      brNames.put(3, "episode");
      brNames.put(4, "lastItem");
      brNames.put(5, "showBottomPadding");
      brNames.put(6, "viewModel");
    }
  }

  /**
   * Holds the tag-to-layout map for getLayoutId in a nested class, so the map is built lazily on
   * first use through the same holder idiom as BrNameHolder.
   */
  private static class LayoutTagHolder {
    /**
     * Several tags can map to the same layout id, because each folder variant has its own tag but
     * all the variants share one R.layout id.
     */
    static final HashMap<String, Integer> tagLayoutIds = new HashMap<String, Integer>(175);

    static {
      // Each key is the exact tag string the bind methods test, and each value is the layout id
      // for that layout name. A tag present in the switches but missing here makes getLayoutId
      // return 0 for that tag.
      tagLayoutIds.put("layout/empty_layout_bookmarks_continue_watching_0", R.layout.empty_layout_bookmarks_continue_watching);
      tagLayoutIds.put("layout/fragment_about_0", R.layout.fragment_about);
      tagLayoutIds.put("layout/fragment_about_show_page_0", R.layout.fragment_about_show_page);
      tagLayoutIds.put("layout/fragment_article_detail_0", R.layout.fragment_article_detail);
      tagLayoutIds.put("layout/fragment_article_detail_web_view_0", R.layout.fragment_article_detail_web_view);
      tagLayoutIds.put("layout/fragment_audio_0", R.layout.fragment_audio);
      tagLayoutIds.put("layout/fragment_audio_schedule_0", R.layout.fragment_audio_schedule);
      // The layout id is boxed once into an Integer and reused for both variant keys. Either tag
      // resolves to the same value.
      Integer fragmentAudioShowDetailId = R.layout.fragment_audio_show_detail;
      // The sw600dp-land and default tags of fragment_audio_show_detail both give
      // R.layout.fragment_audio_show_detail. Only getDataBinder, which sees the full tag, can tell
      // which variant class to build.
      tagLayoutIds.put("layout-sw600dp-land/fragment_audio_show_detail_0", fragmentAudioShowDetailId);
      tagLayoutIds.put("layout/fragment_audio_show_detail_0", fragmentAudioShowDetailId);
      tagLayoutIds.put("layout/fragment_audio_shows_0", R.layout.fragment_audio_shows);
      tagLayoutIds.put("layout/fragment_bookmarks_0", R.layout.fragment_bookmarks);
      tagLayoutIds.put("layout/fragment_categories_order_0", R.layout.fragment_categories_order);
      tagLayoutIds.put("layout/fragment_categories_select_0", R.layout.fragment_categories_select);
      tagLayoutIds.put("layout/fragment_category_feed_0", R.layout.fragment_category_feed);
      tagLayoutIds.put("layout/fragment_continue_watching_list_0", R.layout.fragment_continue_watching_list);
      tagLayoutIds.put("layout/fragment_edit_my_news_0", R.layout.fragment_edit_my_news);
      tagLayoutIds.put("layout/fragment_first_launch_0", R.layout.fragment_first_launch);
      tagLayoutIds.put("layout/fragment_home_0", R.layout.fragment_home);
      tagLayoutIds.put("layout/fragment_live_blog_0", R.layout.fragment_live_blog);
      tagLayoutIds.put("layout/fragment_live_feed_0", R.layout.fragment_live_feed);
      Integer fragmentMediaAudioPlayerId = R.layout.fragment_media_audio_player;
      tagLayoutIds.put("layout/fragment_media_audio_player_0", fragmentMediaAudioPlayerId);
      tagLayoutIds.put("layout-sw600dp-land/fragment_media_audio_player_0", fragmentMediaAudioPlayerId);
      Integer fragmentMediaPlayerId = R.layout.fragment_media_player;
      tagLayoutIds.put("layout-sw600dp-land/fragment_media_player_0", fragmentMediaPlayerId);
      tagLayoutIds.put("layout/fragment_media_player_0", fragmentMediaPlayerId);
      tagLayoutIds.put("layout/fragment_my_news_0", R.layout.fragment_my_news);
      tagLayoutIds.put("layout/fragment_my_news_date_0", R.layout.fragment_my_news_date);
      tagLayoutIds.put("layout/fragment_my_news_topic_0", R.layout.fragment_my_news_topic);
      Integer fragmentNotificationsId = R.layout.fragment_notifications;
      tagLayoutIds.put("layout/fragment_notifications_0", fragmentNotificationsId);
      tagLayoutIds.put("layout-sw600dp/fragment_notifications_0", fragmentNotificationsId);
      tagLayoutIds.put("layout/fragment_photo_detail_0", R.layout.fragment_photo_detail);
      tagLayoutIds.put("layout/fragment_photo_gallery_0", R.layout.fragment_photo_gallery);
      tagLayoutIds.put("layout/fragment_search_0", R.layout.fragment_search);
      Integer fragmentSelectCategoriesFirstStartId = R.layout.fragment_select_categories_first_start;
      tagLayoutIds.put("layout-sw600dp/fragment_select_categories_first_start_0", fragmentSelectCategoriesFirstStartId);
      tagLayoutIds.put("layout/fragment_select_categories_first_start_0", fragmentSelectCategoriesFirstStartId);
      tagLayoutIds.put("layout/fragment_select_languages_0", R.layout.fragment_select_languages);
      Integer fragmentSelectPrimaryLanguageId = R.layout.fragment_select_primary_language;
      tagLayoutIds.put("layout-sw600dp/fragment_select_primary_language_0", fragmentSelectPrimaryLanguageId);
      tagLayoutIds.put("layout/fragment_select_primary_language_0", fragmentSelectPrimaryLanguageId);
      Integer fragmentSelectPrimaryRegionId = R.layout.fragment_select_primary_region;
      tagLayoutIds.put("layout-sw600dp/fragment_select_primary_region_0", fragmentSelectPrimaryRegionId);
      tagLayoutIds.put("layout/fragment_select_primary_region_0", fragmentSelectPrimaryRegionId);
      tagLayoutIds.put("layout/fragment_settings_0", R.layout.fragment_settings);
      tagLayoutIds.put("layout/fragment_ugc_feed_0", R.layout.fragment_ugc_feed);
      Integer fragmentUnavailableEpisodeId = R.layout.fragment_unavailable_episode;
      tagLayoutIds.put("layout/fragment_unavailable_episode_0", fragmentUnavailableEpisodeId);
      tagLayoutIds.put("layout-sw600dp-land/fragment_unavailable_episode_0", fragmentUnavailableEpisodeId);
      tagLayoutIds.put("layout/fragment_upload_content_0", R.layout.fragment_upload_content);
      tagLayoutIds.put("layout/fragment_video_0", R.layout.fragment_video);
      tagLayoutIds.put("layout/fragment_video_fullscreen_player_0", R.layout.fragment_video_fullscreen_player);
      tagLayoutIds.put("layout/fragment_video_latest_0", R.layout.fragment_video_latest);
      tagLayoutIds.put("layout/fragment_video_schedule_0", R.layout.fragment_video_schedule);
      Integer fragmentVideoShowDetailId = R.layout.fragment_video_show_detail;
      tagLayoutIds.put("layout/fragment_video_show_detail_0", fragmentVideoShowDetailId);
      tagLayoutIds.put("layout-sw600dp-land/fragment_video_show_detail_0", fragmentVideoShowDetailId);
      tagLayoutIds.put("layout/fragment_video_shows_0", R.layout.fragment_video_shows);
      tagLayoutIds.put("layout/item_add_category_0", R.layout.item_add_category);
      Integer itemArticleId = R.layout.item_article;
      tagLayoutIds.put("layout/item_article_0", itemArticleId);
      tagLayoutIds.put("layout-sw600dp/item_article_0", itemArticleId);
      Integer itemArticleDetailAuthorId = R.layout.item_article_detail_author;
      tagLayoutIds.put("layout/item_article_detail_author_0", itemArticleDetailAuthorId);
      tagLayoutIds.put("layout-sw600dp/item_article_detail_author_0", itemArticleDetailAuthorId);
      tagLayoutIds.put("layout/item_article_detail_divider_dashed_0", R.layout.item_article_detail_divider_dashed);
      // All three variant tags of item_article_detail_embed map to one id. Passing that id back to
      // getDataBinder together with the view lets its tag test pick among the three classes.
      Integer itemArticleDetailEmbedId = R.layout.item_article_detail_embed;
      tagLayoutIds.put("layout-sw600dp/item_article_detail_embed_0", itemArticleDetailEmbedId);
      tagLayoutIds.put("layout-sw600dp-land/item_article_detail_embed_0", itemArticleDetailEmbedId);
      tagLayoutIds.put("layout/item_article_detail_embed_0", itemArticleDetailEmbedId);
      tagLayoutIds.put("layout/item_article_detail_embed_unsupported_0", R.layout.item_article_detail_embed_unsupported);
      tagLayoutIds.put("layout/item_article_detail_footer_0", R.layout.item_article_detail_footer);
      tagLayoutIds.put("layout/item_article_detail_header_0", R.layout.item_article_detail_header);
      tagLayoutIds.put("layout/item_article_detail_header_audio_0", R.layout.item_article_detail_header_audio);
      tagLayoutIds.put("layout/item_article_detail_header_gallery_0", R.layout.item_article_detail_header_gallery);
      tagLayoutIds.put("layout/item_article_detail_header_photo_0", R.layout.item_article_detail_header_photo);
      tagLayoutIds.put("layout/item_article_detail_header_video_0", R.layout.item_article_detail_header_video);
      Integer itemArticleDetailMediaAudioId = R.layout.item_article_detail_media_audio;
      tagLayoutIds.put("layout-sw600dp/item_article_detail_media_audio_0", itemArticleDetailMediaAudioId);
      tagLayoutIds.put("layout/item_article_detail_media_audio_0", itemArticleDetailMediaAudioId);
      tagLayoutIds.put("layout/item_article_detail_media_gallery_0", R.layout.item_article_detail_media_gallery);
      tagLayoutIds.put("layout/item_article_detail_media_image_0", R.layout.item_article_detail_media_image);
      tagLayoutIds.put("layout/item_article_detail_media_video_0", R.layout.item_article_detail_media_video);
      tagLayoutIds.put("layout/item_article_detail_related_stories_header_0", R.layout.item_article_detail_related_stories_header);
      tagLayoutIds.put("layout/item_article_detail_related_story_0", R.layout.item_article_detail_related_story);
      tagLayoutIds.put("layout/item_article_detail_text_0", R.layout.item_article_detail_text);
      tagLayoutIds.put("layout/item_audio_player_0", R.layout.item_audio_player);
      Integer itemBookmarkId = R.layout.item_bookmark;
      tagLayoutIds.put("layout-sw600dp/item_bookmark_0", itemBookmarkId);
      tagLayoutIds.put("layout/item_bookmark_0", itemBookmarkId);
      tagLayoutIds.put("layout/item_bookmark_audio_dark_0", R.layout.item_bookmark_audio_dark);
      Integer itemBookmarkDarkId = R.layout.item_bookmark_dark;
      tagLayoutIds.put("layout/item_bookmark_dark_0", itemBookmarkDarkId);
      tagLayoutIds.put("layout-sw600dp/item_bookmark_dark_0", itemBookmarkDarkId);
      tagLayoutIds.put("layout/item_bookmark_video_dark_0", R.layout.item_bookmark_video_dark);
      tagLayoutIds.put("layout/item_bookmarks_continue_watching_0", R.layout.item_bookmarks_continue_watching);
      tagLayoutIds.put("layout/item_bookmarks_continue_watching_page_0", R.layout.item_bookmarks_continue_watching_page);
      tagLayoutIds.put("layout/item_continue_watching_0", R.layout.item_continue_watching);
      // From here on, variant pairs such as this one repeat the R.layout reference instead of
      // using a shared local. The mapping is the same: both tags give
      // R.layout.item_continue_watching.
      tagLayoutIds.put("layout-sw600dp/item_continue_watching_0", R.layout.item_continue_watching);
      tagLayoutIds.put("layout/item_continue_watching_audio_0", R.layout.item_continue_watching_audio);
      tagLayoutIds.put("layout/item_continue_watching_audio_dark_0", R.layout.item_continue_watching_audio_dark);
      tagLayoutIds.put("layout/item_continue_watching_dark_0", R.layout.item_continue_watching_dark);
      tagLayoutIds.put("layout/item_continue_watching_pager_0", R.layout.item_continue_watching_pager);
      tagLayoutIds.put("layout/item_continue_watching_pager_audio_0", R.layout.item_continue_watching_pager_audio);
      tagLayoutIds.put("layout/item_continue_watching_pager_video_0", R.layout.item_continue_watching_pager_video);
      tagLayoutIds.put("layout/item_editors_choice_0", R.layout.item_editors_choice);
      tagLayoutIds.put("layout/item_editors_choice_item_0", R.layout.item_editors_choice_item);
      tagLayoutIds.put("layout/item_empty_0", R.layout.item_empty);
      tagLayoutIds.put("layout/item_empty_categories_select_0", R.layout.item_empty_categories_select);
      tagLayoutIds.put("layout/item_episode_audio_0", R.layout.item_episode_audio);
      tagLayoutIds.put("layout/item_episode_video_0", R.layout.item_episode_video);
      tagLayoutIds.put("layout/item_episode_video_card_0", R.layout.item_episode_video_card);
      tagLayoutIds.put("layout/item_first_start_category_0", R.layout.item_first_start_category);
      tagLayoutIds.put("layout/item_latest_newscast_0", R.layout.item_latest_newscast);
      tagLayoutIds.put("layout/item_live_feed_audio_0", R.layout.item_live_feed_audio);
      tagLayoutIds.put("layout/item_live_feed_audio_single_0", R.layout.item_live_feed_audio_single);
      tagLayoutIds.put("layout/item_live_feed_blog_0", R.layout.item_live_feed_blog);
      tagLayoutIds.put("layout/item_live_feed_blog_single_0", R.layout.item_live_feed_blog_single);
      tagLayoutIds.put("layout/item_live_feed_pager_0", R.layout.item_live_feed_pager);
      tagLayoutIds.put("layout/item_live_feed_video_0", R.layout.item_live_feed_video);
      tagLayoutIds.put("layout/item_live_feed_video_single_0", R.layout.item_live_feed_video_single);
      tagLayoutIds.put("layout/item_live_widget_0", R.layout.item_live_widget);
      tagLayoutIds.put("layout/item_live_widget_live_audio_0", R.layout.item_live_widget_live_audio);
      // The sw600dp and default tags of item_live_widget_live_audio_single both give one layout
      // id, just like the pair for item_live_widget_live_video_single just below.
      tagLayoutIds.put("layout-sw600dp/item_live_widget_live_audio_single_0", R.layout.item_live_widget_live_audio_single);
      tagLayoutIds.put("layout/item_live_widget_live_audio_single_0", R.layout.item_live_widget_live_audio_single);
      tagLayoutIds.put("layout/item_live_widget_live_video_0", R.layout.item_live_widget_live_video);
      tagLayoutIds.put("layout-sw600dp/item_live_widget_live_video_single_0", R.layout.item_live_widget_live_video_single);
      tagLayoutIds.put("layout/item_live_widget_live_video_single_0", R.layout.item_live_widget_live_video_single);
      tagLayoutIds.put("layout/item_live_widget_scheduled_audio_0", R.layout.item_live_widget_scheduled_audio);
      tagLayoutIds.put("layout/item_live_widget_scheduled_video_0", R.layout.item_live_widget_scheduled_video);
      tagLayoutIds.put("layout/item_main_article_0", R.layout.item_main_article);
      tagLayoutIds.put("layout-sw600dp/item_main_article_0", R.layout.item_main_article);
      tagLayoutIds.put("layout/item_media_player_audio_show_info_0", R.layout.item_media_player_audio_show_info);
      tagLayoutIds.put("layout-sw600dp/item_media_player_audio_show_info_0", R.layout.item_media_player_audio_show_info);
      tagLayoutIds.put("layout/item_media_player_autoplay_header_0", R.layout.item_media_player_autoplay_header);
      tagLayoutIds.put("layout/item_media_player_header_0", R.layout.item_media_player_header);
      tagLayoutIds.put("layout/item_media_player_show_info_0", R.layout.item_media_player_show_info);
      tagLayoutIds.put("layout-sw600dp/item_media_player_show_info_0", R.layout.item_media_player_show_info);
      tagLayoutIds.put("layout/item_media_schedule_0", R.layout.item_media_schedule);
      tagLayoutIds.put("layout/item_media_schedule_audio_0", R.layout.item_media_schedule_audio);
      tagLayoutIds.put("layout/item_media_show_0", R.layout.item_media_show);
      tagLayoutIds.put("layout/item_media_show_audio_0", R.layout.item_media_show_audio);
      tagLayoutIds.put("layout/item_media_show_video_0", R.layout.item_media_show_video);
      tagLayoutIds.put("layout/item_more_articles_0", R.layout.item_more_articles);
      tagLayoutIds.put("layout/item_most_popular_0", R.layout.item_most_popular);
      tagLayoutIds.put("layout/item_my_news_0", R.layout.item_my_news);
      tagLayoutIds.put("layout/item_my_news_section_header_0", R.layout.item_my_news_section_header);
      tagLayoutIds.put("layout/item_my_news_section_header_view_0", R.layout.item_my_news_section_header_view);
      tagLayoutIds.put("layout/item_order_category_0", R.layout.item_order_category);
      // The sw600dp and default tags both give R.layout.item_related_story. The order of these
      // puts does not matter, because the keys are distinct.
      tagLayoutIds.put("layout-sw600dp/item_related_story_0", R.layout.item_related_story);
      tagLayoutIds.put("layout/item_related_story_0", R.layout.item_related_story);
      tagLayoutIds.put("layout/item_search_0", R.layout.item_search);
      tagLayoutIds.put("layout-sw600dp/item_search_0", R.layout.item_search);
      tagLayoutIds.put("layout/item_section_header_0", R.layout.item_section_header);
      tagLayoutIds.put("layout/item_section_header_dark_0", R.layout.item_section_header_dark);
      tagLayoutIds.put("layout/item_section_header_darker_0", R.layout.item_section_header_darker);
      tagLayoutIds.put("layout/item_section_header_live_0", R.layout.item_section_header_live);
      tagLayoutIds.put("layout/item_section_header_non_clickable_0", R.layout.item_section_header_non_clickable);
      tagLayoutIds.put("layout/item_section_header_view_0", R.layout.item_section_header_view);
      tagLayoutIds.put("layout/item_select_categories_category_0", R.layout.item_select_categories_category);
      tagLayoutIds.put("layout/item_select_categories_region_0", R.layout.item_select_categories_region);
      tagLayoutIds.put("layout/item_select_categories_section_header_0", R.layout.item_select_categories_section_header);
      tagLayoutIds.put("layout/item_select_categories_section_header_view_0", R.layout.item_select_categories_section_header_view);
      tagLayoutIds.put("layout/item_select_language_header_0", R.layout.item_select_language_header);
      tagLayoutIds.put("layout/item_select_languages_0", R.layout.item_select_languages);
      tagLayoutIds.put("layout/item_select_languages_header_0", R.layout.item_select_languages_header);
      tagLayoutIds.put("layout/item_select_languages_section_header_0", R.layout.item_select_languages_section_header);
      tagLayoutIds.put("layout/item_selectable_two_rows_0", R.layout.item_selectable_two_rows);
      tagLayoutIds.put("layout/item_show_detail_episodes_header_0", R.layout.item_show_detail_episodes_header);
      tagLayoutIds.put("layout/item_show_detail_header_0", R.layout.item_show_detail_header);
      tagLayoutIds.put("layout/item_show_detail_header_audio_0", R.layout.item_show_detail_header_audio);
      tagLayoutIds.put("layout/item_show_pager_0", R.layout.item_show_pager);
      tagLayoutIds.put("layout/item_show_pager_audio_0", R.layout.item_show_pager_audio);
      tagLayoutIds.put("layout/item_show_pager_video_0", R.layout.item_show_pager_video);
      tagLayoutIds.put("layout/item_ugc_article_0", R.layout.item_ugc_article);
      tagLayoutIds.put("layout/item_unavailable_episode_episodes_header_0", R.layout.item_unavailable_episode_episodes_header);
      tagLayoutIds.put("layout/item_unavailable_episode_header_0", R.layout.item_unavailable_episode_header);
      tagLayoutIds.put("layout/item_user_generated_content_0", R.layout.item_user_generated_content);
      tagLayoutIds.put("layout/item_user_generated_content_item_0", R.layout.item_user_generated_content_item);
      tagLayoutIds.put("layout/item_video_latest_0", R.layout.item_video_latest);
      tagLayoutIds.put("layout/layout_new_articles_available_bar_0", R.layout.layout_new_articles_available_bar);
      tagLayoutIds.put("layout/layout_new_categories_available_bar_0", R.layout.layout_new_categories_available_bar);
      tagLayoutIds.put("layout/layout_proxy_connection_bar_0", R.layout.layout_proxy_connection_bar);
      tagLayoutIds.put("layout/mini_media_player_view_0", R.layout.mini_media_player_view);
      tagLayoutIds.put("layout/tv_fragment_audio_detail_0", R.layout.tv_fragment_audio_detail);
      tagLayoutIds.put("layout/tv_fragment_next_0", R.layout.tv_fragment_next);
      tagLayoutIds.put("layout/tv_fragment_video_detail_0", R.layout.tv_fragment_video_detail);
      // This is the last tag, for the layout with local number 151. Any layout added to layoutIds
      // and to a bind switch also needs its tag, or tags for every variant, added to this map.
      tagLayoutIds.put("layout/tv_item_episode_0", R.layout.tv_item_episode);
    }
  }
}
