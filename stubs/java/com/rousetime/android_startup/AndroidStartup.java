// A replacement for android-startup's AndroidStartup, written from the app's calls.
package com.rousetime.android_startup;

import android.content.Context;

/** One startup task: {@link #create} runs on the main thread or on a worker, as the task says. */
public abstract class AndroidStartup<T> {
    public abstract T create(Context context);

    /** True: create runs on the thread that starts the manager (the main thread). */
    public abstract boolean callCreateOnMainThread();

    /** True (for a task off the main thread): {@link StartupManager#await()} waits for it. */
    public abstract boolean waitOnMainThread();
}
