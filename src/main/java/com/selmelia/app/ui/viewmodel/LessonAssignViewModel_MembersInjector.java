/*
 * Sets the ServiceHelper field of a LessonAssignViewModel from a Provider. injectMembers fetches a
 * value from the provider on every call and hands it to the static injectMHelper. injectMHelper
 * assigns the package-visible mHelper field directly and also accepts any helper instance.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LessonAssignViewModel_MembersInjector implements MembersInjector<LessonAssignViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public LessonAssignViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<LessonAssignViewModel> create(
      Provider<ServiceHelper> mHelperProvider) {
    return new LessonAssignViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(LessonAssignViewModel instance) {
    injectMHelper(instance, mHelperProvider.get());
  }

  public static void injectMHelper(LessonAssignViewModel instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
