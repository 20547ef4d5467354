// A plain stand-in for the ChinaUMS UnifyPay payment service, written from the app's calls: it answers unpaid.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.util.Log;

/**
 * Takes a pay request and pays nothing: no wallet is opened and no money moves, so the order stays
 * unpaid wherever the app asks for its state. The last request is kept for a look.
 */
public class UnifyPayPlugin {
    private static UnifyPayPlugin instance;
    private UnifyPayRequest lastRequest;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) instance = new UnifyPayPlugin();
        return instance;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        lastRequest = request;
        Log.i("UnifyPayPlugin", "pay request on channel " + (request == null ? null : request.getPayChannel()) + " not paid (stand-in)");
    }

    public UnifyPayRequest getLastRequest() {
        return lastRequest;
    }
}
