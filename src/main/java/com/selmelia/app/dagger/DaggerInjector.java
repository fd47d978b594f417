/*
 * Lists the objects that the dependency graph can fill after they are created: the application, a
 * REST service, several activities, a fragment, an FCM service and many view models. Each overload
 * is a Dagger members-injection method, so an implementation sets the @Inject fields of the
 * argument rather than constructing it. A caller passes itself in, as FCMRegistrationService does
 * through App.component(), and must do so before reading any injected field.
 */
package com.selmelia.app.dagger;

import com.selmelia.app.App;
import com.selmelia.app.fcm.FCMRegistrationService;
import com.selmelia.app.rest.RestService;
import com.selmelia.app.ui.activity.DeviceUpdateActivity;
import com.selmelia.app.ui.activity.account.SplashActivity;
import com.selmelia.app.ui.activity.budget.BudgetDashboardActivity;
import com.selmelia.app.ui.activity.chores.Chores_Detail;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowFilesFragment;
import com.selmelia.app.ui.viewmodel.AddStudentViewModel;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.ui.viewmodel.BudgetViewModel;
import com.selmelia.app.ui.viewmodel.CalendarEditLessonPlanViewModel;
import com.selmelia.app.ui.viewmodel.CalendarLessonPlanViewModel;
import com.selmelia.app.ui.viewmodel.CalendarViewModel;
import com.selmelia.app.ui.viewmodel.ChoresViewModel;
import com.selmelia.app.ui.viewmodel.CreateAppointmentViewModel;
import com.selmelia.app.ui.viewmodel.CreateLessonPlanViewModel;
import com.selmelia.app.ui.viewmodel.DashboardViewModel;
import com.selmelia.app.ui.viewmodel.EditLessonPlanViewModel;
import com.selmelia.app.ui.viewmodel.ForgotPasswordViewModel;
import com.selmelia.app.ui.viewmodel.InviteFriendsViewModel;
import com.selmelia.app.ui.viewmodel.LessonAssignNewViewModel;
import com.selmelia.app.ui.viewmodel.LessonAssignViewModel;
import com.selmelia.app.ui.viewmodel.LessonPlanViewModel;
import com.selmelia.app.ui.viewmodel.LessonSelectDayViewModel;
import com.selmelia.app.ui.viewmodel.NotificationViewModel;
import com.selmelia.app.ui.viewmodel.ProfileViewModel;
import com.selmelia.app.ui.viewmodel.SignInViewModel;
import com.selmelia.app.ui.viewmodel.SignUpViewModel;
import com.selmelia.app.ui.viewmodel.SocialSignUpViewModel;
import com.selmelia.app.ui.viewmodel.StudentEnrollmentViewModel;
import com.selmelia.app.ui.viewmodel.StudentProfileViewModel;
import com.selmelia.app.ui.viewmodel.TodoViewModel;
import com.selmelia.app.ui.viewmodel.ViewLessonPlanViewModel;
import com.selmelia.app.ui.viewmodel.ViewLessonViewModel;

public interface DaggerInjector {
    /**
     * The application object is injected instead of constructed because Android creates it and
     * Dagger cannot call its constructor.
     */
    void inject(App app);

    void inject(RestService restService);

    void inject(DeviceUpdateActivity mActivity);

    void inject(SplashActivity mActivity);

    void inject(BudgetDashboardActivity mActivity);

    void inject(Chores_Detail mActivity);

    void inject(ViewLessonPlanActivity mActivity);

    /**
     * A subclass without its own overload can still use this one, but it only receives the fields
     * declared on BaseActivity.
     */
    void inject(BaseActivity mActivity);

    /**
     * FCMRegistrationService calls this from onHandleIntent before registerGCM, which reads the
     * injected ServiceHelper. FCMRegistrationService_MembersInjector shows the field assignment
     * that results.
     */
    void inject(FCMRegistrationService service);

    void inject(ShowFilesFragment mActivity);

    /**
     * Dagger injects the view models from here on instead of constructing them, so each one must
     * pass itself to the matching overload before it uses any injected field.
     */
    void inject(AddStudentViewModel addStudentViewModel);

    void inject(BookListModel bookListViewModel);

    void inject(BudgetViewModel budgetViewModel);

    void inject(CalendarEditLessonPlanViewModel calendarEditLessonPlanViewModel);

    void inject(CalendarLessonPlanViewModel calendarLessonPlanViewModel);

    void inject(CalendarViewModel calendarViewModel);

    void inject(ChoresViewModel choresViewModel);

    void inject(CreateAppointmentViewModel createAppointmentViewModel);

    void inject(CreateLessonPlanViewModel createLessonPlanViewModel);

    void inject(DashboardViewModel dashboardViewModel);

    void inject(EditLessonPlanViewModel editLessonPlanViewModel);

    void inject(ForgotPasswordViewModel forgotPasswordViewModel);

    void inject(InviteFriendsViewModel inviteFriendsViewModel);

    void inject(LessonAssignNewViewModel lessonAssignNewViewModel);

    void inject(LessonAssignViewModel lessonAssignViewModel);

    void inject(LessonPlanViewModel lessonPlanViewModel);

    void inject(LessonSelectDayViewModel lessonSelectDayViewModel);

    void inject(NotificationViewModel notificationViewModel);

    void inject(ProfileViewModel profileViewModel);

    void inject(SignInViewModel signInViewModel);

    void inject(SignUpViewModel signUpViewModel);

    void inject(SocialSignUpViewModel socialSignUpViewModel);

    void inject(StudentEnrollmentViewModel studentEnrollmentViewModel);

    void inject(StudentProfileViewModel studentProfileViewModel);

    void inject(TodoViewModel todoViewModel);

    void inject(ViewLessonPlanViewModel viewLessonPlanViewModel);

    void inject(ViewLessonViewModel viewLessonViewModel);
}
