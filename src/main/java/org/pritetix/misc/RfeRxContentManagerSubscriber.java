/*
 * Routes the error of a content-manager Uri stream to one abstract hook for each recognised
 * exception type, so subclasses implement onNext and onComplete plus four error cases.
 */
package org.pritetix.misc;

import android.net.Uri;

import io.reactivex.rxjava3.observers.DisposableObserver;

import org.pritetix.utils.contentmanager.RxContentManager;

public abstract class RfeRxContentManagerSubscriber extends DisposableObserver<Uri> {

	@Override
	public void onError(Throwable e) {
		if (e instanceof RxContentManager.CancelledException) {
			onCancelled();
		} else if (e instanceof RxContentManager.NoPermissionException) {
			onNoPermission();
		} else if (e instanceof ExceedFileSizeException) {
			onFileSizeExceeded();
		} else {
			// Anything not matched above, including unrelated runtime errors, reaches onOtherError
			// with the original throwable.
			onOtherError(e);
		}
	}

	protected abstract void onCancelled();

	protected abstract void onFileSizeExceeded();

	protected abstract void onOtherError(Throwable throwable);

	protected abstract void onNoPermission();

	/**
	 * Unchecked, so it can be thrown inside Rx operators without being declared and then arrives
	 * in onError as onFileSizeExceeded.
	 */
	public static class ExceedFileSizeException extends RuntimeException {
		public ExceedFileSizeException() {
			super("Size of uploaded file is more than 250MB.");
		}
	}
}
