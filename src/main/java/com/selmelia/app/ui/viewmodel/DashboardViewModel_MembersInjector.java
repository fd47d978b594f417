/*
 * Sets the ServiceHelper field of a DashboardViewModel from a Dagger Provider, asking the provider
 * once for each injectMembers call.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardViewModel_MembersInjector implements MembersInjector<DashboardViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public DashboardViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {  
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<DashboardViewModel> create(Provider<ServiceHelper> mHelperProvider) {  
      return new DashboardViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(DashboardViewModel instance) {  
    injectMHelper(instance, mHelperProvider.get());
  }

  /**
   * Writes the package-private field directly, which requires this class to be in the same
   * package. Being static, it can be used without a provider.
   */
  public static void injectMHelper(DashboardViewModel instance, ServiceHelper mHelper) {  
    instance.mHelper = mHelper;
  }
}
