/*
 * Static helpers shared across the app: view visibility and toolbar tinting, connectivity and
 * device-type checks, locale application, version comparison, image-name and URL building, and
 * download file paths. Several helpers build on one another: isViewVisible clips against the
 * screen rect from getScreenShortSide and getScreenLongSide, and those, calculateColumnCount and
 * lockOrientation all branch on isTablet. Locale handling flows from applyLocale into
 * resolveLocale, which reads the saved language from AppPreferences when none is passed. The
 * image-name helpers funnel through buildImageName, each filling in defaults for the parameters it
 * doesn't take.
 */
package org.pritetix.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.pritetix.RfeApplication;
import org.pritetix.activity.AboutShowPageActivity;
import org.pritetix.activity.MediaPlayerActivity;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ItemPredicate;
import org.pritetix.model.entity.Author;
import org.pritetix.model.entity.Service;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.LanguageRepository;
import org.pritetix.repository.ServicePreferences;

@SuppressWarnings({"deprecation", "unchecked", "WeakerAccess", "SameParameterValue"})
public final class AppUtils {

    // Whitespace-only text counts as blank, so "  " gives true, and null also gives true.
    public static boolean isBlank(String string) {
        return (string == null || string.trim().length() == 0);
    }

    public static boolean isFullyVisible(View view) {
        return isViewVisible(view, true);
    }

    // Reads the active network through the deprecated NetworkInfo API; with no active network the
    // result is false.
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isPartiallyVisible(View view) {
        return isViewVisible(view, false);
    }

    // Asks the application's UiModeManager for the current mode type; if the manager is missing,
    // the result is false rather than an exception.
    public static boolean isTvMode() {
        UiModeManager uiModeManager = (UiModeManager) RfeApplication.getInstance().getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && Configuration.UI_MODE_TYPE_TELEVISION == uiModeManager.getCurrentModeType();
    }

    /**
     * The newscast check and its overlay belong to the TV front end.
     */
    public static boolean isNewsCastEnabled() {
        return isTvMode();
    }

    // Follows the primary service's text direction, not the device locale.
    public static boolean isRtlLocale() {
        return ServicePreferences.getPrimaryService().isRtl();
    }

    /**
     * Episode introductions show only in the wider rows of tablets.
     */
    public static boolean isIntroductionVisible() {
        return isTablet();
    }

    // Reads the is_tablet boolean resource through the app-wide context; if it can't be found, the
    // error is logged and false is returned, so callers fall back to phone behaviour.
    public static boolean isTablet() {
        try {
            return AppContextHolder.getContext().getResources().getBoolean(R.bool.is_tablet);
        } catch (Resources.NotFoundException e) {
            Timber.e(e);
            return false;
        }
    }
    // Same lookup pattern as isTablet, but on the passed context, so that context's configuration
    // decides the value.
    public static boolean isLandscapeTablet(Context context) {
        try {
            return context.getResources().getBoolean(R.bool.landscape_tablet);
        } catch (Resources.NotFoundException e) {
            Timber.e(e);
            return false;
        }
    }

