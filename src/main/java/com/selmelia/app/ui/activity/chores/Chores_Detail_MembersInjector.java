/*
 * Fills the injected fields of a Chores_Detail. injectMembers first sets the base activity's
 * helper and then the RestClient, calling get once on each provider for every injection.
 */
package com.selmelia.app.ui.activity.chores;

import com.selmelia.app.rest.RestClient;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Chores_Detail_MembersInjector implements MembersInjector<Chores_Detail> {
  private final Provider<ServiceHelper> mHelperProvider;

  private final Provider<RestClient> mRestClientProvider;

  public Chores_Detail_MembersInjector(Provider<ServiceHelper> mHelperProvider, Provider<RestClient> mRestClientProvider) {
    this.mHelperProvider = mHelperProvider;
    this.mRestClientProvider = mRestClientProvider;
  }

  public static MembersInjector<Chores_Detail> create(Provider<ServiceHelper> mHelperProvider, Provider<RestClient> mRestClientProvider) {
    return new Chores_Detail_MembersInjector(mHelperProvider, mRestClientProvider);
  }

  @Override
  public void injectMembers(Chores_Detail instance) {
    BaseActivity_MembersInjector.injectMHelper(instance, mHelperProvider.get());
    injectMRestClient(instance, mRestClientProvider.get());
  }

  /**
   * Assigns the field directly, so mRestClient in Chores_Detail must not be private.
   */
  public static void injectMRestClient(Chores_Detail instance, RestClient mRestClient) {
    instance.mRestClient = mRestClient;
  }
}
