/*
 * Dagger module that hands the single App given to its constructor to the graph as the Application
 * and exposes that app's Resources.
 */
package com.selmelia.app.dagger;

import android.app.Application;
import android.content.res.Resources;

import com.selmelia.app.App;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class DaggerMainModule {

    private final App app;

    public DaggerMainModule(App app) {
        this.app = app;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return app;
    }

    /**
     * This provider is unscoped, so each injection calls getResources() on the app again.
     */
    @Provides
    Resources provideResources() {
        return app.getResources();
    }
}
