/*
 * Assigns the injected ServiceHelper to a CalendarLessonPlanViewModel. The stored Provider is
 * queried once per injectMembers call. injectMHelper writes the package-private mHelper field
 * directly, so this class must stay in the same package and that field must stay non-private.
 */
package com.selmelia.app.ui.viewmodel;

import com.selmelia.app.rest.ServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalendarLessonPlanViewModel_MembersInjector implements MembersInjector<CalendarLessonPlanViewModel> {
    private final Provider<ServiceHelper> mHelperProvider;

    public CalendarLessonPlanViewModel_MembersInjector(Provider<ServiceHelper> mHelperProvider) {
        this.mHelperProvider = mHelperProvider;
    }

    public static MembersInjector<CalendarLessonPlanViewModel> create(Provider<ServiceHelper> mHelperProvider) {
        return new CalendarLessonPlanViewModel_MembersInjector(mHelperProvider);
    }

    @Override
    public void injectMembers(CalendarLessonPlanViewModel instance) {
        injectMHelper(instance, mHelperProvider.get());
    }

    public static void injectMHelper(CalendarLessonPlanViewModel instance, ServiceHelper mHelper) {
        instance.mHelper = mHelper;
    }
}
