/*
 * Sets SplashActivity's injected mHelper field, asking its Provider for a ServiceHelper each time
 * injectMembers runs.
 */
package com.selmelia.app.ui.activity.account;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<ServiceHelper> mHelperProvider;

  public SplashActivity_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<ServiceHelper> mHelperProvider) {
    return new SplashActivity_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectMHelper(instance, mHelperProvider.get());
  }

  /**
   * The field is written directly, which works because mHelper is package-private and this class
   * is in the same package.
   */
  public static void injectMHelper(SplashActivity instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
