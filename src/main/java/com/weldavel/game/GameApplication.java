/*
 * Builds the shared BmpCache in onCreate; isHealthy reports whether that has happened yet.
 */
package com.weldavel.game;

import android.app.Application;

public class GameApplication extends Application {
    public BmpCache bmpCache;

    @Override public void onCreate() {
        super.onCreate();
        bmpCache = new BmpCache(this);
    }

    public boolean isHealthy() { return bmpCache != null; }
}
