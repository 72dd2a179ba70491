/*
 * Keeps the running Application in a static field once it starts.
 */
package com.talvonex.hry;

import android.app.Application;
import android.content.Context;

/**
 * The application. Helpers that are called without a context (toasts, the token) use its context.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getContext returns null.
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
