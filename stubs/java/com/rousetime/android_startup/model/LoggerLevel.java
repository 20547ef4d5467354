// A replacement for android-startup's LoggerLevel, written from the app's calls.
package com.rousetime.android_startup.model;

public enum LoggerLevel {
    NONE, ERROR, DEBUG
}
