/*
 * Fills a BudgetDashboardActivity's injectable fields from two providers. injectMembers first sets
 * the helper declared on the base activity through BaseActivity_MembersInjector, then the
 * activity's own mRestClient. Each call fetches a new value from every provider, so whether
 * instances are shared depends on the providers given to create or the constructor.
 */
package com.selmelia.app.ui.activity.budget;

import com.selmelia.app.rest.RestClient;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BudgetDashboardActivity_MembersInjector implements MembersInjector<BudgetDashboardActivity> {
  private final Provider<ServiceHelper> mHelperProvider;

  private final Provider<RestClient> mRestClientProvider;

  public BudgetDashboardActivity_MembersInjector(
      Provider<ServiceHelper> mHelperProvider, Provider<RestClient> mRestClientProvider) {
    this.mHelperProvider = mHelperProvider;
    this.mRestClientProvider = mRestClientProvider;
  }

  public static MembersInjector<BudgetDashboardActivity> create(
      Provider<ServiceHelper> mHelperProvider, Provider<RestClient> mRestClientProvider) {
    return new BudgetDashboardActivity_MembersInjector(mHelperProvider, mRestClientProvider);
  }

  @Override
  public void injectMembers(BudgetDashboardActivity instance) {
    BaseActivity_MembersInjector.injectMHelper(instance, mHelperProvider.get());
    injectMRestClient(instance, mRestClientProvider.get());
  }

  /**
   * Writes the field directly, so mRestClient must stay accessible from this package.
   */
  public static void injectMRestClient(BudgetDashboardActivity instance, RestClient mRestClient) {
    instance.mRestClient = mRestClient;
  }
}
