/*
 * Supplies a CalendarViewModel's injected ServiceHelper field from a Provider: create wraps the
 * provider, and injectMembers asks it for an instance on each call and hands that instance to the
 * static setter.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalendarViewModel_MembersInjector implements MembersInjector<CalendarViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public CalendarViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<CalendarViewModel> create(Provider<ServiceHelper> mHelperProvider) {
    return new CalendarViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(CalendarViewModel instance) {
    injectMHelper(instance, mHelperProvider.get());
  }

  /**
   * Writes the package-private field directly, which is why that field cannot be private.
   */
  public static void injectMHelper(CalendarViewModel instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
