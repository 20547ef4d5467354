// A replacement for android-startup's StartupConfig, written from the app's calls.
package com.rousetime.android_startup.model;

import com.rousetime.android_startup.StartupListener;

public class StartupConfig {
    private final LoggerLevel loggerLevel;
    private final StartupListener listener;

    private StartupConfig(Builder b) {
        this.loggerLevel = b.loggerLevel;
        this.listener = b.listener;
    }

    public LoggerLevel getLoggerLevel() { return loggerLevel; }

    public StartupListener getListener() { return listener; }

    public static class Builder {
        private LoggerLevel loggerLevel = LoggerLevel.NONE;
        private StartupListener listener;

        public Builder setLoggerLevel(LoggerLevel level) {
            this.loggerLevel = level;
            return this;
        }

        public Builder setListener(StartupListener listener) {
            this.listener = listener;
            return this;
        }

        public StartupConfig build() {
            return new StartupConfig(this);
        }
    }
}
