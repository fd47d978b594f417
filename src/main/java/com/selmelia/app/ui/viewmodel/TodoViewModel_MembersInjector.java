package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TodoViewModel_MembersInjector implements MembersInjector<TodoViewModel> {
  private final Provider<ServiceHelper> mHelperProvider;

  public TodoViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<TodoViewModel> create(Provider<ServiceHelper> mHelperProvider) {
    return new TodoViewModel_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(TodoViewModel instance) {
    // Asks the provider for a ServiceHelper on each call, then assigns it.
    injectMHelper(instance, mHelperProvider.get());
  }

  public static void injectMHelper(TodoViewModel instance, ServiceHelper mHelper) {
    // Direct field write, so mHelper must stay non-private.
    instance.mHelper = mHelper;
  }
}
