/*
 * Implements Dagger's MembersInjector for ViewLessonPlanViewModel. It keeps a Provider of
 * ServiceHelper and, on each injectMembers call, takes one instance from it and writes it into the
 * view model's package-private mHelper field.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewLessonPlanViewModel_MembersInjector implements MembersInjector<ViewLessonPlanViewModel> {
    private final Provider<ServiceHelper> mHelperProvider;

    public ViewLessonPlanViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
        this.mHelperProvider = mHelperProvider;
    }

    public static MembersInjector<ViewLessonPlanViewModel> create(Provider<ServiceHelper> mHelperProvider) {
        return new ViewLessonPlanViewModel_MembersInjector(mHelperProvider);
    }

    @Override
    public void injectMembers(ViewLessonPlanViewModel instance) {
        // get() is called on every injection, so whether view models share one helper depends on
        // the provider's scope.
        injectMHelper(instance, mHelperProvider.get());
    }

    public static void injectMHelper(ViewLessonPlanViewModel instance, ServiceHelper mHelper) {
        instance.mHelper = mHelper;
    }
}
