/*
 * Sets the ServiceHelper field of a CreateLessonPlanViewModel from a Dagger Provider, asking the
 * provider once for each injectMembers call.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateLessonPlanViewModel_MembersInjector implements MembersInjector<CreateLessonPlanViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public CreateLessonPlanViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {  
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<CreateLessonPlanViewModel> create(
      Provider<ServiceHelper> mHelperProvider) {  
      return new CreateLessonPlanViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(CreateLessonPlanViewModel instance) {  
    injectMHelper(instance, mHelperProvider.get());
  }

  /**
   * Writes the package-private field directly, which only code in the same package can do. Being
   * static, it can also set a given helper without a provider.
   */
  public static void injectMHelper(CreateLessonPlanViewModel instance, ServiceHelper mHelper) {  
    instance.mHelper = mHelper;
  }
}
