/*
 * Pages full-screen zoomable photos in a ViewPager. Each page is built in code as a RelativeLayout
 * that holds a centered indeterminate spinner under a PhotoView. Glide loads the photo from a
 * downloaded file in the current cache slot if one exists, or otherwise from the remote URL sized
 * to the longer screen side. Tapping a page reports its position to the IndexListener.
 */
package org.pritetix.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.github.chrisbanes.photoview.PhotoView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.pritetix.listeners2.IndexListener;
import org.pritetix.model.entity.Photo;
import org.pritetix.utils.AppUtils;

public class PhotoPagerAdapter extends PagerAdapter {
    private final List<Photo> photos;
    private final IndexListener listener;
    private int cacheSlot;
    /**
     * The longer screen side in pixels, so one request width fits both orientations.
     */
    private final int screenSize;

    public PhotoPagerAdapter(IndexListener listener) {
        super();
        photos = new ArrayList<>();
        this.listener = listener;
        screenSize = Math.max(AppUtils.getScreenShortSide(), AppUtils.getScreenLongSide());
    }

    private void onPhotoClicked(int position, View view) {
        listener.onItemSelected(position);
    }

    /**
     * The slot selects the parent directory for downloaded files, which are named by photo id.
     */
    private void loadPhoto(PhotoView imageHolder, Photo photo, int slot) {
        File downloadedFile = new File(AppUtils.getDownloadFileById(slot), String.valueOf(photo.getId()));
        RequestBuilder<Drawable> request;

        if (downloadedFile.exists()) {
            request = Glide.with(imageHolder.getContext()).load(downloadedFile);
        } else {
            // The remote variant is requested with the screen's longer side as width and 0 as
            // height.
            request = Glide.with(imageHolder.getContext()).load(AppUtils.buildImageNameWithSize(photo.getUrl(), screenSize, 0));
        }

        // DiskCacheStrategy.ALL keeps both the original and the transformed data on disk, so a
        // revisited page can reload locally.
        request.fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.withCrossFade()).into(imageHolder);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object returned by instantiateItem is the layout view itself, so it can be
        // removed directly; isViewFromObject relies on the same identity.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // the pages reflect a new list from setPhotos.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        RelativeLayout layout = new RelativeLayout(container.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        layout.setLayoutParams(layoutParams);
        container.addView(layout);

        ProgressBar progress = new ProgressBar(container.getContext());
        progress.setIndeterminate(true);

        // The spinner is 120 by 120 pixels, not dp. It is added before the PhotoView, so the
        // PhotoView is drawn over it.
        RelativeLayout.LayoutParams progressLPs = new RelativeLayout.LayoutParams(120, 120);
        progressLPs.addRule(RelativeLayout.CENTER_IN_PARENT);
        progress.setLayoutParams(progressLPs);
        layout.addView(progress, progressLPs);

        PhotoView imageView = new PhotoView(container.getContext());
        imageView.setOnClickListener(view -> onPhotoClicked(position, view));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Loading starts before the PhotoView is attached to the layout and uses the cacheSlot
        // from the last setPhotos call.
        loadPhoto(imageView, photos.get(position), cacheSlot);
        layout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return layout;
    }

    public void clearPhotos() {
        // Unlike setPhotos, this does not notify; the caller must call notifyDataSetChanged before
        // the pager next reads the count.
        photos.clear();
    }

    public void setPhotos(List<Photo> photos, int cacheSlot) {
        this.photos.clear();
        this.photos.addAll(photos);
        this.cacheSlot = cacheSlot;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
