/*
 * Shows a media list as a grid of square thumbnails and returns the tapped position to the caller
 * as its result. The caller serializes the list to a string in the launch intent, and onCreate
 * parses it back. onCreate then sizes cells and spacing from the screen width and orientation,
 * builds the grid in code, and binds each item through the inner adapter. Cell size and spacing
 * are computed once in onCreate and reach the adapter through fields.
 */
package org.pritetix.ui.activity.multimedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import org.pritetix.app.App;
import org.pritetix.frd.R;
import org.pritetix.io.ImageLoader;
import org.pritetix.provider.Media;
import org.pritetix.provider.MediaList;

public class PhotogalleryPreviewActivity extends Activity {

	private static final String EXTRA_CONTENT = "content";
	private static final int NUM_OF_COLS_LANDSCAPE = 5;
	private static final int NUM_OF_COLS_PORTRAIT = 3;

	/**
	 * The list travels as its string form and onCreate rebuilds it with MediaList.fromString, so
	 * the two formats must stay matched.
	 */
	public static Intent INTENT(Context context, MediaList photogallery) {
		Intent intent = new Intent(context, PhotogalleryPreviewActivity.class);
		intent.putExtra(EXTRA_CONTENT, photogallery.toString());
		return intent;
	}
	
	private ImageLoader mImageLoader;
	private GridView gridView;
	/**
	 * Side of each square cell in pixels, set by resolveSizes and used both as the column width
	 * and as each image view's width and height.
	 */
	private int imageSize;
	private int spacingSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before newGridView and before any adapter view is made, because both read
		// imageSize and spacingSize.
		resolveSizes();
		
		gridView = newGridView(imageSize, spacingSize);
		
		ViewGroup mainView = newMainView();
		mainView.addView(gridView);

		// Created before the adapter is set, since bindView uses it for every visible cell.
		mImageLoader = new ImageLoader((App) getApplication());

		String photogalleryString = getIntent().getStringExtra(EXTRA_CONTENT);
		MediaList photogallery = MediaList.fromString(photogalleryString);
		
		PhotoAdapter photoAdapter = new PhotoAdapter(this, R.layout.gvi_photo, photogallery.getMedias());
		gridView.setAdapter(photoAdapter);

		gridView.setOnItemClickListener(onImageClickListener);

		setContentView(mainView);

	}
	
	private ViewGroup newMainView() {
		LinearLayout mainView = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mainView.setLayoutParams(lp);
		return mainView;
	}
	
	private GridView newGridView(int imageSize, int spacingSize) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		GridView gridView = new GridView(this);	
		gridView.setLayoutParams(lp);
		gridView.setColumnWidth(imageSize);
		gridView.setPadding(spacingSize, spacingSize, spacingSize, spacingSize);
		gridView.setVerticalSpacing(spacingSize);
		gridView.setHorizontalSpacing(spacingSize);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gridView.setNumColumns(NUM_OF_COLS_LANDSCAPE);
		} else {
			gridView.setNumColumns(NUM_OF_COLS_PORTRAIT);			
		}
		// With no stretching, columns keep exactly imageSize, so the padding and spacing computed
		// in resolveSizes fill the row.
		gridView.setStretchMode(GridView.NO_STRETCH);
		
		return gridView;
	}

	/**
	 * Splits the screen width into N images and N+1 gaps, each gap a tenth of an image. Portrait
	 * at 1080 px gives 3 images and 4 gaps, so 1080 / 3.4 = 317 px per image; the remaining 129 px
	 * over 4 gaps gives 32 px, leaving 1 px unused. Landscape at 1920 px gives 5 images and 6
	 * gaps, so 1920 / 5.6 = 342, with remainder 210 and spacing 35.
	 */
	private void resolveSizes() {
		int displayWidh = getResources().getDisplayMetrics().widthPixels;
		int numberOfImages = NUM_OF_COLS_PORTRAIT;
		int numberOfSpaces = numberOfImages + 1;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			numberOfImages = NUM_OF_COLS_LANDSCAPE;
			numberOfSpaces = numberOfImages + 1;
		}
		float spaceToImageCoef = 0.1f;
		
		imageSize = (int) (((float)(displayWidh) / (numberOfImages + (numberOfSpaces * spaceToImageCoef))));
		int remainder = (displayWidh - (imageSize * numberOfImages));
		spacingSize = remainder / numberOfSpaces;
	}

	private AdapterView.OnItemClickListener onImageClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter,
				View view,
				int position,
				long id) {

			// The tapped grid position goes back to the caller as the result, and the preview
			// closes.
			setResult(RESULT_OK, PhotogalleryActivity.INTENT_RESULT(position));
			finish();
		}

	};

	class PhotoAdapter extends ArrayAdapter<Media> {
		private Context context;

		public PhotoAdapter(Context context, int textViewResourceId, List<Media> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are; only new ones get the square layout params
			// and center-crop scaling.
			if (convertView == null) {
				convertView = newView();
			}

			bindView(convertView, getItem(position));

			return convertView;
		}

		private View newView() {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return imageView;
		}

		private void bindView(View convertView, Media item) {
			if (convertView instanceof ImageView) {
				ImageView imgView = (ImageView) convertView;
				String file = item.file;
				String url = item.url;
				// Only items with both a file and a url are loaded; any other item leaves the cell
				// empty.
				if (file != null && url != null) {
					mImageLoader.loadGalleryImage(imgView, url, file, null);
				} else {
					// A download still pending for the recycled view's previous item is dropped too.
					imgView.setTag(null);
					imgView.setImageDrawable(null);
				}
			}
		}
	}

}
