/*
 * Fills the ServiceHelper field of a SignInViewModel from a Provider. Each injectMembers call
 * takes one helper from the stored provider and passes it to injectMHelper, which assigns the
 * package-private field directly.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignInViewModel_MembersInjector
    implements MembersInjector<SignInViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public SignInViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<SignInViewModel> create(Provider<ServiceHelper> mHelperProvider) {
    return new SignInViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(SignInViewModel instance) {
    injectMHelper(instance, mHelperProvider.get());
  }

  public static void injectMHelper(SignInViewModel instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
