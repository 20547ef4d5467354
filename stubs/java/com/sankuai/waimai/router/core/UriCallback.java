// A replacement for WMRouter's UriCallback, written from the app's calls.
package com.sankuai.waimai.router.core;

/** Handed to an interceptor: {@link #onNext()} goes on along the chain, {@link #onComplete(int)} ends the request. */
public interface UriCallback {
    void onNext();

    void onComplete(int resultCode);
}
