/*
 * Supplies RestClient by passing the Retrofit from its provider to
 * NetworkModule.provideRestClient, which returns Retrofit's implementation of the interface.
 */
package com.selmelia.app.rest;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() asks the module again with the dependency's current value; scoping comes from the
 * DoubleCheck around this factory.
 */
public final class NetworkModule_ProvideRestClientFactory implements Factory<RestClient> {
    private final NetworkModule module;

    private final Provider<Retrofit> retrofitProvider;

    public NetworkModule_ProvideRestClientFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * Static entry that does nothing but call the constructor.
     */
    public static Factory<RestClient> create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        return new NetworkModule_ProvideRestClientFactory(module, retrofitProvider);
    }

    public RestClient get() {
        // The Retrofit provider is asked on each call, and a null result from the module throws a
        // NullPointerException with this message.
        return Preconditions.checkNotNull(this.module.provideRestClient(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
