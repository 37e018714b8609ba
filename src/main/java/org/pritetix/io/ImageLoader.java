/*
 * Shows remote images in ImageViews, checking an in-memory bitmap cache first, then a file on
 * disk, then the network. A view with a pending load carries a TaskHolder tag that weakly refers
 * to its BitmapDownloaderTask. A new request for a different URL cancels that task, while a
 * request for the same URL leaves it running. The task loads in the background, saves downloads
 * through the FileManager and caches results. On completion it sets the bitmap only if the view
 * still points to that task, then calls the loader callback.
 */
package org.pritetix.io;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.app.BitmapCache;
import org.pritetix.app.Cfg;
import org.pritetix.app.FileManager;
import org.pritetix.frd.R;
import org.pritetix.util.io.HttpUtil;

public class ImageLoader {
	/**
	 * Receives the outcome of a load: onLoaded with the bitmap shown, including cache hits, or
	 * onFailed when no usable bitmap arrived.
	 */
	public static interface ImageLoaderCallback {
		public void onLoaded(ImageView view, Bitmap bitmap, String url, String fileName);
		public void onFailed(ImageView view, String url, String fileName);
	}

	private static final String TAG = "ImageLoader";
	private static final boolean LOGD = false;

	public static final int NO_IMAGE = 0;

	/**
	 * Used when callers pass no callback, so the load paths can call it without a null check.
	 */
	private static final ImageLoaderCallback DUMMY_CALLBACK = new ImageLoaderCallback() {

		@Override
		public void onLoaded(ImageView view, Bitmap bitmap, String url, String fileName) {
		}

		@Override
		public void onFailed(ImageView view, String url, String fileName) {
		}
	};

	/**
	 * Read once in the constructor, so a later settings change affects only loaders created
	 * afterwards.
	 */
	private boolean mUseProxy;
	private App mApp;
	private FileManager mFileManager;
	private BitmapCache mBitmapCache;
	private int mBackgroundDrawable;
	private Cfg cfg;

	public ImageLoader(App app) {
		this(app, R.drawable.ic_image_loading);
	}

	public ImageLoader(App app, int backgroundDrawable) {
		cfg = AppUtil.getCfg(app);
		mUseProxy = cfg.userPsiphonProxy();
		mFileManager = AppUtil.getFileManager(app);
		mBitmapCache = AppUtil.getBitmapCache(app);
		mApp = app;
		mBackgroundDrawable = backgroundDrawable;
	}

