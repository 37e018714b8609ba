/*
 * Runs a Samsung Accessory SDK provider agent that accepts connections from one named watch app,
 * keeps one connection per peer id and answers its JSON requests. Each incoming message is parsed
 * into a GearMessage and routed by path. Article actions run through ArticleAction, while primary
 * service and top stories requests build a GearDataProvider that replies through a
 * GearMessageResponder. Replies are written to the request's channel on a new background thread.
 * Connections are linked to the service when they open and unlinked when they are lost or the
 * service is destroyed; LocalBinder hands the instance to in-process clients.
 */
package org.pritetix.gear;

import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.HashMap;

import org.pritetix.gear.data.GearDataProvider;
import org.pritetix.gear.data.GearMessage;
import org.pritetix.utils.NotificationHelper;
import org.pritetix.utils.AppPreferences;
import org.pritetix.wear.ArticleAction;
import org.pritetix.wear.data.WearDataProviderBase;

public class GearProviderService extends SAAgent {
    /**
     * Socket class given to SAAgent; the SDK creates connection sockets of this type, which is why
     * onServiceConnectionResponse can cast the socket.
     */
    private static final Class<GearProviderServiceConnection> SASOCKET_SUBCLASS = GearProviderServiceConnection.class;
    private final IBinder binder = new LocalBinder();
    /**
     * Keyed by peer id, so a new connection from the same peer replaces the earlier entry.
     */
    private HashMap<String, GearProviderServiceConnection> connections = new HashMap<>();

    public GearProviderService() {
        super("rfe-rl-provider", SASOCKET_SUBCLASS);
    }

    /**
     * Action, article id and service id are all required; the first one missing is logged and the
     * message is dropped. The action comes from the path, so only /saveToBookmark and /openArticle
     * produce one.
     */
    private void executeAction(GearMessage message) {
        ArticleAction.Action action = message.getAction();
        if (action == null) {
            Log.e("rfe-rl-provider", "action: null");
            return;
        }

        String articleId = message.getArticleId();
        if (articleId == null) {
            Log.e("rfe-rl-provider", "articleId: null");
            return;
        }

        String serviceId = message.getServiceId();
        if (serviceId == null) {
            Log.e("rfe-rl-provider", "serviceId: null");
            return;
        }

        new ArticleAction(this, action).execute(articleId, serviceId);
    }

