/*
 * Sets the ServiceHelper field of a ForgotPasswordViewModel from a Dagger Provider, asking the
 * provider once for each injectMembers call.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordViewModel_MembersInjector implements MembersInjector<ForgotPasswordViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public ForgotPasswordViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {  
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<ForgotPasswordViewModel> create(
      Provider<ServiceHelper> mHelperProvider) {  
      return new ForgotPasswordViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(ForgotPasswordViewModel instance) {  
    injectMHelper(instance, mHelperProvider.get());
  }

  /**
   * Writes the package-private field directly, which only same-package code can do. Being static,
   * it can set a given helper without a provider.
   */
  public static void injectMHelper(ForgotPasswordViewModel instance, ServiceHelper mHelper) {  
    instance.mHelper = mHelper;
  }
}
