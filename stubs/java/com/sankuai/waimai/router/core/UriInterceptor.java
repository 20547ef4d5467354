// A replacement for WMRouter's UriInterceptor, written from the app's calls.
package com.sankuai.waimai.router.core;

public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}
