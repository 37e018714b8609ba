package org.pritetix.io;

import java.io.IOException;

import org.pritetix.common.Stoppable;

/**
 * Base of the handlers that consume a downloaded stream. The Stoppable given by the caller tells
 * the handler when to give up.
 */
public abstract class DownloadHandler {
	private Stoppable mStoppable;

	public DownloadHandler(Stoppable stoppable) {
		mStoppable = stoppable;
	}

	public boolean isStopped() {
		return mStoppable.isStopped();
	}

	/**
	 * A failed download or an answer that could not be read.
	 */
	public static class HandlerException extends IOException {
		private static final long serialVersionUID = 1L;

		public HandlerException(String message) {
			super(message);
		}

		public HandlerException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
