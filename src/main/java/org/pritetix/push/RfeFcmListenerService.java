/*
 * Firebase Cloud Messaging service whose only effect is a debug log line containing each newly
 * issued registration token.
 */
package org.pritetix.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

// FCM
public class RfeFcmListenerService extends FirebaseMessagingService {

	@Override
	public void onNewToken(String token) {
		logToken(token);
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		// incoming messages are not handled here
	}

	private void logToken(String token) {
		Timber.d("Sending FCM register with token: %s", token);
	}
}
