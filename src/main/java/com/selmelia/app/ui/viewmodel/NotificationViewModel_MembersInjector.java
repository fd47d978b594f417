/*
 * Fills the ServiceHelper field of a NotificationViewModel from a Provider. The constructor or
 * create keeps the provider; each injectMembers call asks it for one helper and assigns it through
 * injectMHelper, which writes the package-private field directly.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationViewModel_MembersInjector
    implements MembersInjector<NotificationViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public NotificationViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<NotificationViewModel> create(
      Provider<ServiceHelper> mHelperProvider) {
    return new NotificationViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(NotificationViewModel instance) {
    injectMHelper(instance, mHelperProvider.get());
  }

  public static void injectMHelper(NotificationViewModel instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
