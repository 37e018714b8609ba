/*
 * Acts as the upload hub. Each button starts a capture or picker activity for a result, and
 * onActivityResult routes the returned media uri by request code into the matching upload form.
 * Photo and video captures fall back to the newest MediaStore entry when no uri comes back. Text
 * goes straight to the form, and video capture and audio recording first stop any audio the app is
 * playing. The layout depends on the configured text direction.
 */
package org.pritetix.ui.activity.upload;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import org.pritetix.app.AppUtil;
import org.pritetix.app.NavigationFactory;
import org.pritetix.frd.R;
import org.pritetix.ui.IntentUtil;
import org.pritetix.ui.Toaster;
import org.pritetix.ui.activity.BaseActivity;

public class UploadActivity extends BaseActivity {

	/**
	 * Codes 1 to 6 start the sources whose results onActivityResult handles; each new and pick
	 * pair shares one handler.
	 */
	private static final int NEW_PHOTO_REQUEST = 1;
	private static final int NEW_VIDEO_REQUEST = 2;
	private static final int NEW_AUDIO_REQUEST = 3;
	private static final int PICK_PHOTO_REQUEST = 4;
	private static final int PICK_VIDEO_REQUEST = 5;
	private static final int PICK_AUDIO_REQUEST = 6;
	/**
	 * Codes for the upload forms; onActivityResult has no case for them, so a form's result is
	 * ignored.
	 */
	private static final int UPLOAD_PHOTO_REQUEST = 11;
	private static final int UPLOAD_VIDEO_REQUEST = 12;
	private static final int UPLOAD_AUDIO_REQUEST = 13;
	private static final int UPLOAD_TEXT_REQUEST = 14;

	public static Intent INTENT(Context context) {
		return new Intent(context, UploadActivity.class);
	}

	private boolean mRtl;

	@Override
	protected int getNavigationId() {
		return NavigationFactory.NAV_UPLOAD;
	}
	
	@Override
	protected boolean showAudioPlayer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read once per creation to choose between the right-to-left and left-to-right layouts.
		mRtl = AppUtil.getCfg(this).serviceRtl();

		setContentView(mRtl ? R.layout.a_upload_rtl : R.layout.a_upload);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case NEW_PHOTO_REQUEST:
		case PICK_PHOTO_REQUEST:
			uploadPicture(resultCode, data);
			break;
		case NEW_VIDEO_REQUEST:
		case PICK_VIDEO_REQUEST:
			uploadVideo(resultCode, data);
			break;
		case NEW_AUDIO_REQUEST:
		case PICK_AUDIO_REQUEST:
			uploadAudio(resultCode, data);
			break;
		}
	}

	/**
	 * Taking a photo needs a camera; without one only a toast is shown and nothing is started.
	 */
	public void onNewPhotoClick(View view) {
		if (AppUtil.getCfg(this).deviceHasCamera()) {
			Intent newPhotoIntent = IntentUtil.IMAGE_CAPTURE();
			startActivityForResult(newPhotoIntent, NEW_PHOTO_REQUEST);
		} else {
			Toaster.showText(this, R.string.msg_device_feature_missing);
		}
	}

	public void onChoosePhotoClick(View view) {
		startActivityForResult(IntentUtil.IMAGE_GET(), PICK_PHOTO_REQUEST);
	}

	public void onNewVideoClick(View view) {
		if (AppUtil.getCfg(this).deviceHasCamera()) {
			// Any app audio that is playing is stopped before the camera records video.
			if (AppUtil.getPlaybackManager(UploadActivity.this).getNowPlaying() != null) {
				AppUtil.getPlaybackManager(UploadActivity.this).stop();
			}
			startActivityForResult(IntentUtil.VIDEO_CAPTURE(), NEW_VIDEO_REQUEST);
		} else {
			Toaster.showText(this, R.string.msg_device_feature_missing);
		}
	}

	public void onChooseVideoClick(View view) {
		startActivityForResult(IntentUtil.VIDEO_GET(), PICK_VIDEO_REQUEST);
	}
	
	public void onNewAudioClick(View view) {
		if (AppUtil.getPlaybackManager(UploadActivity.this).getNowPlaying() != null) {
			AppUtil.getPlaybackManager(UploadActivity.this).stop();
		}
		startActivityForResult(AudioRecorderActivity.INTENT(this), NEW_AUDIO_REQUEST);
	}
	
	public void onChooseAudioClick(View view) {
		startActivityForResult(AudioRecordsActivity.INTENT(this), PICK_AUDIO_REQUEST);
	}
	
	public void onNewTextClick(View view) {
		uploadText();
	}

	private void uploadPicture(int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			// some camera apps return no result intent at all
			Uri uri = intent != null ? intent.getData() : null;
			if (uri != null) {
				startActivityForResult(UploadFormActivity.INTENT_PHOTO(UploadActivity.this, uri), UPLOAD_PHOTO_REQUEST);
			} else {
				// no uri returned, fall back to the most recently taken image
				ContentResolver cr = getContentResolver();
				Uri mediaStoreUri;
				Cursor cursor;
				String[] projection;

				projection = new String[]{
						MediaStore.Images.ImageColumns._ID,
						MediaStore.Images.ImageColumns.DATE_TAKEN};
				mediaStoreUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				cursor = cr.query(mediaStoreUri, projection, null, null, projection[1] + " DESC");

				// With no images in the store, uri stays null and no form opens.
				if (cursor.moveToFirst()) {
					String path = "content://media/external/images/media/" + cursor.getInt(0);
					uri = Uri.parse(path);
				}
				cursor.close();
				if (uri != null) {
					startActivityForResult(UploadFormActivity.INTENT_PHOTO(UploadActivity.this, uri), UPLOAD_PHOTO_REQUEST);
				}
			}
		}
	}

	/**
	 * Follows the same flow as uploadPicture, using the video MediaStore table and the video form.
	 */
	private void uploadVideo(int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			// some camera apps return no result intent at all
			Uri uri = intent != null ? intent.getData() : null;
			if (uri != null) {
				startActivityForResult(UploadFormActivity.INTENT_VIDEO(UploadActivity.this, uri), UPLOAD_VIDEO_REQUEST);
			} else {
				// no uri returned, fall back to the most recently taken video
				ContentResolver cr = getContentResolver();
				Uri mediaStoreUri;
				Cursor cursor;
				String[] projection;

				projection = new String[]{
						MediaStore.Video.VideoColumns._ID,
						MediaStore.Video.VideoColumns.DATE_TAKEN};
				mediaStoreUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				cursor = cr.query(mediaStoreUri, projection, null, null, projection[1] + " DESC");

				if (cursor.moveToFirst()) {
					String path = "content://media/external/video/media/" + cursor.getInt(0);
					uri = Uri.parse(path);
				}
				cursor.close();
				if (uri != null) {
					startActivityForResult(UploadFormActivity.INTENT_VIDEO(UploadActivity.this, uri), UPLOAD_VIDEO_REQUEST);
				}
			}
		}
	}
	
	/**
	 * Reads the uri only from the result intent's data, with no MediaStore fallback; a null uri
	 * opens nothing.
	 */
	private void uploadAudio(int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = intent.getData();
			if (uri != null) {
				startActivityForResult(UploadFormActivity.INTENT_AUDIO(UploadActivity.this, uri), UPLOAD_AUDIO_REQUEST);
			}
		}
	}

	/**
	 * Text needs no source media, so the form opens with only the content type.
	 */
	private void uploadText() {
		startActivityForResult(UploadFormActivity.INTENT_TEXT(UploadActivity.this), UPLOAD_TEXT_REQUEST);
	}
	
}
