/*
 * Dagger members injector for LessonSelectDayViewModel: the component calls injectMembers, which
 * takes a ServiceHelper from the provider each time and assigns it straight to the package-private
 * mHelper field, so that field must stay non-private and annotated with @Inject.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LessonSelectDayViewModel_MembersInjector implements MembersInjector<LessonSelectDayViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public LessonSelectDayViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<LessonSelectDayViewModel> create(
      Provider<ServiceHelper> mHelperProvider) {
    return new LessonSelectDayViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(LessonSelectDayViewModel instance) {
    injectMHelper(instance, mHelperProvider.get());
  }

  public static void injectMHelper(LessonSelectDayViewModel instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
