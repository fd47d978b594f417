/*
 * Supplies the OkHttp builder to Dagger by calling NetworkModule.provideBuilder with the
 * Application taken from its provider.
 */
package com.selmelia.app.rest;

import android.app.Application;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() asks the module again with the dependency's current value; scoping comes from the
 * DoubleCheck around this factory.
 */
public final class NetworkModule_ProvideBuilderFactory implements Factory<OkHttpClient.Builder> {
    private final NetworkModule module;

    private final Provider<Application> applicationProvider;

    public NetworkModule_ProvideBuilderFactory(NetworkModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    /**
     * Same as the constructor; components build the factory through this static method.
     */
    public static Factory<OkHttpClient.Builder> create(NetworkModule module, Provider<Application> applicationProvider) {
        return new NetworkModule_ProvideBuilderFactory(module, applicationProvider);
    }

    public OkHttpClient.Builder get() {
        // checkNotNull throws a NullPointerException with this message if the module ever returns
        // null, so null is never injected.
        return Preconditions.checkNotNull(this.module.provideBuilder(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