    /**
     * Maps the SDK's unsupported-error types to log messages; any other type is only printed as a
     * stack trace.
     */
    private void processUnsupportedException(SsdkUnsupportedException e) {
        e.printStackTrace();
        int errType = e.getType();
        if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            Log.e("rfe-rl-provider", "Your application can not use Samsung Accessory SDK. Vendor or device not supported.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            Log.e("rfe-rl-provider", "You need to install Samsung Accessory SDK to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            Log.e("rfe-rl-provider", "You need to update Samsung Accessory SDK to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            Log.e("rfe-rl-provider", "We recommend that you update your Samsung Accessory SDK before using this application.");
        }
    }

    /**
     * The reply goes back on the connection and channel that carried the request, through
     * sendMessage. Until first launch has finished nothing is sent at all.
     */
    private void providePrimaryService(GearProviderServiceConnection connection, int channelId) {
        GearMessageResponder gearMessageResponder = new GearMessageResponder(connection, channelId, (c, id, msg) -> sendMessage(c, id, msg));
        WearDataProviderBase provider = new GearDataProvider(gearMessageResponder);
        if (AppPreferences.isFirstLaunchFinished()) {
            provider.providePrimaryService(this);
        }
    }

    private void provideTopStories(GearProviderServiceConnection connection, int channelId) {
        GearMessageResponder gearMessageResponder = new GearMessageResponder(connection, channelId, (c, id, msg) -> sendMessage(c, id, msg));
        WearDataProviderBase provider = new GearDataProvider(gearMessageResponder);
        // Before first launch has finished, an error reply is prepared instead of the top stories.
        if (!AppPreferences.isFirstLaunchFinished()) {
            provider.prepareError(this);
        } else {
            provider.provide(this);
        }
    }

    /**
     * Each message gets its own thread; an IOException from send is printed and that message is
     * lost.
     */
    private void sendMessage(GearProviderServiceConnection connection, int channelId, String message) {
        new Thread(
                () -> {
                    try {
                        // String.getBytes uses the platform's default charset.
                        byte[] temp = message.getBytes();
                        // payload is sent with one trailing zero byte
                        byte[] data = new byte[temp.length + 1];
                        System.arraycopy(temp, 0, data, 0, temp.length);
                        connection.send(channelId, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        ).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("rfe-rl-provider", "binding service");
        return binder;
    }

    /**
     * Clears the connection's reference to this service, then drops it from the map under its peer
     * id.
     */
    void onConnectionLost(GearProviderServiceConnection connection) {
        Log.d("rfe-rl-provider", "removed peerId = " + connection.getConnectedPeerAgent().getPeerId());
        connection.setService(null);
        connections.remove(connection.getConnectedPeerAgent().getPeerId());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("rfe-rl-provider", "initializing SA");
        SA accessory = new SA();
        try {
            accessory.initialize(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Promotes the service to the foreground with the connected notification on API 26
                // and above; because this follows initialize inside the try, an initialization
                // failure skips it.
                startForeground(228, NotificationHelper.buildGearConnectedNotification(this));
            }
        } catch (SsdkUnsupportedException e) {
            processUnsupportedException(e);
        } catch (Exception e) {
            // Any other initialization failure gets only a stack trace and a generic log line.
            e.printStackTrace();
            Log.e("rfe-rl-provider", "Your application can not use Samsung Accessory SDK.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        Log.d("rfe-rl-provider", "onDestroy");
        // Each connection's back reference is cleared before the map is emptied.
        for (GearProviderServiceConnection connection : connections.values()) {
            connection.setService(null);
        }
        connections.clear();
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        super.onError(peerAgent, errorMessage, errorCode);
        Log.e("rfe-rl-provider", "onError: message = " + errorMessage + " code = " + errorCode);
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Log.d("rfe-rl-provider", "onFindPeerAgentResponse : result = " + result);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("rfe-rl-provider", "onLowMemory");
    }

    /**
     * A null message, unparsable JSON or a missing path each end processing, at most with a log
     * line; only a parsed message with a path is routed.
     */
    void onMessageReceived(String message, GearProviderServiceConnection connection, int channelId) {
        Log.d("rfe-rl-provider", "received message = " + message + " from peerId = " + connection.getConnectedPeerAgent().getPeerId());
        if (message == null) {
            return;
        }

        GearMessage gearMessage = GearMessage.fromJson(message);
        if (gearMessage == null) {
            Log.e("rfe-rl-provider", "fromJson: null");
            return;
        }

        String path = gearMessage.getPath();
        if (path == null) {
            Log.e("rfe-rl-provider", "path: null");
            return;
        }

        Log.d("rfe-rl-provider", "requesting " + path);
        // Both article paths go to executeAction, which derives the action from the same path
        // again.
        switch (path) {
            case "/openArticle":
            case "/saveToBookmark":
                executeAction(gearMessage);
                break;
            case "/requestPrimaryService":
                providePrimaryService(connection, channelId);
                break;
            case "/requestTopStories":
                provideTopStories(connection, channelId);
                break;
            default:
                Log.e("rfe-rl-provider", "unknown path: " + path);
                break;
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        // Only a peer whose app name equals "org.pritetix.gear", ignoring case, is accepted. Any
        // other request is only logged and never answered.
        if (peerAgent != null && peerAgent.getAppName().equalsIgnoreCase("org.pritetix.gear")) {
            Log.d("rfe-rl-provider", "onServiceConnectionRequested: ACCEPT peerName = " + peerAgent.getAppName() + " peerId = " + peerAgent.getPeerId());
            acceptServiceConnectionRequest(peerAgent);
        } else {
            Log.e("rfe-rl-provider", "onServiceConnectionRequested: IGNORE peerName = " + (peerAgent != null ? peerAgent.getAppName() : "null"));
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        // Result 0 is success: the socket is cast, linked to this service and registered under its
        // peer id. Result codes other than 0 and 1029 pass without any log.
        if (result == 0) {
            if (socket != null) {
                GearProviderServiceConnection connection = (GearProviderServiceConnection) socket;
                connection.setService(this);
                connections.put(socket.getConnectedPeerAgent().getPeerId(), connection);
                Log.d("rfe-rl-provider", "onServiceConnectionResponse: peerId = " + socket.getConnectedPeerAgent().getPeerId());
            } else {
                Log.e("rfe-rl-provider", "onServiceConnectionResponse: socket=null");
            }
        } else if (result == 1029) {
            Log.e("rfe-rl-provider", "onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
        }
    }

    @Override
    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int error) {
    }

    /**
     * Returns this service instance to clients that bind in the same process.
     */
    public class LocalBinder extends Binder {
        public GearProviderService getService() {
            return GearProviderService.this;
        }
    }
}
