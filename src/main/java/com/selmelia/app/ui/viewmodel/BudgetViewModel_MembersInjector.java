/*
 * Supplies BudgetViewModel's mHelper from a Provider of ServiceHelper: injectMembers gets one
 * instance from the provider on each call and assigns it directly to the package-visible field.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BudgetViewModel_MembersInjector implements MembersInjector<BudgetViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public BudgetViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<BudgetViewModel> create(
      Provider<ServiceHelper> mHelperProvider) {
    return new BudgetViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(BudgetViewModel instance) {
    injectMHelper(instance, mHelperProvider.get());
  }

  /**
   * Assigns the given helper directly, so it can be used without an injector instance.
   */
  public static void injectMHelper(BudgetViewModel instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
