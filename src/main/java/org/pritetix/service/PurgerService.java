/*
 * Deletes stored image, video and audio files that no saved row still refers to. onHandleIntent
 * reads articles, multimedia items and favourites through the content resolver, and the add*
 * helpers gather every referenced file path into one keep set per content type. Each set is then
 * passed to FileManager.deleteOldFiles for its type. When storage is not writable, onCreate stops
 * the service, and the intent is skipped.
 */
package org.pritetix.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.pritetix.app.AppUtil;
import org.pritetix.app.FileManager;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Media;
import org.pritetix.ui.Toaster;
import org.pritetix.util.DebugTimer;

/**
 * A service to purge old files.
 */
public class PurgerService extends IntentService {

	private static final String TAG = "PurgerService";

	private static final boolean LOGD = false;

	/**
	 * Columns that the Contract helpers read when turning a row into an object.
	 */
	private static final String[] ARTICLE_PROJECTION = new String[] { "audios", "videos", "thumbnail_file",
			"image_file", "articleImages", "fullImages" };

	private static final String[] MULTIMEDIA_PROJECTION = new String[] { "multimedia_type", "photogalery",
			"photogalery", "thumbnail_file", "video", };

	private static final String[] PROGRAM_PROJECTION = new String[] { "file" };

	private static final String[] CLIP_PROJECTION = new String[] { "file" };

	public PurgerService() {
		super("PurgerService");
	}

	public static Intent INTENT(Context context) {
		return new Intent(context, PurgerService.class);
	}

	private FileManager mFileManager;

	/**
	 * Set in onCreate when storage cannot be written, so that onHandleIntent returns without
	 * touching files.
	 */
	private boolean isStopped = false;

	@Override
	public void onCreate() {
		super.onCreate();
		mFileManager = AppUtil.getFileManager(this);
		if (!mFileManager.canWrite()) {
			// The session flag is cleared after the toast, so the warning appears once per
			// session.
			if (AppUtil.getApp(this).sessionShowSdCardMessage()) {
				Toaster.showText(getApplicationContext(), R.string.msg_cannot_write_to_sdcard);
				AppUtil.getApp(this).sessionShowSdCardMessage(false);
			}
			stopSelf();
			isStopped = true;
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (isStopped) {
			return;
		}

		new DebugTimer();
		if (isStopped) {
			return;
		}

		try {
			// Sets remove duplicates when a file is referenced by both the regular list and the
			// favourites.
			Set<String> audioFiles = new HashSet<String>();
			Set<String> videoFiles = new HashSet<String>();
			Set<String> imageFiles = new HashSet<String>();

			// Both the full lists and the favourites are scanned, so a favourite's files are kept
			// even when it has left the main list.
			addArticleFiles(audioFiles, videoFiles, imageFiles, Contract.Articles.CONTENT_URI);
			addArticleFiles(audioFiles, videoFiles, imageFiles, Contract.Articles.CONTENT_URI_FAVORITES);

			addMultimediaFiles(videoFiles, imageFiles, Contract.Multimedias.CONTENT_URI);
			addMultimediaFiles(videoFiles, imageFiles, Contract.Multimedias.CONTENT_URI_FAVORITES);

			addProgramFiles(audioFiles, Contract.Programs.CONTENT_URI_FAVORITES);
			addClipFiles(audioFiles, Contract.Clips.CONTENT_URI_FAVORITES);

			// 1 = images, 2 = videos, 3 = audios
			mFileManager.deleteOldFiles(FileManager.CONTENT_IMAGE, imageFiles);
			mFileManager.deleteOldFiles(FileManager.CONTENT_VIDEO, videoFiles);
			mFileManager.deleteOldFiles(FileManager.CONTENT_AUDIO, audioFiles);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	private void addArticleFiles(Set<String> audioFiles, Set<String> videoFiles, Set<String> imageFiles, Uri uri) {
		// Each field of a row that refers to a file is added to the matching set, including every
		// media item in the videos, audios, gallery and in-article image lists.
		Cursor c = getContentResolver().query(uri, ARTICLE_PROJECTION, null, null, null);
		while (c.moveToNext()) {
			Contract.Article article = Contract.ArticleHelper.fromCursor(c);

			// add article specific files
			imageFiles.add(article.imageFile);
			imageFiles.add(article.thumbnailFile);
			imageFiles.add(article.imageOriginalFile);

			// add multimedia files
			if (article.videos != null) {
				for (Media video : article.videos.getMedias()) {
					videoFiles.add(video.file);
				}
			}

			if (article.audios != null) {
				for (Media audio : article.audios.getMedias()) {
					audioFiles.add(audio.file);
				}
			}

			// add gallery files
			if (article.fullImages != null) {
				for (Media image : article.fullImages.getMedias()) {
					imageFiles.add(image.file);
				}
			}

			// add image in article files
			if (article.articleImages != null) {
				for (Media image : article.articleImages.getMedias()) {
					imageFiles.add(image.file);
				}
			}
		}
		c.close();
	}

	private void addMultimediaFiles(Set<String> videoFiles, Set<String> imageFiles, Uri uri) {
		Cursor c = getContentResolver().query(uri, MULTIMEDIA_PROJECTION, null, null, null);
		while (c.moveToNext()) {
			Contract.Multimedia multimedia = Contract.MultimediaHelper.fromCursor(c);
			// Gallery items keep their images and thumbnails, and video items keep their video
			// file. The item's own thumbnail is kept for every type.
			if (multimedia.type == Contract.Multimedia.TYPE_PHOTOGALLERY) {
				if (multimedia.photogallery != null) {
					// gallery images
					for (Media media : multimedia.photogallery.getMedias()) {
						imageFiles.add(media.file);
					}
				}
				if (multimedia.photogalleryThumbnails != null) {
					// gallery thumbnails
					for (Media media : multimedia.photogalleryThumbnails.getMedias()) {
						imageFiles.add(media.file);
					}
				}
			} else if (multimedia.type == Contract.Multimedia.TYPE_VIDEO) {
				if (multimedia.video != null) {
					videoFiles.add(multimedia.video.file);
				}
			}

			imageFiles.add(multimedia.thumbnailFile);
		}
		c.close();
	}

	private void addProgramFiles(Set<String> audioFiles, Uri uri) {
		// Programs and clips store a single audio file each, read from their "file" column.
		Cursor c = getContentResolver().query(uri, PROGRAM_PROJECTION, null, null, null);
		while (c.moveToNext()) {
			String file = c.getString(c.getColumnIndex("file"));
			audioFiles.add(file);
		}
		c.close();
	}

	private void addClipFiles(Set<String> audioFiles, Uri uri) {
		Cursor c = getContentResolver().query(uri, CLIP_PROJECTION, null, null, null);
		while (c.moveToNext()) {
			String file = c.getString(c.getColumnIndex("file"));
			audioFiles.add(file);
		}
		c.close();
	}

}
