// A plain stand-in for the Getui push service's command result, written from the app's calls.
package com.igexin.sdk.message;

/** The result of a command such as binding an alias (action 10010) or unbinding it (10011). */
public class GTCmdMessage extends GTPushMessage {
    private final int action;

    public GTCmdMessage(String appid, String clientId, int action) {
        super(appid, clientId);
        this.action = action;
    }

    public int getAction() { return action; }
}
