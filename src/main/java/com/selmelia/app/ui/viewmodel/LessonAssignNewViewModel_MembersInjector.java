/*
 * Sets the ServiceHelper field of a LessonAssignNewViewModel from a Provider. injectMembers asks
 * the provider for a value on each call and passes it to the static injectMHelper. injectMHelper
 * writes the package-visible mHelper field directly and can also be called with any helper
 * instance.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LessonAssignNewViewModel_MembersInjector implements MembersInjector<LessonAssignNewViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public LessonAssignNewViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<LessonAssignNewViewModel> create(
      Provider<ServiceHelper> mHelperProvider) {
    return new LessonAssignNewViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(LessonAssignNewViewModel instance) {
    injectMHelper(instance, mHelperProvider.get());
  }

  public static void injectMHelper(LessonAssignNewViewModel instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
