// Stand-in for Google Analytics' Logger, part of a service that is not rebuilt here.
package com.google.android.gms.analytics;

public class Logger {
    public enum LogLevel {
        VERBOSE
    }

    public void setLogLevel(LogLevel logLevel) {
    }
}
