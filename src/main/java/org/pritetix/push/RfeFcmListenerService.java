package org.pritetix.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.u;

import g.a.a_2;

// FCM
public class RfeFcmListenerService extends FirebaseMessagingService {

	/**
	 * The new token is only logged; nothing else is done with it here.
	 */
	@Override
	public void r(String token) {
		logToken(token);
	}

	@Override
	public void p(u message) {
		// incoming messages are not handled here
	}

	private void logToken(String token) {
		a_2.a("Sending FCM register with token: %s", token);
	}
}
