/*
 * Supplies Android Resources to the Dagger graph by calling DaggerMainModule.provideResources() on
 * each get(), without caching the result.
 */
package com.selmelia.app.dagger;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DaggerMainModule_ProvideResourcesFactory implements Factory<Resources> {
    private final DaggerMainModule module;

    public DaggerMainModule_ProvideResourcesFactory(DaggerMainModule module) {
        this.module = module;
    }

    public static Factory<Resources> create(DaggerMainModule module) {
        return new DaggerMainModule_ProvideResourcesFactory(module);
    }

    public Resources get() {
        // If provideResources() returns null, checkNotNull throws a NullPointerException with this
        // message instead of injecting null.
        return Preconditions.checkNotNull(this.module.provideResources(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
