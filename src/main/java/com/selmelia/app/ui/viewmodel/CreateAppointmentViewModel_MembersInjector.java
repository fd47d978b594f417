/*
 * Fills both injected fields of a CreateAppointmentViewModel, the ServiceHelper and the
 * RestClient, each from its own Provider. create and the constructor only keep the providers.
 * injectMembers gets one instance from each provider on every call and writes them through the
 * static setters, helper first, then client. The setters assign the package-private fields
 * directly and can be called on their own.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.RestClient;
import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateAppointmentViewModel_MembersInjector implements MembersInjector<CreateAppointmentViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  private final Provider<RestClient> mRestClientProvider;

  public CreateAppointmentViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider,
      Provider<RestClient> mRestClientProvider) {
    this.mHelperProvider = mHelperProvider;
    this.mRestClientProvider = mRestClientProvider;
  }

  public static MembersInjector<CreateAppointmentViewModel> create(
      Provider<ServiceHelper> mHelperProvider, Provider<RestClient> mRestClientProvider) {
    return new CreateAppointmentViewModel_MembersInjector(mHelperProvider, mRestClientProvider);
  }

  @Override
  public void injectMembers(CreateAppointmentViewModel instance) {
    injectMHelper(instance, mHelperProvider.get());
    injectMRestClient(instance, mRestClientProvider.get());
  }

  public static void injectMHelper(CreateAppointmentViewModel instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }

  public static void injectMRestClient(CreateAppointmentViewModel instance,
      RestClient mRestClient) {
    instance.mRestClient = mRestClient;
  }
}
