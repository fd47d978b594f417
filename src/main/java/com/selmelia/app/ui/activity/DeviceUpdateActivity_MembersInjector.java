/*
 * Assigns DeviceUpdateActivity's ServiceHelper field from a Dagger provider; injectMembers takes
 * one instance from the provider on each call and writes it straight into the package-visible
 * field.
 */
package com.selmelia.app.ui.activity;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceUpdateActivity_MembersInjector implements MembersInjector<DeviceUpdateActivity> {
    private final Provider<ServiceHelper> mHelperProvider;

    public DeviceUpdateActivity_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
        this.mHelperProvider = mHelperProvider;
    }

    public static MembersInjector<DeviceUpdateActivity> create(Provider<ServiceHelper> mHelperProvider) {
        return new DeviceUpdateActivity_MembersInjector(mHelperProvider);
    }

    @Override
    public void injectMembers(DeviceUpdateActivity instance) {
        injectMHelper(instance, this.mHelperProvider.get());
    }

    /**
     * Static form that assigns a given ServiceHelper without going through the provider.
     */
    public static void injectMHelper(DeviceUpdateActivity instance, ServiceHelper mHelper) {
        instance.mHelper = mHelper;
    }
}
