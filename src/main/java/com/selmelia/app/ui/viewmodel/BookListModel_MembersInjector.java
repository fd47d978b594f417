/*
 * Implements Dagger's MembersInjector for BookListModel: injectMembers takes a ServiceHelper from
 * the provider and stores it through the static injectServiceHelper into the model's
 * package-visible serviceHelper field.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookListModel_MembersInjector implements MembersInjector<BookListModel> {
  private final Provider<ServiceHelper> serviceHelperProvider;

  public BookListModel_MembersInjector(Provider<ServiceHelper> serviceHelperProvider) {
    this.serviceHelperProvider = serviceHelperProvider;
  }

  public static MembersInjector<BookListModel> create(
      Provider<ServiceHelper> serviceHelperProvider) {
    return new BookListModel_MembersInjector(serviceHelperProvider);
  }

  @Override
  public void injectMembers(BookListModel instance) {
    // Calls get once per injection, so whether models share one helper depends on the provider's
    // scope.
    injectServiceHelper(instance, serviceHelperProvider.get());
  }

  public static void injectServiceHelper(BookListModel instance, ServiceHelper serviceHelper) {
    instance.serviceHelper = serviceHelper;
  }
}
