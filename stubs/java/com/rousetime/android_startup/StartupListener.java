// A replacement for android-startup's StartupListener, written from the app's calls.
package com.rousetime.android_startup;

import com.rousetime.android_startup.model.CostTimesModel;

import java.util.List;

public interface StartupListener {
    /** Called on the main thread once every startup has run. */
    void onCompleted(long totalMainThreadCostTime, List<CostTimesModel> costTimesModels);
}
