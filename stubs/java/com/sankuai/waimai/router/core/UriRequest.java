// A replacement for WMRouter's UriRequest, written from the app's calls.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import com.sankuai.waimai.router.Router;

/** One routing request for a uri; its outcome goes to its own listener, then to the global one. */
public class UriRequest {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ERROR = 500;

    private final Context context;
    private final Uri uri;
    private OnCompleteListener onCompleteListener;
    private RootUriHandler rootHandler;
    private boolean finished;
    private int resultCode;

    public UriRequest(Context context, String uri) {
        this(context, uri == null ? Uri.EMPTY : Uri.parse(uri));
    }

    public UriRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri == null ? Uri.EMPTY : uri;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public int getResultCode() {
        return resultCode;
    }

    public UriRequest onComplete(OnCompleteListener listener) {
        this.onCompleteListener = listener;
        return this;
    }

    void setRootHandler(RootUriHandler handler) {
        this.rootHandler = handler;
    }

    public void start() {
        Router.startUri(this);
    }

    /** Ends the request with a result code: 200 is a success, any other code an error. */
    public void finish(int code) {
        if (finished) {
            return;
        }
        finished = true;
        resultCode = code;
        OnCompleteListener global = rootHandler == null ? null : rootHandler.getGlobalOnCompleteListener();
        if (code == CODE_SUCCESS) {
            if (onCompleteListener != null) onCompleteListener.onSuccess(this);
            if (global != null) global.onSuccess(this);
        } else {
            if (onCompleteListener != null) onCompleteListener.onError(this, code);
            if (global != null) global.onError(this, code);
        }
    }

    @Override
    public String toString() {
        return uri.toString();
    }

    public String toFullString() {
        return "UriRequest{uri=" + uri + ", context=" + (context == null ? "null" : context.getClass().getName())
                + ", finished=" + finished + (finished ? ", resultCode=" + resultCode : "") + "}";
    }
}
