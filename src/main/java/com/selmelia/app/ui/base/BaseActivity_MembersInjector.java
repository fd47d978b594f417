/*
 * Dagger members injector for BaseActivity that writes a ServiceHelper taken from its provider
 * into the activity's mHelper field.
 */
package com.selmelia.app.ui.base;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<com.selmelia.app.ui.base.BaseActivity> {
  private final Provider<ServiceHelper> mHelperProvider;

  public BaseActivity_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<com.selmelia.app.ui.base.BaseActivity> create(
      Provider<ServiceHelper> mHelperProvider) {
    return new BaseActivity_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(com.selmelia.app.ui.base.BaseActivity instance) {
    // The provider is asked once per injection, so whether activities share one ServiceHelper
    // depends on how that provider is scoped.
    injectMHelper(instance, mHelperProvider.get());
  }

  public static void injectMHelper(com.selmelia.app.ui.base.BaseActivity instance,
      ServiceHelper mHelper) {
    // The field is assigned directly, so mHelper must stay non-private in BaseActivity.
    instance.mHelper = mHelper;
  }
}
