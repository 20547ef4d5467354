// A plain stand-in for the Getui push service's alias-bind result, written from the app's calls.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    public static final int ACTION = 10010;
    private final String sn;
    private final String code;

    public BindAliasCmdMessage(String appid, String clientId, String sn, String code) {
        super(appid, clientId, ACTION);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() { return sn; }

    /** "0" when the alias was bound. */
    public String getCode() { return code; }
}
