/*
 * A full-screen photo gallery. It pages through a photo list passed as a string extra, with one
 * PhotoFragment per photo. Each fragment loads its image through the activity's shared ImageLoader
 * and styles its title with the activity's typeface. The adapter tracks the page on screen: it
 * resets the previous image's zoom, shows the current title, and toggles the action bar and
 * description when the image is tapped. Sharing uses the current photo. "All photos" opens a
 * preview screen for a result, and the position returned there becomes the current page.
 */
package org.pritetix.ui.activity.multimedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.frd.R;
import org.pritetix.io.ImageLoader;
import org.pritetix.provider.Media;
import org.pritetix.provider.MediaList;
import org.pritetix.ui.IntentUtil;
import org.pritetix.ui.Toaster;
import org.pritetix.ui.popup.SharePopupMenu;
import org.pritetix.ui.widget.TouchImageView;
import org.pritetix.ui.widget.TouchableViewPager;

/**
 * Photo gallery activity
 * 
 */
public class PhotogalleryActivity extends SherlockFragmentActivity {

    private static final String   TAG = PhotogalleryActivity.class.getSimpleName();


    // Constants
    private static final String EXTRA_CONTENT = "CONTENT";
    /**
     * A second photo list, used only to open the preview screen.
     */
    private static final String EXTRA_THUMBNAILS = "THUMBNAILS";
    private static final String EXTRA_RTL = "RTL";
    private static final String EXTRA_POSITION = "POSITION";
    /**
     * Used only to choose the typeface for photo titles.
     */
    private static final String EXTRA_SERVICE_CODE = "SERVICE_CODE";    

    /**
     * Saved-state key of mViewsVisible. The key string keeps its old value so that saved state
     * still restores.
     */
    private static final String STATE_VIEWS_VISIBLE = "VIEWS_HIDEN";

    // Request codes
    private static final int REQUEST_ALL_PHOTOS = 1;

    private ViewPager        mViewPager;

    private PhotogalleryAdapter     mAdapter;
    /**
     * Whether the action bar and description are shown. Tapping the current image toggles it, and
     * it survives recreation under STATE_VIEWS_VISIBLE.
     */
    private boolean                 mViewsVisible = true;
    // Private
    private ImageLoader             mImageLoader;

    private TextView photoDescription;
    /**
     * Null means photo titles keep their default font.
     */
    private Typeface typeface;
    

    /**
     * No position extra is set, so the gallery starts at the first photo.
     */
    public static Intent INTENT_NEW(Context context, String photogallery, String thumbnails, boolean rtl, String serviceCode) {
        Intent intent = new Intent(context, PhotogalleryActivity.class);
        intent.putExtra(EXTRA_CONTENT, photogallery);
        intent.putExtra(EXTRA_THUMBNAILS, thumbnails);
        intent.putExtra(EXTRA_RTL, rtl);
        intent.putExtra(EXTRA_SERVICE_CODE, serviceCode);
        return intent;
    }

    /**
     * Carries a chosen page position back under EXTRA_POSITION; onActivityResult reads it from the
     * same key.
     */
    public static Intent INTENT_RESULT(int position) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for full-screen viewing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Clear bitmap cache
        // TODO Find other way to load image and not use cache
        AppUtil.getBitmapCache(this).clearCache();

        // A single loader that every PhotoFragment reaches through its host activity.
        mImageLoader = new ImageLoader(AppUtil.getApp(this), 0);

        setContentView(R.layout.touchablepager);

        // Init view pager
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        String photogalleryString = getIntent().getStringExtra(EXTRA_CONTENT);
        // Parses the content extra into the photos the adapter pages through.
        MediaList photos = MediaList.fromString(photogalleryString);
        mAdapter = new PhotogalleryAdapter(getSupportFragmentManager(), photos);
        mViewPager.setAdapter(mAdapter);
        // The adapter also listens for page changes, so the current position and subtitle follow
        // swipes.
        mViewPager.setOnPageChangeListener(mAdapter);

        // Set actionBar title and subtitle
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle((mAdapter.getItemPosition(photos) + 2) + "/" + mAdapter.getCount());

        photoDescription = (TextView) findViewById(R.id.image_description);

        // Update visibility of views
        mViewsVisible = savedInstanceState == null ? true : savedInstanceState.getBoolean(STATE_VIEWS_VISIBLE);
        // This must come after the description view is found, because updateViewsVisibility
        // changes its visibility. A fresh launch starts with the views visible.
        updateViewsVisibility(mViewsVisible);

