/*
 * Supplies a ChoresViewModel's injected ServiceHelper from a Provider. injectMembers asks the
 * provider on every call, so whether the instance is fresh or shared depends only on how the
 * provider is bound.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChoresViewModel_MembersInjector implements MembersInjector<ChoresViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public ChoresViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<ChoresViewModel> create(Provider<ServiceHelper> mHelperProvider) {
    return new ChoresViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(ChoresViewModel instance) {
    injectMHelper(instance, mHelperProvider.get());
  }

  /**
   * Assigns the package-private field directly and can be called without an injector instance.
   */
  public static void injectMHelper(ChoresViewModel instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
