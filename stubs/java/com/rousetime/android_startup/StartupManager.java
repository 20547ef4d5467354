// A replacement for android-startup's StartupManager, written from the app's calls.
package com.rousetime.android_startup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rousetime.android_startup.model.CostTimesModel;
import com.rousetime.android_startup.model.LoggerLevel;
import com.rousetime.android_startup.model.StartupConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the added startups: those that ask for the main thread run in {@link #start()} on the
 * calling thread, the others on a worker pool. {@link #await()} blocks until every worker startup
 * with waitOnMainThread() is done. The listener hears once all of them have run.
 */
public class StartupManager {
    private static final String TAG = "StartupManager";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final StartupConfig config;
    private final List<AndroidStartup<?>> startups;
    private final List<CostTimesModel> costs = Collections.synchronizedList(new ArrayList<CostTimesModel>());
    private final AtomicInteger remaining;
    private CountDownLatch awaitLatch;
    private long mainThreadCost;

    private StartupManager(Context context, StartupConfig config, List<AndroidStartup<?>> startups) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.startups = startups;
        this.remaining = new AtomicInteger(startups.size());
    }

    public StartupManager start() {
        int toWait = 0;
        for (AndroidStartup<?> s : startups) {
            if (!s.callCreateOnMainThread() && s.waitOnMainThread()) toWait++;
        }
        awaitLatch = new CountDownLatch(toWait);
        if (startups.isEmpty()) {
            complete();
            return this;
        }
        // Startups run in the order they were added, with no dependency sorting, unlike
        // android-startup, which orders its startups by their declared dependencies before running
        // them.
        for (final AndroidStartup<?> s : startups) {
            if (s.callCreateOnMainThread()) {
                long begin = System.currentTimeMillis();
                run(s);
                mainThreadCost += System.currentTimeMillis() - begin;
            } else {
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        StartupManager.this.run(s);
                    }
                });
            }
        }
        return this;
    }

    private void run(AndroidStartup<?> s) {
        long begin = System.currentTimeMillis();
        try {
            s.create(context);
        } catch (RuntimeException e) {
            Log.e(TAG, s.getClass().getSimpleName() + " failed", e);
        }
        long end = System.currentTimeMillis();
        costs.add(new CostTimesModel(s.getClass().getName(), s.callCreateOnMainThread(), s.waitOnMainThread(), begin, end));
        if (config != null && config.getLoggerLevel() == LoggerLevel.DEBUG) {
            Log.d(TAG, s.getClass().getSimpleName() + " done in " + (end - begin) + "ms");
        }
        if (!s.callCreateOnMainThread() && s.waitOnMainThread()) {
            awaitLatch.countDown();
        }
        if (remaining.decrementAndGet() == 0) {
            complete();
        }
    }

    private void complete() {
        final StartupListener listener = config == null ? null : config.getListener();
        if (listener == null) return;
        final List<CostTimesModel> result = new ArrayList<>(costs);
        Runnable call = new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(mainThreadCost, result);
            }
        };
        new Handler(Looper.getMainLooper()).post(call);
    }

    /** Blocks until the worker startups that asked for it (waitOnMainThread) have run. */
    public void await() {
        if (awaitLatch == null) return;
        try {
            // This waits with no time limit, unlike android-startup's await, which stops waiting
            // once the config's await timeout has passed.
            awaitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static class Builder {
        private final List<AndroidStartup<?>> startups = new ArrayList<>();
        private StartupConfig config;

        public Builder setConfig(StartupConfig config) {
            this.config = config;
            return this;
        }

        public Builder addStartup(AndroidStartup<?> startup) {
            startups.add(startup);
            return this;
        }

        public StartupManager build(Context context) {
            return new StartupManager(context, config, new ArrayList<>(startups));
        }
    }
}