        // A missing connection only shows a toast. The pager is still built, and images load or
        // fail per page.
        if (!AppUtil.getConnectivityInfo(getApplication()).hasConnection()) {
            // No connection. Show error message
            Toaster.showText(this, R.string.msg_connection_error);
        }
        
        typeface = initCustomTypeface(getIntent().getStringExtra(EXTRA_SERVICE_CODE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ALL_PHOTOS:
                if (resultCode == RESULT_OK) {
                    // If the result has no position, the gallery falls back to the first page.
                    // Changing the item triggers onPageSelected, which updates the subtitle and
                    // current position.
                    int newPosition = data.getIntExtra(EXTRA_POSITION, 0);
                    mViewPager.setCurrentItem(newPosition);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_VIEWS_VISIBLE, mViewsVisible);
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_photogallery, menu);

        // Show this item only if there are 2 or more images
        menu.findItem(R.id.menu_all_photos).setVisible(mAdapter.getCount() > 1);

        return super.onCreateOptionsMenu(menu);
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the gallery. Share and "all photos" go to the helpers, and any other item
        // goes to the superclass.
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            case R.id.menu_share:
                handled = onShareSelected(item);
                break;
            case R.id.menu_all_photos:
                handled = onAllPhotosSelected(item);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    // Helpers

    private boolean onAllPhotosSelected(MenuItem item) {
        String thumbnailsString = getIntent().getStringExtra(EXTRA_THUMBNAILS);
        MediaList thumbnails = MediaList.fromString(thumbnailsString);
        // Opens the preview with the thumbnail list. REQUEST_ALL_PHOTOS routes its result to the
        // position jump in onActivityResult.
        startActivityForResult(PhotogalleryPreviewActivity.INTENT(this, thumbnails), REQUEST_ALL_PHOTOS);
        return false;
    }

    private boolean onShareSelected(MenuItem item) {
        // Find photo
        Media photo = mAdapter.getCurrentPhoto();
        if (photo != null) {
            SharePopupMenu menu = new SharePopupMenu(this, true, IntentUtil.SHARE_PHOTO(photo));
            // The popup is anchored to the share item's view. If that view is not found, the popup
            // is dismissed instead of shown. The item counts as handled either way.
            View menuItemView = findViewById(R.id.menu_share);
            if (menuItemView != null) {
                menu.getPopupMenu().setAnchorView(menuItemView);
                menu.getPopupMenu().show();
            } else {
                menu.getPopupMenu().dismiss();
            }
        }
        return true;
    }

    private void updateViewsVisibility(boolean visible) {
        mViewsVisible = visible;
        if (mViewsVisible) {
            getSupportActionBar().show();
            photoDescription.setVisibility(View.VISIBLE);
        } else {
            getSupportActionBar().hide();
            // INVISIBLE keeps the description's layout space, so the pager does not shift when the
            // views are toggled.
            photoDescription.setVisibility(View.INVISIBLE);
        }
    }

    private Typeface initCustomTypeface(String serviceCode) {
        Typeface tp = null;
        Cfg cfg = AppUtil.getCfg(this);
        // A service code equal to the app's own gives null and the default font. TextUtils.equals
        // also treats two nulls as equal. Otherwise, if either the global flag or the per-service
        // flag is set, the service's custom typeface is used, with the device bold typeface as
        // fallback when that is null.
        if (!TextUtils.equals(serviceCode, cfg.serviceCode())) {
            if (cfg.serviceUseCustomTypeface() || cfg.serviceUseCustomTypeface(serviceCode)) {
                // Set custom fonts if any
                tp = cfg.serviceCustomTypeface(serviceCode);
                if (tp == null) {
                    tp = cfg.deviceBoldTypeface();
                }
            }
        }
        return tp;
    }
    
    // Inner classes
    // Fragment with photo

    public static class PhotoFragment extends SherlockFragment implements ImageLoader.ImageLoaderCallback {

        /**
         * The photo travels in the fragment arguments so it is available again when the framework
         * recreates the fragment.
         */
        private static final String ARG_PHOTO = "PHOTO";

        private TouchImageView      imageView;
        private TextView titleView;
        private ProgressBar         progressBar;
        private Media               photo;
        private String              photoTitle;
        

        public static PhotoFragment newInstance(Media photo) {
            PhotoFragment fragment = new PhotoFragment();
            Bundle args = new Bundle();
            args.putParcelable(ARG_PHOTO, photo);
            fragment.setArguments(args);
            return fragment;
        }

        public PhotoFragment() {
            super();
            // Starts empty and is replaced only by a non-null photo title, so getTitle never
            // returns null.
            photoTitle = "";
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The host type is checked because this fragment reads the activity's typeface and
            // mImageLoader through a cast.
            if (!(activity instanceof PhotogalleryActivity)) {
                throw new RuntimeException("Activity must be instanceof " + PhotogalleryActivity.class.toString());
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            photo = getArguments().getParcelable(ARG_PHOTO);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.f_image, null);

            imageView = view.findViewById(R.id.f_image_image);
            
            if (photo.title != null) {
                photoTitle = photo.title;
            }
            
            progressBar = view.findViewById(R.id.f_image_progress);
            titleView = view.findViewById(R.id.f_image_title);
            // Reads the host's typeface. If it is null, the title keeps its default font.
            Typeface typeface = ((PhotogalleryActivity)getActivity()).typeface;
            if(typeface != null) {
                titleView.setTypeface(typeface);
            }
            
            // The load starts once the views exist; the progress bar stays until a callback hides
            // it.
            loadImage();

            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (imageView != null) {
                // Clears the drawable so the view no longer holds the loaded bitmap.
                imageView.setImageDrawable(null);
            }
        }

        public void loadImage() {
            // Does nothing when detached, because the loader belongs to the host activity.
            if (getActivity() != null) {
                ((PhotogalleryActivity) getActivity()).mImageLoader.loadGalleryImage(imageView, photo.url, photo.file, this);
            }
        }

        @Override
        public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, String file) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFailed(ImageView imageView, String url, String file) {
            progressBar.setVisibility(View.GONE);
            // On failure the progress bar is hidden and a placeholder is shown in the view the
            // loader reports.
            imageView.setImageResource(R.drawable.ic_image_loading);
        }

        public TouchImageView getTouchImageView() {
            return imageView;
        }

        public String getTitle() {
            return photoTitle;
        }
    }

