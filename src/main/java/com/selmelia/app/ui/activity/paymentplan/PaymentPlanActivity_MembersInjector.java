/*
 * Dagger members injector that sets the ServiceHelper field on PaymentPlanActivity, after first
 * running the base activity's injection.
 */
package com.selmelia.app.ui.activity.paymentplan;

import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentPlanActivity_MembersInjector implements MembersInjector<PaymentPlanActivity> {
  private final Provider<ServiceHelper> mHelperProvider;

  public PaymentPlanActivity_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<PaymentPlanActivity> create(Provider<ServiceHelper> mHelperProvider) {
    return new PaymentPlanActivity_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(PaymentPlanActivity instance) {
    // The base class field and this class's own mHelper each get a separate provider.get() call,
    // so they share one instance only if the provider is scoped.
    BaseActivity_MembersInjector.injectMHelper(instance, mHelperProvider.get());
    injectMHelper(instance, mHelperProvider.get());
  }

  public static void injectMHelper(PaymentPlanActivity instance, ServiceHelper mHelper) {
    instance.mHelper = mHelper;
  }
}
