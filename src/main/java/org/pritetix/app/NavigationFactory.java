/*
 * Builds the navigation menu once, at construction, as parallel lists of labels and intents in
 * display order. It also maps the fixed NAV_ ids to their positions in those lists. The audio
 * entry is added only when the config says the service has audio, so the positions after it shift.
 * A navigation view shows getNavigationLabels and passes the selected index to navigateIntent.
 */
package org.pritetix.app;

import android.content.Intent;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.ui.activity.HomeActivity;
import org.pritetix.ui.activity.article.CategoryListActivity;
import org.pritetix.ui.activity.audio.AudioListPagerActivity;
import org.pritetix.ui.activity.favorite.FavoritesActivity;
import org.pritetix.ui.activity.multimedia.MultimediaListActivity;
import org.pritetix.ui.activity.upload.UploadActivity;

public class NavigationFactory {

  public static final int NAV_HOME = 0;
  public static final int NAV_CATEGORIES = 1;
  public static final int NAV_MULTIMEDIA = 2;
  public static final int NAV_AUDIO = 3;
  public static final int NAV_FAVORITES = 4;
  public static final int NAV_UPLOAD = 5;

  private List<String> mNavigationLabels = new ArrayList<String>();
  private List<Intent> navigationIntents = new ArrayList<Intent>();
  /**
   * Needed because the NAV_ ids are fixed while list positions depend on which entries exist.
   */
  private SparseArray<Integer> mIndexes = new SparseArray<Integer>();

  public NavigationFactory(App app) {
    // Home
    int i = 0;
    mNavigationLabels.add(app.getString(R.string.lbl_home));
    navigationIntents.add(
        HomeActivity.INTENT_HOME(app.getApplicationContext()));
    mIndexes.put(NAV_HOME, i++);

    // Categories
    mNavigationLabels.add(app.getString(R.string.lbl_categories));
    navigationIntents.add(CategoryListActivity.INTENT_CATEGORIES(app));
    mIndexes.put(NAV_CATEGORIES, i++);

    // Multimedia
    mNavigationLabels.add(app.getString(R.string.lbl_multimedia));
    navigationIntents.add(MultimediaListActivity.INTENT_MULTIMEDIA(app));
    mIndexes.put(NAV_MULTIMEDIA, i++);

    // Audio
    if (AppUtil.getCfg(app).serviceHasAudio()) {
      mNavigationLabels.add(app.getString(R.string.lbl_audio));
      navigationIntents.add(AudioListPagerActivity.INTENT_AUDIO(app));
      mIndexes.put(NAV_AUDIO, i++);
    }

    // Favorites
    mNavigationLabels.add(app.getString(R.string.lbl_favorites));
    navigationIntents.add(FavoritesActivity.INTENT_FAVORITES(app));
    mIndexes.put(NAV_FAVORITES, i++);

    // Upload
    mNavigationLabels.add(app.getString(R.string.lbl_upload));
    navigationIntents.add(UploadActivity.INTENT(app));
    mIndexes.put(NAV_UPLOAD, i++);
  }

  /** Returns the labels that are to be used as items in a navigation view */
  public List<String> getNavigationLabels() {
    return mNavigationLabels;
  }

  /** Returns an intent based on the navigation view's item index */
  public Intent navigateIntent(int position) {
    return navigationIntents.get(position);
  }

  /** Returns the position of an item used in a navigation view */
  public int getPosition(int navigationId) {
    // The id must be one that was registered; for NAV_AUDIO without audio, get returns null and
    // unboxing it to int throws NullPointerException.
    return mIndexes.get(navigationId);
  }

}
