/*
 * Supplies ServiceHelper through NetworkModule.provideServiceHelper, which takes no dependencies.
 */
package com.selmelia.app.rest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() calls the module again; scoping comes from the DoubleCheck around this factory.
 */
public final class NetworkModule_ProvideServiceHelperFactory implements Factory<ServiceHelper> {
    private final NetworkModule module;

    public NetworkModule_ProvideServiceHelperFactory(NetworkModule module) {
        this.module = module;
    }

    /**
     * Static entry that only calls the constructor.
     */
    public static Factory<ServiceHelper> create(NetworkModule module) {
        return new NetworkModule_ProvideServiceHelperFactory(module);
    }

    public ServiceHelper get() {
        // A null from the module throws a NullPointerException that carries this message.
        return Preconditions.checkNotNull(this.module.provideServiceHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
