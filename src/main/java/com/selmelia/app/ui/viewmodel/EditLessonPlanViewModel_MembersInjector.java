/*
 * Sets the ServiceHelper field of an EditLessonPlanViewModel from a Dagger Provider, asking the
 * provider once for each injectMembers call.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditLessonPlanViewModel_MembersInjector implements MembersInjector<EditLessonPlanViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public EditLessonPlanViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {  
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<EditLessonPlanViewModel> create(
      Provider<ServiceHelper> mHelperProvider) {  
      return new EditLessonPlanViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(EditLessonPlanViewModel instance) {  
    injectMHelper(instance, mHelperProvider.get());
  }

  /**
   * Writes the package-private field directly, which only same-package code can do. Being static,
   * it can also set a given helper without a provider.
   */
  public static void injectMHelper(EditLessonPlanViewModel instance, ServiceHelper mHelper) {  
    instance.mHelper = mHelper;
  }
}
