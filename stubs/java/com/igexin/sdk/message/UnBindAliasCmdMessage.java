// A plain stand-in for the Getui push service's alias-unbind result, written from the app's calls.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    public static final int ACTION = 10011;
    private final String sn;
    private final String code;

    public UnBindAliasCmdMessage(String appid, String clientId, String sn, String code) {
        super(appid, clientId, ACTION);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() { return sn; }

    /** "0" when the alias was unbound. */
    public String getCode() { return code; }
}
