// A plain stand-in for the Getui GS analytics service's GsConfig, written from the app's calls.
package com.getui.gs.ias.core;

public final class GsConfig {
    private static boolean debugEnable;
    private static boolean smartReporting;
    private static int uploadStrategyType = 1;

    private GsConfig() {
    }

    public static void setDebugEnable(boolean enable) { debugEnable = enable; }

    public static boolean isDebugEnable() { return debugEnable; }

    public static void setEnableSmartReporting(boolean enable) { smartReporting = enable; }

    public static void setUploadStrategyType(int type) { uploadStrategyType = type; }
}
