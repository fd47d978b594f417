/*
 * Sets the ServiceHelper field of a CalendarEditLessonPlanViewModel from a Dagger Provider. create
 * and the constructor only store the provider, while injectMembers fetches an instance on each
 * call and passes it to injectMHelper. injectMHelper writes the package-private mHelper field
 * directly, so both classes must stay in one package and the field must not become private.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalendarEditLessonPlanViewModel_MembersInjector implements MembersInjector<CalendarEditLessonPlanViewModel> {
    private final Provider<ServiceHelper> mHelperProvider;

    public CalendarEditLessonPlanViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
        this.mHelperProvider = mHelperProvider;
    }

    public static MembersInjector<CalendarEditLessonPlanViewModel> create(Provider<ServiceHelper> mHelperProvider) {
        return new CalendarEditLessonPlanViewModel_MembersInjector(mHelperProvider);
    }

    @Override
    public void injectMembers(CalendarEditLessonPlanViewModel instance) {
        injectMHelper(instance, mHelperProvider.get());
    }

    public static void injectMHelper(CalendarEditLessonPlanViewModel instance, ServiceHelper mHelper) {
        instance.mHelper = mHelper;
    }
}
