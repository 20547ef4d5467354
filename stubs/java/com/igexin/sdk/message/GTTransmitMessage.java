// A plain stand-in for the Getui push service's pass-through message, written from the app's calls.
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {
    private final String messageId;
    private final byte[] payload;

    public GTTransmitMessage(String appid, String clientId, String messageId, byte[] payload) {
        super(appid, clientId);
        this.messageId = messageId;
        this.payload = payload;
    }

    public String getMessageId() { return messageId; }

    /** The message body as the sender wrote it. */
    public byte[] getPayload() { return payload; }
}
