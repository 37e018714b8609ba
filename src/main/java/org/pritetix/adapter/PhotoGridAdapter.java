/*
 * Shows photos as square ImageView tiles in a RecyclerView grid, with the first tile twice the
 * normal size. Each holder loads its photo through Glide. It prefers a downloaded file for the
 * current image-size slot and otherwise requests a resized remote URL. A holder cancels its
 * pending load when it is rebound or recycled. Clicks go to an AdapterView.OnItemClickListener,
 * with the position passed as both position and id.
 */
package org.pritetix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.model.entity.Photo;
import org.pritetix.utils.AppUtils;

public class PhotoGridAdapter extends RecyclerView.Adapter {
    /**
     * Owned by the adapter; setPhotos copies entries into it. Neither clearPhotos nor setPhotos
     * calls a notify method, so the caller must notify afterwards.
     */
    private final List<Photo> photos;
    private final Context context;
    private final AdapterView.OnItemClickListener itemClickListener;
    /**
     * Side length in pixels of a normal tile; the first tile uses double this.
     */
    private final int itemSize;
    /**
     * Passed to AppUtils.getDownloadFileById, whose result is the parent directory for downloaded
     * files named by photo id.
     */
    private int imageSize;

    public PhotoGridAdapter(Context context, AdapterView.OnItemClickListener itemClickListener, int itemSize) {
        photos = new ArrayList<>();
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.itemSize = itemSize;

        // Stable ids come from photo ids, so photo ids must be unique within the list.
        setHasStableIds(true);
    }

    private ImageView createImageView(int size) {
        ImageView imageView = new ImageView(context);

        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return imageView;
    }

    private void notifyItemClick(int position, View view) {
        // The listener receives a null AdapterView and must not rely on its parent argument.
        itemClickListener.onItemClick(null, view, position, position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public long getItemId(int position) {
        return photos.get(position).getId();
    }

    public void clearPhotos() {
        photos.clear();
    }

    public void setPhotos(List<Photo> photos, int imageSize) {
        this.photos.clear();
        this.photos.addAll(photos);
        this.imageSize = imageSize;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoViewHolder photoHolder = (PhotoViewHolder) viewHolder;
        photoHolder.bind(photos.get(position), imageSize);
        // Each bind sets a new click listener, replacing the one for the tile's previous photo.
        photoHolder.itemView.setOnClickListener(v -> notifyItemClick(position, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = itemSize;

        // The first item is shown at double size
        if (viewType == 1) {
            // For example, an itemSize of 120 gives a 240 by 240 first tile; the doubled size also
            // sets the remote image size requested in bind.
            size *= 2;
        }

        return new PhotoViewHolder(createImageView(size), size);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        // Stops the pending Glide request so a late result cannot land in the reused view.
        viewHolder.cancelLoad();
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 1 : 0;
    }

    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private final int itemSize;
        private com.bumptech.glide.request.target.Target<Drawable> imageTarget;

        public PhotoViewHolder(ImageView imageView, int itemSize) {
            super(imageView);
            this.imageView = imageView;
            this.itemSize = itemSize;
        }

        public void bind(Photo photo, int imageSize) {
            // Clears any earlier request first so the previous photo cannot load into this view
            // after the new one.
            cancelLoad();

            File downloadedFile = new File(AppUtils.getDownloadFileById(imageSize), String.valueOf(photo.getId()));
            RequestBuilder<Drawable> request;

            if (downloadedFile.exists()) {
                request = Glide.with(imageView.getContext()).load(downloadedFile);
            } else {
                // Remote images are requested square, at the tile's own pixel size.
                request = Glide.with(imageView.getContext()).load(AppUtils.buildImageNameWithSize(photo.getUrl(), itemSize, itemSize));
            }

            // The target is kept so that cancelLoad can clear it later.
            imageTarget = request.placeholder(R.drawable.image_placeholder_small).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        }

        public void cancelLoad() {
            if (imageTarget != null) {
                Glide.with(imageView.getContext()).clear(imageTarget);
            }
        }
    }
}
