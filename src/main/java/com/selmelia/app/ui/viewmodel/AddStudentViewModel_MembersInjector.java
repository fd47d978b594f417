/*
 * Implements Dagger's MembersInjector for AddStudentViewModel: injectMembers takes a ServiceHelper
 * from the provider and stores it in the view model's package-visible mHelper field through the
 * static injectMHelper.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddStudentViewModel_MembersInjector implements MembersInjector<AddStudentViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public AddStudentViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<AddStudentViewModel> create(Provider<ServiceHelper> mHelperProvider) {
    return new AddStudentViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(AddStudentViewModel instance) {
    // Calls get once per injection, so whether view models share one helper depends on the
    // provider's scope.
    injectMHelper(instance, mHelperProvider.get());
  }

  public static void injectMHelper(AddStudentViewModel instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
