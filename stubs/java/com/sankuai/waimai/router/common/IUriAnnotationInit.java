// A replacement for WMRouter's IUriAnnotationInit, written from the app's calls.
package com.sankuai.waimai.router.common;

/** Implemented by the generated registration class: it registers every route on the handler. */
public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
