/*
 * Saves a downloaded response to storage through a FileManager, using a FileHandler that
 * newHandler builds for each file. Unless the file already exists, the handler first sends the
 * content length to a Messenger. It then streams the body to FileManager.saveFile with a Notifier
 * that reports progress and answers cancellation queries. isSaved reports the outcome afterwards.
 */
package org.pritetix.io;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.pritetix.app.FileManager;
import org.pritetix.common.Stoppable;
import org.pritetix.io.DownloadHandler.HandlerException;

public class FileDownloader extends AbstractDownloader<FileDownloader.FileHandler> {
	private FileManager mFileManager;

	public FileHandler newHandler(Stoppable processor, Messenger messenger, int contentType, String fileName, String url) {
		return new FileHandler(processor, messenger, mFileManager, contentType, fileName, url);
	}

	public FileDownloader(HttpClient httpClient, FileManager fileManager) {
		super(httpClient);
		mFileManager = fileManager;
	}

	@Override
	protected void handle(InputStream is, String url, long contentLength, FileHandler handler)
			throws IOException, HandlerException {
		handler.handle(is, contentLength, url);
	}

	public static class FileHandler extends DownloadHandler {
		private FileManager mFileManager;
		private boolean mSaved = false;
		private int mContentType;
		private String mFileName;
		private String mUrl;
		private Messenger mMessenger;

		private FileHandler(Stoppable processor, Messenger messenger, FileManager fileManager, 
				int contentType, String fileName, String url) {
			super(processor);
			this.mFileManager = fileManager;
			this.mContentType = contentType;
			this.mFileName = fileName;
			this.mUrl = url;
			this.mMessenger = messenger;
		}

		public void handle(InputStream is, long contentLength, String url) {
			// An existing file counts as saved without reading the stream, and no messages are
			// sent.
			if (mFileManager.fileExists(mContentType, mFileName)) {
				mSaved = true;
			} else {
				sendSizeMessage(url, contentLength);
				mSaved = mFileManager.saveFile(mContentType, mFileName, new FlushedInputStream(is), 
						new FileManager.Notifier(){
					// Counts progress callbacks; a message goes out only when scount reaches 100,
					// 200 and so on, so callbacks 1 to 99 send nothing.
					int scount = 0;

					@Override
					public void notifyProgress(long pos) {
						scount++;
						if (scount % 100 == 0) {
							sendProgressMessage(mUrl, pos);
						}
					}

					@Override
					public boolean cancelProcess() {
						// Answers saveFile's cancellation query with the processor's stop flag.
						return isStopped();
					}

				});
			}
		}

		public boolean isSaved() {
			return mSaved;
		}

		private void sendSizeMessage(String url, long contentLength) {
			Message msg = Message.obtain();
			// what 1 marks a size message and what 0 a progress message; arg1 is clamped to an
			// int, so a length of 3,000,000,000 bytes is sent as 2,147,483,647.
			msg.what = 1;
			msg.arg1 = contentLength > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) contentLength;
			msg.obj = url;
			try {
				mMessenger.send(msg);
			} catch (RemoteException e) {}
		}

		private void sendProgressMessage(String url, long progress) {
			Message msg = Message.obtain();
			msg.what = 0;
			msg.arg1 = progress > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) progress;
			msg.obj = url;
			try {
				mMessenger.send(msg);
			} catch (RemoteException e) {}
		}
	}

	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			// Keeps skipping until n bytes are passed. When the wrapped skip returns 0, one byte
			// is read to tell a stall from end of stream, and -1 ends the loop with a short count.
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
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
}
