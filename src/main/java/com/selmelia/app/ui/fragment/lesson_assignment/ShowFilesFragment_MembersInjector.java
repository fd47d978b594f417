/*
 * Sets the RestClient field of ShowFilesFragment from a Dagger Provider, calling get() once for
 * each instance injected.
 */
package com.selmelia.app.ui.fragment.lesson_assignment;

import com.selmelia.app.rest.RestClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShowFilesFragment_MembersInjector implements MembersInjector<ShowFilesFragment> {
  private final Provider<RestClient> mRestClientProvider;

  public ShowFilesFragment_MembersInjector(Provider<RestClient> mRestClientProvider) {
    this.mRestClientProvider = mRestClientProvider;
  }

  public static MembersInjector<ShowFilesFragment> create(Provider<RestClient> mRestClientProvider) {
    return new ShowFilesFragment_MembersInjector(mRestClientProvider);
  }

  @Override
  public void injectMembers(ShowFilesFragment instance) {
    injectMRestClient(instance, mRestClientProvider.get());
  }

  /**
   * Assigns the package-private field directly, which only compiles from inside the fragment's own
   * package.
   */
  public static void injectMRestClient(ShowFilesFragment instance, RestClient mRestClient) {
    instance.mRestClient = mRestClient;
  }
}
