/*
 * Dagger members injector for LessonPlanViewModel: injectMembers fetches a ServiceHelper from the
 * provider on each call and writes it directly into the package-private mHelper field, so that
 * field must stay non-private and @Inject-annotated.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LessonPlanViewModel_MembersInjector implements MembersInjector<LessonPlanViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public LessonPlanViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<LessonPlanViewModel> create(Provider<ServiceHelper> mHelperProvider) {
    return new LessonPlanViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(LessonPlanViewModel instance) {
    injectMHelper(instance, mHelperProvider.get());
  }

  public static void injectMHelper(LessonPlanViewModel instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
