// A plain stand-in for the Getui GS analytics service's GsManager, written from the app's calls: events go to the log.
package com.getui.gs.sdk;

import android.content.Context;
import android.util.Log;

import com.getui.gs.ias.core.GsConfig;

import org.json.JSONObject;

/** Nothing is uploaded: the profile is kept and each event is written to the log. */
public class GsManager {
    private static final String TAG = "GsManager";
    private static final GsManager INSTANCE = new GsManager();
    private boolean initialized;
    private JSONObject profile;

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        initialized = true;
    }

    public void setProfile(JSONObject profile) {
        this.profile = profile;
    }

    public void onEvent(String eventId) {
        if (GsConfig.isDebugEnable() || Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "event " + eventId + (initialized ? "" : " (before init)") + (profile == null ? "" : " profile " + profile));
        }
    }
}
