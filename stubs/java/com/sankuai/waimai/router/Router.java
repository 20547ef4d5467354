// A replacement for WMRouter's Router entry point, written from the app's calls.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;

/** Holds the root handler that every {@link UriRequest#start()} is dispatched to. */
public final class Router {
    private static RootUriHandler rootHandler;

    private Router() {
    }

    public static void init(RootUriHandler handler) {
        rootHandler = handler;
    }

    public static RootUriHandler getRootHandler() {
        return rootHandler;
    }

    public static void startUri(UriRequest request) {
        if (rootHandler == null) {
            request.finish(UriRequest.CODE_ERROR);
            return;
        }
        rootHandler.startUri(request);
    }
}
