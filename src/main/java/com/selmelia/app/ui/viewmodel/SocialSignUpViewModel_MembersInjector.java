/*
 * Supplies a SocialSignUpViewModel with its ServiceHelper by writing the package-private mHelper
 * field directly, which works because this class is in the same package. injectMembers takes a new
 * value from the provider on every call. create and the constructor only wrap that provider.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocialSignUpViewModel_MembersInjector implements MembersInjector<SocialSignUpViewModel> {
    private final Provider<ServiceHelper> mHelperProvider;

    public SocialSignUpViewModel_MembersInjector(
            Provider<ServiceHelper> mHelperProvider) {
        this.mHelperProvider = mHelperProvider;
    }

    public static MembersInjector<SocialSignUpViewModel> create(
            Provider<ServiceHelper> mHelperProvider) {
        return new SocialSignUpViewModel_MembersInjector(mHelperProvider);
    }

    @Override
    public void injectMembers(SocialSignUpViewModel instance) {
        injectMHelper(instance, mHelperProvider.get());
    }

    public static void injectMHelper(SocialSignUpViewModel instance, ServiceHelper mHelper) {
        instance.mHelper = mHelper;
    }
}
