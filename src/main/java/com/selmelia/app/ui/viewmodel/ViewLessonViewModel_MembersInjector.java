/*
 * Implements Dagger's MembersInjector for ViewLessonViewModel. injectMembers pulls a ServiceHelper
 * from the held Provider and assigns it straight to the view model's package-private mHelper
 * field.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewLessonViewModel_MembersInjector implements MembersInjector<ViewLessonViewModel> {
    private final Provider<ServiceHelper> mHelperProvider;

    public ViewLessonViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
        this.mHelperProvider = mHelperProvider;
    }

    public static MembersInjector<ViewLessonViewModel> create(Provider<ServiceHelper> mHelperProvider) {
        return new ViewLessonViewModel_MembersInjector(mHelperProvider);
    }

    @Override
    public void injectMembers(ViewLessonViewModel instance) {
        injectMHelper(instance, mHelperProvider.get());
    }

    /**
     * Static, so a helper can be assigned to an instance directly without going through a
     * Provider.
     */
    public static void injectMHelper(ViewLessonViewModel instance, ServiceHelper mHelper) {
        instance.mHelper = mHelper;
    }
}
