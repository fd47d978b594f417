/*
 * A Dagger MembersInjector that fills a ViewLessonPlanActivity from two providers. The
 * ServiceHelper is set through the base activity's injector, and the RestClient is assigned
 * directly to the activity's field.
 */
package com.selmelia.app.ui.activity.lesson_calendar;

import com.selmelia.app.rest.RestClient;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewLessonPlanActivity_MembersInjector
    implements MembersInjector<ViewLessonPlanActivity> {
  private final Provider<ServiceHelper> mHelperProvider;

  private final Provider<RestClient> mRestClientProvider;

  public ViewLessonPlanActivity_MembersInjector(
      Provider<ServiceHelper> mHelperProvider, Provider<RestClient> mRestClientProvider) {
    this.mHelperProvider = mHelperProvider;
    this.mRestClientProvider = mRestClientProvider;
  }

  public static MembersInjector<ViewLessonPlanActivity> create(
      Provider<ServiceHelper> mHelperProvider, Provider<RestClient> mRestClientProvider) {
    return new ViewLessonPlanActivity_MembersInjector(mHelperProvider, mRestClientProvider);
  }

  @Override
  public void injectMembers(ViewLessonPlanActivity instance) {
    // Both providers are asked for a value on every injectMembers call, so their scoping decides
    // whether activities share the same instances.
    BaseActivity_MembersInjector.injectMHelper(instance, mHelperProvider.get());
    injectMRestClient(instance, mRestClientProvider.get());
  }

  public static void injectMRestClient(
      ViewLessonPlanActivity instance, RestClient mRestClient) {
    instance.mRestClient = mRestClient;
  }
}
