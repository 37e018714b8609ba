/*
 * Keeps this device's GCM registration in step with the app server. checkRegistration, gated by a
 * user setting, either starts GCM registration, whose callback later calls registerOnServer, or
 * registers an existing id on the server from a new thread. Both server calls build the same
 * parameters with newParams and send them with post, and the GCMRegistrar registered-on-server
 * flag records the outcome.
 */
package org.pritetix.service;

import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.util.MD5Util;

public class GCMServerUtil {

    private static final String TAG = "GCMServerUtil";
    private static final boolean LOGD = false;

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

    public static void checkRegistration(App app) {
        boolean userSettingsRegistration = AppUtil.getCfg(app).userGcmRegister();

        if (userSettingsRegistration) {
            try {
                // These checks throw when the device or the manifest cannot use GCM; the catch
                // below swallows that and every other error.
                GCMRegistrar.checkDevice(app);
                GCMRegistrar.checkManifest(app);

                boolean registered = GCMRegistrar.isRegistered(app);
                boolean registeredOnServer = GCMRegistrar.isRegisteredOnServer(app);

                if (!registered || !registeredOnServer) {
                    // When both flags are set nothing is done. The inner else-if is reached only
                    // when registered is true and registeredOnServer is false.
                    if (!registered) {
                        String senderId = AppUtil.getCfg(app).applicationGcmSenderId();
                        GCMRegistrar.register(app, senderId);
                    } else if (registered && !registeredOnServer) {
                        String regId = GCMRegistrar.getRegistrationId(app);
                        registerOnServerAsync(app, regId);
                    }
                }
            } catch (Exception e) {
                // registration errors are ignored
            }
        }
    }

    /**
     * Blocks for up to five posts and four sleeps, so the shown callers run it off the main
     * thread. The backoff starts at 2000 ms plus a random 0 to 999 and doubles after each failure.
     * Starting at 2500 ms, the sleeps are 2500, 5000, 10000 and 20000 ms, 37.5 s in all.
     */
    public static boolean registerOnServer(App app, String regId) {
        boolean status = true;
        Log.i(TAG, "registering device (regId = " + regId + ")");

        String serverUrl = AppUtil.getCfg(app).urlGcmRegister();
        Map<String, String> params = newParams(app, regId);
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

        // Retry the registration a few times.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d(TAG, "Attempt #" + i + " to register");

            try {
                post(serverUrl, params);
                // The flag is set only after a successful post, so a failed registration is tried
                // again on the next checkRegistration.
                GCMRegistrar.setRegisteredOnServer(app, true);

                Log.i(TAG, "registering device (regId = " + regId + ")");

                return status;
            } catch (IOException e) {
                // Here we are simplifying and retrying on any error.
                Log.e(TAG, "Failed to register on attempt " + i, e);

                if (i == MAX_ATTEMPTS) {
                    return false;
                }

                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException ie) {
                    // The interrupt flag is restored so the caller can see it, and the retries end
                    // with false.
                    Thread.currentThread().interrupt();
                    return false;
                }

                // increase backoff exponentially.
                backoff *= 2;
            }
        }

        return false;
    }

    /**
     * Makes one attempt only, and the local flag is cleared whether or not the server accepted it.
     */
    public static void unregisterFromServer(App app, String regId) {
        Log.i(TAG, "registering device (regId = " + regId + ")");

        String serverUrl = AppUtil.getCfg(app).urlGcmUnregister();
        Map<String, String> params = newParams(app, regId);

        try {
            post(serverUrl, params);
            GCMRegistrar.setRegisteredOnServer(app, false);
        } catch (Exception e) {
            // Log the error and mark the device as unregistered anyway.
            Log.e(TAG, "Failed to unregister", e);
            GCMRegistrar.setRegisteredOnServer(app, false);
        }
    }

    private static void post(String endpoint, Map<String, String> params) throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // This exception is unchecked, so registerOnServer does not retry it and it propagates
            // to that method's caller, while unregisterFromServer catches it.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }

        StringBuilder bodyBuilder = new StringBuilder();
        // Pairs are joined as key=value with & between them, in the HashMap's iteration order and
        // with no encoding, for example Platform=p&DeviceKey=k.
        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=').append(param.getValue());

            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }

        String body = bodyBuilder.toString();
        Log.v(TAG, "Posting to " + url);
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length streaming sends the exact byte count as the content length without
            // buffering the body first.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();

            int status = conn.getResponseCode();

            // Any status other than 200 becomes an IOException, which registerOnServer treats like
            // a network failure and retries.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Post failed with error code " + status);
            }
        } finally {
            if (conn != null) {
                // Runs on success and on failure, releasing the connection.
                conn.disconnect();
            }
        }
    }

    private static Map<String, String> newParams(App app, String regId) {
        String serviceGcmCode = AppUtil.getCfg(app).serviceGcmCode();
        String platformCode = AppUtil.getCfg(app).applicationPlatformCode();
        // The Secret value is the MD5Util digest of the platform code and the registration id
        // joined by an underscore.
        String secretCode = MD5Util.digest(platformCode + "_" + regId);

        Map<String, String> params = new HashMap<String, String>();

        params.put("Platform", platformCode);
        params.put("DeviceKey", regId);
        params.put("ServiceCode", serviceGcmCode);
        params.put("Secret", secretCode);

        return params;
    }

    /**
     * Registers the device on the server in a background thread.
     */
    private static void registerOnServerAsync(final App app, final String regId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                registerOnServer(app, regId);
            }
        }).start();
    }

}