    // Starts from the view's on-screen rectangle and intersects it with the rectangle of every
    // View ancestor in turn, then with a screen rect of short side by long side at the origin; any
    // empty intersection ends with false. Partial visibility needs only a non-empty result, while
    // full visibility also needs the clipped area to equal the view's own rectangle. Example: a
    // 0,0–100,100 view in a parent showing 0,50–100,300 clips to 0,50–100,100, so it is partially
    // but not fully visible.
    public static boolean isViewVisible(View view, boolean requiresFullVisibility) {
        if (view == null) {
            return false;
        }
        // isShown requires the view and all its ancestors to be visible and attached, so hidden
        // views skip the geometry work.
        if (!view.isShown()) {
            return false;
        }
        Rect viewDisplayFrame = getGlobalVisibleRect(view);

        // A copy, so viewDisplayFrame keeps the unclipped frame for the full-visibility comparison
        // at the end.
        Rect visibleAreas = new Rect(viewDisplayFrame);

        ViewParent viewParent = view.getParent();
        Rect tmpRect = new Rect();
        while (viewParent != null && viewParent instanceof View) {
            Rect parentViewDisplayFrame = getGlobalVisibleRect((View) viewParent);

            // visibleAreas is the destination of setIntersect, so its current value is first
            // copied into tmpRect and passed as the source.
            tmpRect.set(visibleAreas);
            if (!visibleAreas.setIntersect(tmpRect, parentViewDisplayFrame)) {
                return false;
            }
            viewParent = viewParent.getParent();
        }

        // Width is the short side and height the long side, as returned by getScreenShortSide and
        // getScreenLongSide.
        Rect windowVisibleRect = new Rect(0, 0, getScreenShortSide(), getScreenLongSide());

        tmpRect.set(visibleAreas);
        if (!visibleAreas.setIntersect(tmpRect, windowVisibleRect)) {
            return false;
        }

        if (requiresFullVisibility && !viewDisplayFrame.equals(visibleAreas)) {
            return false;
        }
        return true;
    }

    // Checks only the Wi-Fi network type through the deprecated per-type lookup; if no Wi-Fi info
    // is returned, the result is false.
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    // Null or empty parts are dropped and the delimiter goes only between kept parts, so (" ",
    // "Ann", "", null, "Lee") gives "Ann Lee". Whitespace-only parts are kept, because the final
    // trim removes only leading and trailing blanks. A null or empty array gives an empty string.
    public static String joinNonEmpty(String delimiter, String... parts) {
        if (parts == null || parts.length == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (stringBuilder.length() != 0) {
                stringBuilder.append(delimiter);
            }
            stringBuilder.append(part);
        }
        return stringBuilder.toString().trim();
    }

    // The parcel must hold a Parcelable array at its current position. The class's loader is used
    // so the elements' CREATOR can be found, and each element is cast to T unchecked. A null array
    // gives an empty, mutable list.
    public static <T extends Parcelable> List<T> readParcelableList(Parcel in, Class<T> clazz) {
        Parcelable[] mediaArray = in.readParcelableArray(clazz.getClassLoader());
        List<T> result = new ArrayList<>(mediaArray == null ? 0 : mediaArray.length);
        if (mediaArray != null) {
            for (Parcelable parcelable : mediaArray) {
                result.add((T) parcelable);
            }
        }
        return result;
    }

