/*
 * Sets the ServiceHelper field of an InviteFriendsViewModel from a Provider. injectMembers asks
 * the provider for a value on every call and hands it to the static injectMHelper. injectMHelper
 * writes the package-visible mHelper field directly and can also be called with any helper
 * instance.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InviteFriendsViewModel_MembersInjector implements MembersInjector<InviteFriendsViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public InviteFriendsViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<InviteFriendsViewModel> create(Provider<ServiceHelper> mHelperProvider) {
    return new InviteFriendsViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(InviteFriendsViewModel instance) {
    injectMHelper(instance, mHelperProvider.get());
  }

  public static void injectMHelper(InviteFriendsViewModel instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
