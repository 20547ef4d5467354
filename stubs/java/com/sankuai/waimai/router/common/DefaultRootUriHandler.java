// A replacement for WMRouter's DefaultRootUriHandler, written from the app's calls.
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * Root handler over one route table, filled on first use by the generated registration class
 * (the one the build generates into com.sankuai.waimai.router.generated).
 */
public class DefaultRootUriHandler extends RootUriHandler {
    /** The generated registration classes, loaded by name as the library's generated loader would. */
    private static final String[] GENERATED_INITS = {
            "com.sankuai.waimai.router.generated.UriAnnotationInit_1b3b2b7b625bf055a100a998107b2065",
    };

    private final UriAnnotationHandler annotationHandler;
    private boolean loaded;

    public DefaultRootUriHandler(Context context) {
        this(context, null, null);
    }

    public DefaultRootUriHandler(Context context, String defaultScheme, String defaultHost) {
        super(context);
        annotationHandler = new UriAnnotationHandler(defaultScheme, defaultHost);
    }

    public UriAnnotationHandler getAnnotationHandler() {
        ensureLoaded();
        return annotationHandler;
    }

    private synchronized void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        for (String name : GENERATED_INITS) {
            try {
                Object init = Class.forName(name).getDeclaredConstructor().newInstance();
                ((IUriAnnotationInit) init).init(annotationHandler);
            } catch (ReflectiveOperationException | ClassCastException e) {
                android.util.Log.e("Router", "route registration " + name + " not loaded", e);
            }
        }
    }

    @Override
    protected void handle(UriRequest request) {
        ensureLoaded();
        annotationHandler.handle(request);
    }
}
