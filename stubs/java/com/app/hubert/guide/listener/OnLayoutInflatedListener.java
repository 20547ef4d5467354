// A replacement for NewbieGuide's OnLayoutInflatedListener, written from the app's calls.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {
    /** Called with the page's inflated layout once it is on screen. */
    void onLayoutInflated(View view, Controller controller);
}
