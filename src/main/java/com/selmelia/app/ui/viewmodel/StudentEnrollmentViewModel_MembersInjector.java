/*
 * Gives a StudentEnrollmentViewModel its ServiceHelper by assigning the package-private mHelper
 * field from the same package. injectMembers asks the provider for a value on each call and passes
 * it to injectMHelper. create and the constructor only store the provider.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StudentEnrollmentViewModel_MembersInjector implements MembersInjector<StudentEnrollmentViewModel> {
    private final Provider<ServiceHelper> mHelperProvider;

    public StudentEnrollmentViewModel_MembersInjector(
            Provider<ServiceHelper> mHelperProvider) {
        this.mHelperProvider = mHelperProvider;
    }

    public static MembersInjector<StudentEnrollmentViewModel> create(
            Provider<ServiceHelper> mHelperProvider) {
        return new StudentEnrollmentViewModel_MembersInjector(mHelperProvider);
    }

    @Override
    public void injectMembers(StudentEnrollmentViewModel instance) {
        injectMHelper(instance, mHelperProvider.get());
    }

    public static void injectMHelper(StudentEnrollmentViewModel instance, ServiceHelper mHelper) {
        instance.mHelper = mHelper;
    }
}