    // Photogallery Adapter

    class PhotogalleryAdapter extends FragmentStatePagerAdapter implements TouchableViewPager.TouchImageAdapter,
            ViewPager.OnPageChangeListener {

        /**
         * The photo list that getItem, getCount and getCurrentPhoto all index into by position.
         */
        private MediaList mPhotos;

        /**
         * The image on the primary page. TouchableViewPager reaches it through getTouchImageView.
         */
        private TouchImageView mCurrentImage;
        /**
         * Starts at 0 and is updated only in onPageSelected.
         */
        private int mCurrentPosition;

        private String photoTitle;

        public PhotogalleryAdapter(FragmentManager fm, MediaList photos) {
            super(fm);
            mPhotos = photos;
        }

        // Use Fragments with only photo view
        @Override
        public Fragment getItem(int position) {
            // Get Photo
            Media photo = mPhotos.getMedias().get(position);
            return PhotoFragment.newInstance(photo);
        }

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The framework calls this repeatedly for the same page, so the comparison limits the
            // work to real changes. If the fragment's view does not exist yet, newImage is null.
            // mCurrentImage then becomes null, and a later call with the created view sets up the
            // listener and title.
            super.setPrimaryItem(container, position, object);
            if (object instanceof PhotoFragment) {
                TouchImageView newImage = ((PhotoFragment) object).getTouchImageView();
                // When the primary page changes, the previous image's zoom is reset, the new image
                // gets a tap listener that toggles the action bar and description, and the new
                // photo's title is shown.
                if (mCurrentImage != newImage) {
                    if (mCurrentImage != null) {
                        // Reset previous image
                        mCurrentImage.resetZoom();
                    }

                    mCurrentImage = newImage;
                    if (mCurrentImage != null) {
                        // Set listener
                        mCurrentImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                updateViewsVisibility(!mViewsVisible);
                            }
                        });
                        photoTitle = ((PhotoFragment) object).getTitle();
                        photoDescription.setText(photoTitle);
                    }
                }
            }
        }

        public Media getCurrentPhoto() {
            return mPhotos.getMedias().get(mCurrentPosition);
        }

        @Override
        public TouchImageView getTouchImageView() {
            return mCurrentImage;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            // Positions are 0-based and the subtitle is 1-based: position 0 of 5 photos shows
            // "1/5".
            getSupportActionBar().setSubtitle((position + 1) + "/" + mAdapter.getCount());
        }
    }


}
