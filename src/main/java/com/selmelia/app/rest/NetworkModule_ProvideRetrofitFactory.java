/*
 * Supplies Retrofit by passing the OkHttp builder from its provider to
 * NetworkModule.provideRetrofit, which builds the client from it.
 */
package com.selmelia.app.rest;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() asks the module again with the dependency's current value; scoping comes from the
 * DoubleCheck around this factory.
 */
public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule module;

    private final Provider<OkHttpClient.Builder> builderProvider;

    public NetworkModule_ProvideRetrofitFactory(NetworkModule module, Provider<OkHttpClient.Builder> builderProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
    }

    /**
     * Static entry that only calls the constructor; the module and provider are kept as given.
     */
    public static Factory<Retrofit> create(NetworkModule module, Provider<OkHttpClient.Builder> builderProvider) {
        return new NetworkModule_ProvideRetrofitFactory(module, builderProvider);
    }

    public Retrofit get() {
        // A null from the module throws a NullPointerException with this message rather than
        // reaching the caller.
        return Preconditions.checkNotNull(this.module.provideRetrofit(builderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
