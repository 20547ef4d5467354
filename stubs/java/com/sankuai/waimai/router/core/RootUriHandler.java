// A replacement for WMRouter's RootUriHandler, written from the app's calls.
package com.sankuai.waimai.router.core;

import android.content.Context;

/** The handler that Router.init installs: it routes a request and reports its end to the listeners. */
public abstract class RootUriHandler {
    protected final Context context;
    private OnCompleteListener globalOnCompleteListener;

    public RootUriHandler(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        this.globalOnCompleteListener = listener;
    }

    public OnCompleteListener getGlobalOnCompleteListener() {
        return globalOnCompleteListener;
    }

    /** Routes the request; it must end, once, with {@link UriRequest#finish(int)}. */
    protected abstract void handle(UriRequest request);

    public void startUri(UriRequest request) {
        request.setRootHandler(this);
        if (request.getUri() == null || request.getUri().toString().isEmpty()) {
            request.finish(UriRequest.CODE_BAD_REQUEST);
            return;
        }
        handle(request);
    }
}
