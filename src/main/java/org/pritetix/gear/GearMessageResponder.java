/*
 * Binds one connection and channel to a sender, so a reply needs only the message text; respond
 * passes all three to the MessageSender.
 */
package org.pritetix.gear;

/**
 * Answers one request on the connection and channel it came in on.
 */
public class GearMessageResponder {

    private final GearProviderServiceConnection connection;
    private final int channelId;
    private final MessageSender sender;

    GearMessageResponder(GearProviderServiceConnection connection, int channelId, MessageSender sender) {
        this.connection = connection;
        this.channelId = channelId;
        this.sender = sender;
    }

    public void respond(String message) {
        sender.send(connection, channelId, message);
    }

    /**
     * How a reply is written is left to the sender; respond adds only the stored connection and
     * channel.
     */
    interface MessageSender {
        void send(GearProviderServiceConnection connection, int channelId, String message);
    }
}