    /**
     * Convert size (bytes) to human readable format
     */
    public static String formatFileSize(long size) {
        // Zero or negative sizes give "0" with no unit.
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // The group is the whole part of the log to base 1024. For 1536 bytes,
        // log10(1536)/log10(1024) ≈ 1.06 → 1, and 1536/1024 = 1.5 formats as "1.5 kB". Sizes under
        // 1024 give group 0 and plain bytes; units holds entries up to TB.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    private static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    // Smooth-scrolls to the adapter position of the first attached child, which
    // getFirstVisiblePosition returns as NO_POSITION when the list has no children.
    public static void scrollToFirstItem(RecyclerView recyclerView) {
        recyclerView.smoothScrollToPosition(getFirstVisiblePosition(recyclerView));
    }

    // Passing null makes resolveLocale fall back to the saved language preference.
    public static Context applyDefaultLocale(Context context) {
        return applyLocale(context, null);
    }

    // Sets the JVM default locale, then applies the resolved locale to a copy of the current
    // configuration. Layout direction comes from the saved RTL flag rather than from the locale: a
    // Persian locale yields right-to-left and an English one left-to-right. The passed context's
    // resources are updated in place through the deprecated updateConfiguration, and a new context
    // built from the same configuration is returned.
    public static Context applyLocale(Context newBase, String locale) {
        Locale resolvedLocale = resolveLocale(newBase, locale);
        Locale.setDefault(resolvedLocale);

        Resources resources = newBase.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(resolvedLocale);
        if (AppPreferences.isLanguageDirectionRtl(newBase) ) {
            configuration.setLayoutDirection(new Locale("fa"));
        } else{
            configuration.setLayoutDirection(new Locale("en"));
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        newBase = newBase.createConfigurationContext(configuration);
        return newBase;
    }

    // Registers a global layout listener on the decor view that looks for a view whose content
    // description matches AppCompat's overflow description. Each layout pass searches again until
    // that button exists. Once it is found, the first match is cast to AppCompatImageView and
    // tinted, and the listener removes itself so it stops running on later layouts.
    private static void tintOverflowIcon(Activity activity, PorterDuffColorFilter colorFilter) {

        final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ArrayList<View> outViews = new ArrayList<View>();
                decorView.findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                if (outViews.isEmpty()) {
                    return;
                }

                AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
                overflow.setColorFilter(colorFilter);
                removeLayoutListener(decorView, this);
            }
        });
    }

    public static int compareVersions(String version1, String version2) {
        int comparisonResult = 0;

        List<String> version1Segments = new ArrayList<>(Arrays.asList(Arrays.copyOf(version1.split("\\."), 3)));

        List<String> version2Segments = new ArrayList<>(Arrays.asList(Arrays.copyOf(version2.split("\\."), 3)));

        // Both lists have size three, so one loop replaces the padding nulls in both.
        for (int i = 0; i < version1Segments.size(); i++) {
            if (version1Segments.get(i) == null) {
                version1Segments.set(i, "0");
            }
            if (version2Segments.get(i) == null) {
                version2Segments.set(i, "0");
            }
        }

        int j = 0;
        while (j < version1Segments.size() && j < version2Segments.size() && version1Segments.get(j).equals(version2Segments.get(j))) {
            j++;
        }

        if (j < version1Segments.size() && j < version2Segments.size()) {
            int diff = Integer.valueOf(version1Segments.get(j)).compareTo(Integer.valueOf(version2Segments.get(j)));
            comparisonResult = Integer.signum(diff);
        } else {
            // No segment differs: both lists hold three segments (missing ones as "0"), so this gives 0.
            comparisonResult = Integer.signum(version1Segments.size() - version2Segments.size());
        }

        return comparisonResult;
    }

    // Returns the values in index order, which for a SparseArray is ascending key order, and drops
    // the keys. Null gives null, not an empty list.
    public static <C> List<C> toList(SparseArray<C> array) {
        if(array == null) {
            return null;
        }
        List<C> resultList = new ArrayList<C>(array.size());
        for (int i = 0; i < array.size(); i++) {
            resultList.add(array.valueAt(i));
        }
        return resultList;
    }

    // Applies one SRC_ATOP filter to every direct ImageButton child, such as the navigation
    // button. With tintMenuItems set, it also tints each compound drawable of the action menu
    // items inside an ActionMenuView.
    public static void tintToolbar(final Toolbar toolbar, final int color, final Activity activity, boolean tintMenuItems) {

        final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        for (int i = 0; i < toolbar.getChildCount(); i++) {

            final View v = toolbar.getChildAt(i);

            if (v instanceof ImageButton) {
                ((ImageButton) v).setColorFilter(colorFilter);
            }

            if (tintMenuItems && v instanceof ActionMenuView) {
                for (int j = 0; j < ((ActionMenuView) v).getChildCount(); j++) {

                    final View innerView = ((ActionMenuView) v).getChildAt(j);
                    if (innerView instanceof ActionMenuItemView) {
                        int drawablesCount = ((ActionMenuItemView) innerView).getCompoundDrawables().length;
                        for (int k = 0; k < drawablesCount; k++) {
                            if (((ActionMenuItemView) innerView).getCompoundDrawables()[k] != null) {
                                final int finalK = k;
                                // Posted to the item view's queue; the drawable is re-read by
                                // index when the runnable runs, so the filter lands on whatever
                                // drawable the item holds at that point.
                                innerView.post(() -> ((ActionMenuItemView) innerView).getCompoundDrawables()[finalK].setColorFilter(colorFilter));
                            }
                        }

                    }
                }
            }
            // These run once per child, so with no children the title colours and overflow tint
            // are never applied.
            toolbar.setTitleTextColor(color);
            toolbar.setSubtitleTextColor(color);
            tintOverflowIcon(activity, colorFilter);

        }
    }

    // Scales by densityDpi / 160 and truncates: 16dp at 480 dpi gives 16 × 3 = 48 px, and 1.5dp at
    // 240 dpi gives 2.25 → 2. The NoSuchFieldError branch falls back to TypedValue.applyDimension,
    // which uses the metrics' density instead.
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int pixels;
        try {
            pixels = (int) (dp * (metrics.densityDpi / 160f));
        } catch (NoSuchFieldError e) {
            pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        }
        return pixels;
    }

    // Walks every adapter position, asks the layout manager for that position's attached view and
    // returns the first view the predicate accepts. Positions with no attached view pass null to
    // the predicate, so filters must handle null views. An exception at one position is logged and
    // the walk moves on. If nothing matches, or the list, adapter or layout manager is missing or
    // empty, the result is null.
    public static View findViewByFilter(RecyclerView recyclerView, ItemPredicate<View> filter) {
        View view = null;
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0 && recyclerView.getLayoutManager() != null) {
            int i;
            for (i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                try {
                    view = recyclerView.getLayoutManager().findViewByPosition(i);
                    if (filter.accept(view, i)) {
                        return view;
                    }
                } catch (Exception e) {
                    Timber.e(e, "Collection filter for RecyclerView failed at position %d", i);
                }
            }
        }
        return null;
    }

    // Returns the adapter position of child 0, the first attached child, which may be only partly
    // on screen; with no children the result is NO_POSITION.
    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        return recyclerView == null || recyclerView.getChildCount() == 0
                ? RecyclerView.NO_POSITION
                : recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
    }

    // Returns the first argument that is neither null nor empty. Callers must pass a non-empty
    // fallback last, because a null array or all-empty arguments throw IllegalArgumentException.
    public static String firstNonEmpty(String... strings) {
        if (strings == null) {
            throw new IllegalArgumentException("Put non-empty String as last argument");
        }
        for (String string : strings) {
            if (!TextUtils.isEmpty(string)) {
                return string;
            }
        }
        throw new IllegalArgumentException("Put non-empty String as last argument");
    }

    // Locks portrait only on phones, and not on Android 8.0 (API 26) for the media player and show
    // page activities; on tablets the requested orientation is left unchanged.
    public static void lockOrientation(Activity activity) {
        if (!isTablet() && !(Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && (activity instanceof MediaPlayerActivity
                || activity instanceof AboutShowPageActivity))) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Build article web URL from the service URL
     *
     * @param articleId article ID
     * @return article URL
     */
    public static String buildArticleUrl(int articleId, Service service) {
        // Removes every "mobapp2/" from the service URL and appends "a/<id>.html". For a base
        // ending in "mobapp2/" and id 42, the result is the base without that segment followed by
        // "a/42.html".
        return service.getServiceUrl().replace("mobapp2/", "") + "a/" + articleId + ".html";
    }

    /**
     * Get author name
     *
     * @param author model object
     * @return person name (can be empty, but not null)
     */
    public static String getAuthorName(Author author) {
        // A null author gives ""; otherwise first and last names are joined by a space, skipping
        // empty ones.
        return author == null ? "" : joinNonEmpty(" ", author.getFirstName(), author.getLastName()).trim();
    }

    // Phones use one column. Tablets divide the longer screen side, minus the side margin, by the
    // minimum item width, truncating. The result is doubled plus one, so it is always odd: a phone
    // gives 3, and a tablet with 2560 px, a 160 px margin and 600 px items gives 2400 / 600 = 4 →
    // 9.
    public static int calculateColumnCount() {
        int columns = 1;
        if (isTablet()) {
            float itemWidthMedia = AppContextHolder.getResources().getDimension(R.dimen.item_article_category_feed_min_width);
            float recyclerSideMargin = AppContextHolder.getResources().getDimension(R.dimen.article_detail_recycler_side_margin);
            columns = (int) ((Math.max(AppUtils.getScreenShortSide(), AppUtils.getScreenLongSide()) - recyclerSideMargin) / itemWidthMedia);
        }
        return columns * 2 + 1;
    }

    // Looks up a drawable by resource name in this package; getIdentifier returns 0 when no such
    // drawable exists.
    public static int getDrawableId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    // Inserts "_s" before the last extension: "photo.jpg" gives "photo_s.jpg", "a.b.png" gives
    // "a.b_s.png", and a name with no dot, such as "photo", gives "photo_s". Null or blank names
    // give an empty string.
    public static String getSmallImageName(String imageName) {
        if (imageName == null || imageName.trim().isEmpty()) return "";
        String[] split = imageName.split("\\.(?=[^\\.]+$)"); // split name to two parts before and after last dot

        if (split.length == 0) return imageName;

        split[0] += "_s"; // add '_s' to name of image

        if (split.length == 2) { // image contains extension
            split[0] += "." + split[1];
        }
        return split[0];
    }

    // Resolves from the saved language preference, so it may show the localisation toast and clear
    // the RTL flag, like applyLocale.
    public static Locale getLocale(Context context) {
        return resolveLocale(context, null);
    }

    // An explicit locale string is used as given. With null, the saved language is read; if it is
    // "fas" with the RTL direction flag set while the default language isn't RTL, a toast is shown
    // and the flag is cleared, but the locale is still built from "fas". That branch calls Toast,
    // which needs a thread with a Looper.
    public static Locale resolveLocale(Context newBase, String locale) {
        if (locale == null) {
            locale = AppPreferences.getLanguage(newBase);
            if (LanguageRepository.getDefaultLanguageBlocking().isRtl() == false && "fas".equals(locale) && AppPreferences.isLanguageDirectionRtl(newBase)) {
                Toast.makeText(newBase, "Some problem occurred with your localisation, default setup is set. You can change it later from settings screen. ", Toast.LENGTH_LONG).show();
                AppPreferences.setLanguageDirectionRtl(false);
            }
        }
        return new Locale(locale);
    }

    // A 1080 short side with a 300px dimension gives 3. The result is never below 1.
    public static int calculateSpanCount(int columnWidthDimenRes) {
        float mediaWidth = AppContextHolder.getResources().getDimension(columnWidthDimenRes);
        int spanCount = (int) (AppUtils.getScreenShortSide() / mediaWidth);
        return spanCount < 1 ? 1 : spanCount;
    }

    // Names the file after the last path segment of the media's download URL, so a URL ending in
    // "/clip.mp3" maps to "clip.mp3" inside the app's external Downloads directory. Two media with
    // the same file name map to the same file.
    public static File getDownloadFile(Media media) {
        final String downloadUrl = media.getDownloadUrl();
        String filename = new File(downloadUrl).getName();
        return new File(RfeApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename);
    }

    /**
     * Get download file by media ID
     *
     * @param mediaId ID of file's media
     * @return file in the external downloads directory named by the media ID
     */
    public static File getDownloadFileById(int mediaId) {
        return new File(RfeApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), String.valueOf(mediaId));
    }

    // Reads the system display metrics, which follow the current rotation. Phones take the larger
    // dimension, so the value doesn't depend on orientation; tablets take heightPixels in the
    // current orientation.
    public static int getScreenLongSide() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return isTablet() ? displayMetrics.heightPixels : Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    // Mirrors getScreenLongSide: the smaller dimension on phones, and widthPixels in the current
    // orientation on tablets.
    public static int getScreenShortSide() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return isTablet() ? displayMetrics.widthPixels : Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    // Width and height only, with no retina or small suffix and no crop.
    public static String buildImageNameWithSize(String imageNameOriginal, int width, int height) {
        boolean isRetina = false;
        return buildImageNameWithRetina(imageNameOriginal, width, height, isRetina);
    }

    public static String buildImageNameWithRetina(String imageNameOriginal, int width, int height, boolean isRetina) {
        return buildImageNameWithSuffix(imageNameOriginal, width, height, isRetina, false);
    }

    public static String buildImageNameWithSuffix(String imageNameOriginal, int width, int height, boolean isRetina, boolean isSmall) {
        return buildImageName(imageNameOriginal, width, height, isRetina, isSmall, null);
    }

    /**
     *
     * @param imagename original image name from which we want to create additional image when we specify width, height and etc
     * @param width width of the image we want to have
     * @param height height of the image we want to have
     * @param isRetina flag for adding the "_r1" suffix
     * @param isSmall flag for adding the "_s" suffix
     * @param cropParams crop parameters in format cx#cy#cw, or null
     * @return a custom image name with added characteristics, or an empty string for a blank name
     */
    public static String buildImageName(String imagename, int width, int height, boolean isRetina, boolean isSmall, String cropParams) {
        if (imagename == null || imagename.trim().isEmpty()) {
            return "";
        }
        // With neither dimension positive, the name is returned untouched, so the retina, small
        // and crop options are ignored as well.
        if (width <= 0 && height <= 0) {
            return imagename;
        }
        String[] split = imagename.split("\\.(?=[^\\.]+$)"); // split name to two parts before and after last dot

        if (split.length == 0) {
            return imagename;
        }

        if (width > 0 && height > 0 && split[0].contains("_r1")) {
            // remove _r1 and replace it later with _w and _h
            split[0] = split[0].replace("_r1", "");
        }

        // Suffix order is fixed as _w, _h, _r1, _s, then crop. For example, "img_r1.jpg" at
        // 300×200 with no flags becomes "img_w300_h200.jpg".
        if (width > 0) {
            split[0] += "_w" + width;
        }
        if (height > 0) {
            split[0] += "_h" + height;
        }
        if (isRetina) {
            split[0] += "_r1";
        }
        if (isSmall) {
            // add '_s' to name of image
            split[0] += "_s";
        }

        // A crop of "10#20#30" adds "_cx10_cy20_cw30". Any other part count, such as "10#20" or
        // "10#20#", throws IllegalArgumentException.
        if (cropParams != null) {
            String[] cropParts = cropParams.split("#");
            if (cropParts.length != 3) {
                throw new IllegalArgumentException("Crop params need to be in format cx#cy#cw, but got " + cropParams);
            }
            split[0] += "_cx" + cropParts[0] + "_cy" + cropParts[1] + "_cw" + cropParts[2];
        }

        if (split.length == 2) { // image contains extension
            split[0] += "." + split[1];
        }

        return split[0];
    }

    // Only the rectangle is returned; the boolean telling whether any part of the view is visible
    // is dropped.
    public static Rect getGlobalVisibleRect(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * Check whether both lists have same elements
     * @param list1 first list
     * @param list2 second list
     * @return {@code true} if both lists have same elements; {@code false} otherwise
     */
    public static <T> boolean haveSameElements(List<T> list1, List<T> list2) {
        // Compares by size and by membership using equals, so order is ignored and [a, a, b]
        // counts as the same as [a, b, b]. A null on either side gives false.
        if (list1 != null && list2 != null && list1.size() != list2.size()) {
            return false;
        }
        if (list1 != null && list2 != null) {
            for (T t : list1) {
                if (!list2.contains(t)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

}
