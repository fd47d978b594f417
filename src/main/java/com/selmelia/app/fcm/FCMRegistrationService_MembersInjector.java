/*
 * Sets the ServiceHelper field of an FCMRegistrationService, taking a fresh value from the
 * provider on each injectMembers call. Whether that value is a shared instance depends on the
 * provider's scope.
 */
package com.selmelia.app.fcm;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FCMRegistrationService_MembersInjector implements MembersInjector<FCMRegistrationService> {
    private final Provider<ServiceHelper> mHelperProvider;

    public FCMRegistrationService_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
        this.mHelperProvider = mHelperProvider;
    }

    public static MembersInjector<FCMRegistrationService> create(Provider<ServiceHelper> mHelperProvider) {
        return new FCMRegistrationService_MembersInjector(mHelperProvider);
    }

    public void injectMembers(FCMRegistrationService instance) {
        injectMHelper(instance, this.mHelperProvider.get());
    }

    /**
     * Writes the package-private field directly, which only works because this class is in the
     * same package as the service.
     */
    public static void injectMHelper(FCMRegistrationService instance, ServiceHelper mHelper) {
        instance.mHelper = mHelper;
    }
}
