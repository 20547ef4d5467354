// A plain stand-in for the Getui push service's notification message, written from the app's calls.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
    private final String messageId;
    private final String title;
    private final String content;

    public GTNotificationMessage(String appid, String clientId, String messageId, String title, String content) {
        super(appid, clientId);
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getMessageId() { return messageId; }

    public String getTitle() { return title; }

    public String getContent() { return content; }
}
