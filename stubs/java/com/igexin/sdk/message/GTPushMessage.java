// A plain stand-in for the Getui push service's message base, written from the app's calls.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTPushMessage implements Serializable {
    private String appid;
    private String clientId;

    public GTPushMessage() {
    }

    public GTPushMessage(String appid, String clientId) {
        this.appid = appid;
        this.clientId = clientId;
    }

    public String getAppid() { return appid; }

    public String getClientId() { return clientId; }
}
