/*
 * Fills the ServiceHelper field of a ProfileViewModel from a Provider. Each injectMembers call
 * takes one helper from the stored provider and hands it to injectMHelper, which assigns the
 * package-private field directly.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileViewModel_MembersInjector
    implements MembersInjector<ProfileViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public ProfileViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<ProfileViewModel> create(Provider<ServiceHelper> mHelperProvider) {
    return new ProfileViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(ProfileViewModel instance) {
    injectMHelper(instance, mHelperProvider.get());
  }

  public static void injectMHelper(ProfileViewModel instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
