/*
 * Copies a provided RestClient into App's package-private mRestClient field when the component
 * injects the application. injectMembers asks the provider for an instance each time it runs. The
 * static injectMRestClient does the field write on its own, for callers that already hold a
 * client.
 */
package com.selmelia.app;

import com.selmelia.app.rest.RestClient;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Dagger members injector for App. It writes mRestClient directly, so that field must not
 * become private.
 */
public final class App_MembersInjector implements MembersInjector<App> {
    private final Provider<RestClient> mRestClientProvider;

    public App_MembersInjector(Provider<RestClient> mRestClientProvider) {
        this.mRestClientProvider = mRestClientProvider;
    }

    public static MembersInjector<App> create(Provider<RestClient> mRestClientProvider) {
        return new App_MembersInjector(mRestClientProvider);
    }

    @Override
    public void injectMembers(App instance) {
        // The provider decides whether the client is shared or built anew; this class only passes
        // on what get() returns.
        injectMRestClient(instance, mRestClientProvider.get());
    }

    public static void injectMRestClient(App instance, RestClient mRestClient) {
        instance.mRestClient = mRestClient;
    }
}