	public void loadImage(final ImageView imageView, final String url, final String fileName, final ImageLoaderCallback loaderCallback) {

		final Bitmap bitmap = mBitmapCache.get(url);


		// With images disabled in config, a cache miss hides the view and cancels any pending task
		// instead of downloading; a cache hit is still shown.
		if (bitmap == null && cfg.userLoadImages()) {
			forceLoad(imageView, url, fileName, loaderCallback);
			imageView.setVisibility(View.VISIBLE);
		} else if (bitmap == null && !cfg.userLoadImages()){
			cancelPotentialDownload(url, imageView);
			imageView.setVisibility(View.GONE);
		} else {
			cancelPotentialDownload(url, imageView);
			imageView.setImageBitmap(bitmap);
			loaderCallback.onLoaded(imageView, bitmap, url, fileName);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike loadImage, this ignores the load-images setting and leaves visibility unchanged.
	 */
	public void loadGalleryImage(final ImageView imageView, final String url, final String fileName, ImageLoaderCallback loaderCallback) {
		final Bitmap bitmap = mBitmapCache.get(url);
		if (loaderCallback == null) {
			loaderCallback = DUMMY_CALLBACK;
		}

		if (bitmap == null) {
			forceLoad(imageView, url, fileName, loaderCallback);
		} else {
			cancelPotentialDownload(url, imageView);
			imageView.setImageBitmap(bitmap);
			loaderCallback.onLoaded(imageView, bitmap, url, fileName);
		}
	}

	public void loadImage(ImageView imageView, String url, String fileName) {
		loadImage(imageView, url, fileName, DUMMY_CALLBACK);
	}

	private void forceLoad(ImageView imageView, String url, String fileName, final ImageLoaderCallback loaderCallback) {
		// A null URL only shows the placeholder; nothing is downloaded and no callback fires.
		if (url == null) {
			if (mBackgroundDrawable != NO_IMAGE) {
				imageView.setImageResource(mBackgroundDrawable);
			}
		} else {
			// False means the same URL is already loading for this view, so no second task starts
			// and the placeholder is not reset.
			if (cancelPotentialDownload(url, imageView)) {
				if (mBackgroundDrawable != NO_IMAGE) {
					imageView.setImageResource(mBackgroundDrawable);
				}
				BitmapDownloaderTask task = new BitmapDownloaderTask(imageView, loaderCallback);
				// The tag is set before the task starts so that onPostExecute and later requests
				// can match the view to this task.
				imageView.setTag(new TaskHolder(task));
				// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
				// lets several images load in parallel.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					executeHoneycomb(url, fileName, task);
				else
					task.execute(url, fileName);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void executeHoneycomb(String url, String fileName, BitmapDownloaderTask task) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, fileName);
	}

	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		/**
		 * Weak references let the view and callback be collected while a download is still
		 * running; either may be null by the time it completes.
		 */
		private final WeakReference<ImageView> imageViewReference;
		private final WeakReference<ImageLoaderCallback> loaderCallbackReference;
		private String file;

		public BitmapDownloaderTask(ImageView imageView, ImageLoaderCallback loaderCallback) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			loaderCallbackReference = new WeakReference<ImageLoaderCallback>(loaderCallback);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			// Assigned on the background thread; this field is what cancelPotentialDownload
			// compares against.
			url = params[0];
			file = params[1];
			try {
				bitmap = loadBitmap(url, file);
			} catch (Exception e) {
				Log.e(TAG, "Error loading image.", e);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// If the view was collected, getBitmapDownloaderTask returns null, which never equals
			// this, so nothing is touched.
			if (!isCancelled() && imageViewReference != null) {
				ImageView imageView = imageViewReference.get();
				BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
				// Change bitmap only if this process is still associated with it
				ImageLoaderCallback loaderCallback = null;
				if (loaderCallbackReference != null) {
					loaderCallback = loaderCallbackReference.get();
				}
				if (this == bitmapDownloaderTask) {
					// A bitmap that is 1 pixel or less in either dimension counts as a failure.
					if (bitmap != null && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
						imageView.setImageBitmap(bitmap);
						if (loaderCallback != null) {
							loaderCallback.onLoaded(imageView, bitmap, url, file);
						}
					} else {
						if (loaderCallback != null) {
							loaderCallback.onFailed(imageView, url, file);
						}
					}
				}
			}
		}

		private Bitmap loadBitmap(String url, final String fileName) {
			// A file saved earlier under fileName is used before any network request.
			Bitmap bitmap = mFileManager.getImage(fileName);
			if (bitmap == null) {
				bitmap = downloadBitmap(url, fileName);
			}
			if (bitmap != null) {
				mBitmapCache.add(url, bitmap);
			}
			return bitmap;
		}

		private Bitmap downloadBitmap(String url, final String fileName) {
			final HttpClient client = HttpUtil.newHttpClient(mApp, mUseProxy);

			InputStream is = null;
			String errorMsg = null;
			try {
				final HttpEntity entity = HttpUtil.get(client, url);

				if (entity != null) {
					is = entity.getContent();
					if (is != null) {
						// The image is written to disk first and then decoded from the saved file,
						// so loadBitmap finds it on disk in later loads.
						mFileManager.saveFile(FileManager.CONTENT_IMAGE, fileName, new FlushedInputStream(is), FileManager.DUMMY_NOTIFIER);
						final Bitmap bitmap = mFileManager.getImage(fileName);
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								Log.w(TAG, "Error closing input stream.", e);
							}
						}
						return bitmap;
					}
				}

			} catch (IllegalStateException e) {
				errorMsg = e.getMessage();
				Log.e(TAG, errorMsg, e);
			} catch (IOException e) {
				errorMsg = e.getMessage();
				Log.e(TAG, errorMsg, e);
			} finally {
				if (client != null) {
					// Each download builds its own client, so its connection manager is shut down
					// on every exit path.
					client.getConnectionManager().shutdown();
				}
			}

			return null;
		}
	}

	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				// Same skip loop as in FileDownloader: a zero skip triggers a one-byte read to
				// detect end of stream.
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) { //we reached EOF
					int b = read();
					if (b < 0) {
						break;
					} else {
						bytesSkipped = 1;
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	static class TaskHolder {
		/**
		 * Weak, so a tag on a long-lived view does not keep a finished task alive.
		 */
		private WeakReference<BitmapDownloaderTask> taskReference;

		TaskHolder(BitmapDownloaderTask task) {
			taskReference = new WeakReference<BitmapDownloaderTask>(task);
		}

		BitmapDownloaderTask getTask() {
			return taskReference.get();
		}
	}


	private static boolean cancelPotentialDownload(String url, ImageView imageView) {
		BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.url;
			// A task whose url is still null has not begun its background work, and it is
			// cancelled as well.
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				// The same URL is already being downloaded.
				return false;
			}
		}
		// True means a new download may start; this also holds when the view has no task or its
		// task was collected.
		return true;
	}

	/**
	 * @param imageView Any imageView 
	 * @return Retrieve the currently active download task (if any) associated with this imageView.
	 * null if there is no such task.
	 */
	private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
		if (imageView != null) {
			Object tag = imageView.getTag();
			if (tag instanceof TaskHolder) {
				TaskHolder taskHolder = (TaskHolder)tag;
				return taskHolder.getTask();
			}
		}
		return null;
	}
}
