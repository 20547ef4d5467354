// A replacement for WMRouter's UriAnnotationHandler, written from the app's calls.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The route table: scheme://host/path -> activity class and its interceptors. An empty scheme or
 * host in a registration stands for the handler's default one.
 */
public class UriAnnotationHandler {

    /** One registered route. */
    public static final class Route {
        public final String className;
        public final boolean exported;
        public final List<UriInterceptor> interceptors;

        Route(String className, boolean exported, List<UriInterceptor> interceptors) {
            this.className = className;
            this.exported = exported;
            this.interceptors = interceptors;
        }
    }

    private final String defaultScheme;
    private final String defaultHost;
    private final Map<String, Route> routes = new HashMap<>();

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        this.defaultScheme = defaultScheme == null ? "" : defaultScheme;
        this.defaultHost = defaultHost == null ? "" : defaultHost;
    }

    public void register(String scheme, String host, String path, String className, boolean exported,
                         UriInterceptor... interceptors) {
        String s = TextUtils.isEmpty(scheme) ? defaultScheme : scheme;
        String h = TextUtils.isEmpty(host) ? defaultHost : host;
        List<UriInterceptor> list = interceptors == null ? Collections.<UriInterceptor>emptyList()
                : Collections.unmodifiableList(Arrays.asList(interceptors));
        routes.put(key(s, h, path), new Route(className, exported, list));
    }

    public Route find(Uri uri) {
        return routes.get(key(uri.getScheme(), uri.getHost(), uri.getPath()));
    }

    private static String key(String scheme, String host, String path) {
        String p = path == null ? "" : path;
        if (!p.startsWith("/")) p = "/" + p;
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return (scheme == null ? "" : scheme.toLowerCase()) + "://" + (host == null ? "" : host.toLowerCase()) + p;
    }

    /** Routes the request: 404 without a route, else the interceptors in order, then the activity. */
    public void handle(final UriRequest request) {
        // Route.exported plays no part in routing in this stub, whereas WMRouter turns down a
        // route that is registered as not exported when the request comes from outside the app.
        final Route route = find(request.getUri());
        if (route == null) {
            request.finish(UriRequest.CODE_NOT_FOUND);
            return;
        }
        next(request, route, 0);
    }

    private void next(final UriRequest request, final Route route, final int index) {
        if (index >= route.interceptors.size()) {
            request.finish(startActivity(request, route));
            return;
        }
        route.interceptors.get(index).intercept(request, new UriCallback() {
            private boolean called;

            @Override
            public void onNext() {
                if (called) return;
                called = true;
                next(request, route, index + 1);
            }

            @Override
            public void onComplete(int resultCode) {
                if (called) return;
                called = true;
                request.finish(resultCode);
            }
        });
    }

    private int startActivity(UriRequest request, Route route) {
        Context context = request.getContext();
        if (context == null) {
            return UriRequest.CODE_BAD_REQUEST;
        }
        Intent intent = new Intent();
        intent.setClassName(context, route.className);
        intent.setData(request.getUri());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return UriRequest.CODE_NOT_FOUND;
        }
        try {
            context.startActivity(intent);
            return UriRequest.CODE_SUCCESS;
        } catch (ActivityNotFoundException e) {
            return UriRequest.CODE_NOT_FOUND;
        } catch (SecurityException e) {
            return UriRequest.CODE_FORBIDDEN;
        }
    }
}
