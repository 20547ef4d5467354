// A replacement for android-startup's CostTimesModel, written from the app's calls.
package com.rousetime.android_startup.model;

/** How long one startup's create took, and where it ran. */
public class CostTimesModel {
    private final String name;
    private final boolean callOnMainThread;
    private final boolean waitOnMainThread;
    private final long startTime;
    private final long endTime;

    public CostTimesModel(String name, boolean callOnMainThread, boolean waitOnMainThread, long startTime, long endTime) {
        this.name = name;
        this.callOnMainThread = callOnMainThread;
        this.waitOnMainThread = waitOnMainThread;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getName() { return name; }

    public boolean getCallOnMainThread() { return callOnMainThread; }

    public boolean getWaitOnMainThread() { return waitOnMainThread; }

    public long getStartTime() { return startTime; }

    public long getEndTime() { return endTime; }

    @Override
    public String toString() {
        // The library's data class prints every field by name. This prints only the name and the
        // elapsed milliseconds.
        return name + " " + (endTime - startTime) + "ms" + (callOnMainThread ? " (main)" : "");
    }
}
