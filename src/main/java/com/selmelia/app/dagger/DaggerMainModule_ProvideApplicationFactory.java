/*
 * Dagger factory that produces the Application by delegating to
 * DaggerMainModule.provideApplication. Both create and the constructor only bind the module
 * instance that later calls use.
 */
package com.selmelia.app.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() calls the module again; scoping comes from the DoubleCheck around this factory.
 */
public final class DaggerMainModule_ProvideApplicationFactory implements Factory<Application> {
    private final DaggerMainModule module;

    public DaggerMainModule_ProvideApplicationFactory(DaggerMainModule module) {
        this.module = module;
    }

    public static Factory<Application> create(DaggerMainModule module) {
        return new DaggerMainModule_ProvideApplicationFactory(module);
    }

    public Application get() {
        // Because the provider method is not marked @Nullable, checkNotNull throws with this
        // message if the module returns null, so a module built with a null App fails on the first
        // get().
        return Preconditions.checkNotNull(this.module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
