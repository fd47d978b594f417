/*
 * Injects a BookAddDetail's two dependencies. Each injectMembers call takes a fresh value from
 * each provider: the ServiceHelper is set through BaseActivity's injector, and the RestClient is
 * assigned straight to the instance's field.
 */
package com.selmelia.app.ui.activity.book;

import com.selmelia.app.rest.RestClient;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookAddDetail_MembersInjector implements MembersInjector<BookAddDetail> {
  private final Provider<ServiceHelper> mHelperProvider;

  private final Provider<RestClient> mRestClientProvider;

  public BookAddDetail_MembersInjector(
      Provider<ServiceHelper> mHelperProvider, Provider<RestClient> mRestClientProvider) {
    this.mHelperProvider = mHelperProvider;
    this.mRestClientProvider = mRestClientProvider;
  }

  public static MembersInjector<BookAddDetail> create(
      Provider<ServiceHelper> mHelperProvider, Provider<RestClient> mRestClientProvider) {
    // Each call wraps the two providers in a new injector; nothing is fetched from them until
    // injectMembers runs.
    return new BookAddDetail_MembersInjector(mHelperProvider, mRestClientProvider);
  }

  @Override
  public void injectMembers(BookAddDetail instance) {
    BaseActivity_MembersInjector.injectMHelper(instance, mHelperProvider.get());
    injectMRestClient(instance, mRestClientProvider.get());
  }

  /**
   * Writes the field directly, so mRestClient must stay non-private and visible to this package.
   */
  public static void injectMRestClient(BookAddDetail instance, RestClient mRestClient) {
    instance.mRestClient = mRestClient;
  }
}
