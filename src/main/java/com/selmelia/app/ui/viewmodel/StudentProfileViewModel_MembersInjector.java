/*
 * Gives a StudentProfileViewModel its ServiceHelper by writing the package-private mHelper field
 * from the same package. injectMembers fetches a value from the provider on every call and passes
 * it to injectMHelper. create and the constructor only keep the provider.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StudentProfileViewModel_MembersInjector implements MembersInjector<StudentProfileViewModel> {
    private final Provider<ServiceHelper> mHelperProvider;

    public StudentProfileViewModel_MembersInjector(
            Provider<ServiceHelper> mHelperProvider) {
        this.mHelperProvider = mHelperProvider;
    }

    public static MembersInjector<StudentProfileViewModel> create(
            Provider<ServiceHelper> mHelperProvider) {
        return new StudentProfileViewModel_MembersInjector(mHelperProvider);
    }

    @Override
    public void injectMembers(StudentProfileViewModel instance) {
        injectMHelper(instance, mHelperProvider.get());
    }

    public static void injectMHelper(StudentProfileViewModel instance, ServiceHelper mHelper) {
        instance.mHelper = mHelper;
    }
}
