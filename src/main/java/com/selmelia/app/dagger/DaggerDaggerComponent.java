/*
 * Wires the object graph through a Builder, five caching providers and one inject method per
 * target type. The Builder collects the two modules, initialize chains the providers, and each
 * inject method copies provider results into one target's fields. Data runs from DaggerMainModule
 * to an Application provider, then to an OkHttpClient.Builder, a Retrofit and finally a
 * RestClient, while the ServiceHelper provider stands alone. Every provider is wrapped in
 * DoubleCheck, so nothing is built until first requested, and one component then hands the same
 * ServiceHelper and RestClient to every target it injects. Calls must go builder(), module
 * setters, build(), then inject.
 */
package com.selmelia.app.dagger;

import android.app.Application;

import com.selmelia.app.App;
import com.selmelia.app.App_MembersInjector;
import com.selmelia.app.fcm.FCMRegistrationService;
import com.selmelia.app.fcm.FCMRegistrationService_MembersInjector;
import com.selmelia.app.rest.NetworkModule;
import com.selmelia.app.rest.NetworkModule_ProvideBuilderFactory;
import com.selmelia.app.rest.NetworkModule_ProvideRestClientFactory;
import com.selmelia.app.rest.NetworkModule_ProvideRetrofitFactory;
import com.selmelia.app.rest.NetworkModule_ProvideServiceHelperFactory;
import com.selmelia.app.rest.RestClient;
import com.selmelia.app.rest.RestService;
import com.selmelia.app.rest.RestService_MembersInjector;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.DeviceUpdateActivity;
import com.selmelia.app.ui.activity.DeviceUpdateActivity_MembersInjector;
import com.selmelia.app.ui.activity.account.SplashActivity;
import com.selmelia.app.ui.activity.account.SplashActivity_MembersInjector;
import com.selmelia.app.ui.activity.budget.BudgetDashboardActivity;
import com.selmelia.app.ui.activity.budget.BudgetDashboardActivity_MembersInjector;
import com.selmelia.app.ui.activity.chores.Chores_Detail;
import com.selmelia.app.ui.activity.chores.Chores_Detail_MembersInjector;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity_MembersInjector;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseActivity_MembersInjector;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowFilesFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowFilesFragment_MembersInjector;
import com.selmelia.app.ui.viewmodel.AddStudentViewModel;
import com.selmelia.app.ui.viewmodel.AddStudentViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.ui.viewmodel.BookListModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.BudgetViewModel;
import com.selmelia.app.ui.viewmodel.BudgetViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.CalendarEditLessonPlanViewModel;
import com.selmelia.app.ui.viewmodel.CalendarEditLessonPlanViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.CalendarLessonPlanViewModel;
import com.selmelia.app.ui.viewmodel.CalendarLessonPlanViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.CalendarViewModel;
import com.selmelia.app.ui.viewmodel.CalendarViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.ChoresViewModel;
import com.selmelia.app.ui.viewmodel.ChoresViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.CreateAppointmentViewModel;
import com.selmelia.app.ui.viewmodel.CreateAppointmentViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.CreateLessonPlanViewModel;
import com.selmelia.app.ui.viewmodel.CreateLessonPlanViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.DashboardViewModel;
import com.selmelia.app.ui.viewmodel.DashboardViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.EditLessonPlanViewModel;
import com.selmelia.app.ui.viewmodel.EditLessonPlanViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.ForgotPasswordViewModel;
import com.selmelia.app.ui.viewmodel.ForgotPasswordViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.InviteFriendsViewModel;
import com.selmelia.app.ui.viewmodel.InviteFriendsViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.LessonAssignNewViewModel;
import com.selmelia.app.ui.viewmodel.LessonAssignNewViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.LessonAssignViewModel;
import com.selmelia.app.ui.viewmodel.LessonAssignViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.LessonPlanViewModel;
import com.selmelia.app.ui.viewmodel.LessonPlanViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.LessonSelectDayViewModel;
import com.selmelia.app.ui.viewmodel.LessonSelectDayViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.NotificationViewModel;
import com.selmelia.app.ui.viewmodel.NotificationViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.ProfileViewModel;
import com.selmelia.app.ui.viewmodel.ProfileViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.SignInViewModel;
import com.selmelia.app.ui.viewmodel.SignInViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.SignUpViewModel;
import com.selmelia.app.ui.viewmodel.SignUpViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.SocialSignUpViewModel;
import com.selmelia.app.ui.viewmodel.SocialSignUpViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.StudentEnrollmentViewModel;
import com.selmelia.app.ui.viewmodel.StudentEnrollmentViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.StudentProfileViewModel;
import com.selmelia.app.ui.viewmodel.StudentProfileViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.TodoViewModel;
import com.selmelia.app.ui.viewmodel.TodoViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.ViewLessonPlanViewModel;
import com.selmelia.app.ui.viewmodel.ViewLessonPlanViewModel_MembersInjector;
import com.selmelia.app.ui.viewmodel.ViewLessonViewModel;
import com.selmelia.app.ui.viewmodel.ViewLessonViewModel_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Implements every inject overload of DaggerComponent. The five provider fields are its only
 * state, and each is written once, in initialize, before any inject call can run.
 */
public final class DaggerDaggerComponent implements DaggerComponent {
  /**
   * Yields the Application from DaggerMainModule; it is the root of the network chain and is read
   * only by provideBuilderProvider.
   */
  private Provider<Application> provideApplicationProvider;

  /**
   * Cached OkHttpClient.Builder made by NetworkModule from the Application; only the Retrofit
   * factory reads it, and no target receives it directly.
   */
  private Provider<OkHttpClient.Builder> provideBuilderProvider;

  /**
   * Cached Retrofit built from the OkHttpClient.Builder; its only consumer is the RestClient
   * factory.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * Cached RestClient built from Retrofit; it is the single RestClient given to every target that
   * has an mRestClient member.
   */
  private Provider<RestClient> provideRestClientProvider;

  /**
   * Cached ServiceHelper made from NetworkModule alone, independent of the Application chain; most
   * inject helpers use it.
   */
  private Provider<ServiceHelper> provideServiceHelperProvider;

  /**
   * Private, so a component only comes from Builder.build, which has already ensured that both
   * modules are set.
   */
  private DaggerDaggerComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Starts the fluent chain with a Builder that holds no modules yet.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order follows the dependencies. Each provider must be assigned before it is passed to the
   * next factory, or that factory would hold a null provider and fail on its first get().
   * DoubleCheck makes each provider compute its value once, on the first get(), and return that
   * same object afterwards. So nothing is created here; the method only links factories.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Wrapping in DoubleCheck means DaggerMainModule's provide step runs at most once per
    // component.
    this.provideApplicationProvider =
        DoubleCheck.provider(DaggerMainModule_ProvideApplicationFactory.create(builder.daggerMainModule));
    // Needs the Application provider assigned just above.
    this.provideBuilderProvider =
        DoubleCheck.provider(NetworkModule_ProvideBuilderFactory.create(builder.networkModule, provideApplicationProvider));
    // Takes the OkHttpClient.Builder provider assigned just above, so it too must come after it.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideRetrofitFactory.create(builder.networkModule, provideBuilderProvider));
    // Last link of the chain. The first request for the RestClient builds the Application, the
    // OkHttpClient.Builder and the Retrofit in turn, each exactly once.
    this.provideRestClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideRestClientFactory.create(builder.networkModule, provideRetrofitProvider));
    // Depends only on the module, so its place in this method does not matter.
    this.provideServiceHelperProvider =
        DoubleCheck.provider(NetworkModule_ProvideServiceHelperFactory.create(builder.networkModule));
  }

  /**
   * Each public inject overload delegates to a private helper that writes the target's fields; the
   * helper's return value is not used here.
   */
  @Override
  public void inject(RestService service) {
    injectRestService(service);
  }

  /**
   * Like most overloads below, only the ServiceHelper goes in. The first such call on this
   * component creates it, and later calls reuse it.
   */
  @Override
  public void inject(SignInViewModel signinViewModel) {
    injectSignInViewModel(signinViewModel);
  }

  @Override
  public void inject(SignUpViewModel signupViewModel) {
    injectSignUpViewModel(signupViewModel);
  }

  @Override
  public void inject(StudentEnrollmentViewModel studentEnrollmentViewModel) {
    injectStudentEnrollmentViewModel(studentEnrollmentViewModel);
  }

  @Override
  public void inject(AddStudentViewModel addStudentViewModel) {
    injectAddStudentViewModel(addStudentViewModel);
  }

  @Override
  public void inject(SocialSignUpViewModel socialSignUpViewModel) {
    injectSocialSignUpViewModel(socialSignUpViewModel);
  }

  @Override
  public void inject(StudentProfileViewModel studentProfileViewModel) {
    injectStudentProfileViewModel(studentProfileViewModel);
  }

  @Override
  public void inject(LessonPlanViewModel lessonPlanViewModel) {
    injectLessonPlanViewModel(lessonPlanViewModel);
  }

  @Override
  public void inject(ViewLessonViewModel viewActivityViewModel) {
    injectViewLessonViewModel(viewActivityViewModel);
  }

  @Override
  public void inject(LessonSelectDayViewModel lessonSelectDayViewModel) {
    injectLessonSelectDayViewModel(lessonSelectDayViewModel);
  }

  @Override
  public void inject(LessonAssignViewModel lessonAssignViewModel) {
    injectLessonAssignViewModel(lessonAssignViewModel);
  }

  @Override
  public void inject(ForgotPasswordViewModel forgotPasswordViewModel) {
    injectForgotPasswordViewModel(forgotPasswordViewModel);
  }

  @Override
  public void inject(CreateLessonPlanViewModel createLessonPlanViewModel) {
    injectCreateLessonPlanViewModel(createLessonPlanViewModel);
  }

  @Override
  public void inject(LessonAssignNewViewModel lessonAssignNewViewModel) {
    injectLessonAssignNewViewModel(lessonAssignNewViewModel);
  }

  @Override
  public void inject(EditLessonPlanViewModel editLessonPlanViewModel) {
    injectEditLessonPlanViewModel(editLessonPlanViewModel);
  }

  @Override
  public void inject(CreateAppointmentViewModel createAppointmentViewModel) {
    injectCreateAppointmentViewModel(createAppointmentViewModel);
  }

  @Override
  public void inject(CalendarViewModel calendarViewModel) {
    injectCalendarViewModel(calendarViewModel);
  }

  @Override
  public void inject(TodoViewModel todoViewModel) {
    injectTodoViewModel(todoViewModel);
  }

  @Override
  public void inject(ProfileViewModel profileViewModel) {
    injectProfileViewModel(profileViewModel);
  }

  @Override
  public void inject(DashboardViewModel dashboardViewModel) {
    injectDashboardViewModel(dashboardViewModel);
  }

  @Override
  public void inject(ViewLessonPlanViewModel viewLessonPlanViewModel) {
    injectViewLessonPlanViewModel(viewLessonPlanViewModel);
  }

  @Override
  public void inject(InviteFriendsViewModel inviteFriendsViewModel) {
    injectInviteFriendsViewModel(inviteFriendsViewModel);
  }

  @Override
  public void inject(CalendarLessonPlanViewModel calendarLessonPlanViewModel) {
    injectCalendarLessonPlanViewModel(calendarLessonPlanViewModel);
  }

  @Override
  public void inject(CalendarEditLessonPlanViewModel calendarEditLessonPlanViewModel) {
    injectCalendarEditLessonPlanViewModel(calendarEditLessonPlanViewModel);
  }

  @Override
  public void inject(FCMRegistrationService fcmRegistrationService) {
    injectFCMRegistrationService(fcmRegistrationService);
  }

  @Override
  public void inject(NotificationViewModel notificationViewModel) {
    injectNotificationViewModel(notificationViewModel);
  }

  @Override
  public void inject(BudgetViewModel budgetViewModel) {
    injectBudgetViewModel(budgetViewModel);
  }

  @Override
  public void inject(DeviceUpdateActivity deviceUpdateActivity) {
    injectDeviceUpdateActivity(deviceUpdateActivity);
  }

  /**
   * BaseActivity gets only the helper. The activities with their own overloads further down, such
   * as BudgetDashboardActivity, also get mHelper through BaseActivity's injector.
   */
  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  @Override
  public void inject(BudgetDashboardActivity budgetDashboardActivity) {
    injectBudgetDashboardActivity(budgetDashboardActivity);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  @Override
  public void inject(ShowFilesFragment showFilesFragment) {
    injectShowFilesFragment(showFilesFragment);
  }

  /**
   * The App gets only the RestClient, not the ServiceHelper.
   */
  @Override
  public void inject(App application) {
    injectApp(application);
  }

  @Override
  public void inject(BookListModel bookListModel) {
    injectBookListModel(bookListModel);
  }

  @Override
  public void inject(ViewLessonPlanActivity viewLessonPlanActivity) {
    injectViewLessonPlanActivity(viewLessonPlanActivity);
  }

  @Override
  public void inject(ChoresViewModel choresViewModel) {
    injectChoresViewModel(choresViewModel);
  }

  @Override
  public void inject(Chores_Detail chores_Detail) {
    injectChores_Detail(chores_Detail);
  }

  /**
   * Worked trace: on a fresh component, the first call here runs the Application,
   * OkHttpClient.Builder, Retrofit and RestClient factories once each. A second RestService then
   * gets the identical RestClient, and no factory runs again.
   */
  private RestService injectRestService(RestService instance) {
    RestService_MembersInjector.injectMRestClient(instance, provideRestClientProvider.get());
    return instance;
  }

  /**
   * Pattern shared by most helpers: fetch the cached ServiceHelper, pass it to the target's
   * mHelper injector, then return the same instance.
   */
  private SignInViewModel injectSignInViewModel(SignInViewModel instance) {
    SignInViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private SignUpViewModel injectSignUpViewModel(SignUpViewModel instance) {
    SignUpViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private StudentEnrollmentViewModel injectStudentEnrollmentViewModel(
      StudentEnrollmentViewModel instance) {
    StudentEnrollmentViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private AddStudentViewModel injectAddStudentViewModel(AddStudentViewModel instance) {
    AddStudentViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private SocialSignUpViewModel injectSocialSignUpViewModel(SocialSignUpViewModel instance) {
    SocialSignUpViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private StudentProfileViewModel injectStudentProfileViewModel(StudentProfileViewModel instance) {
    StudentProfileViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private LessonPlanViewModel injectLessonPlanViewModel(LessonPlanViewModel instance) {
    LessonPlanViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private ViewLessonViewModel injectViewLessonViewModel(ViewLessonViewModel instance) {
    ViewLessonViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private LessonSelectDayViewModel injectLessonSelectDayViewModel(LessonSelectDayViewModel instance) {
    LessonSelectDayViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private LessonAssignViewModel injectLessonAssignViewModel(LessonAssignViewModel instance) {
    LessonAssignViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private ForgotPasswordViewModel injectForgotPasswordViewModel(ForgotPasswordViewModel instance) {
    ForgotPasswordViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private CreateLessonPlanViewModel injectCreateLessonPlanViewModel(
      CreateLessonPlanViewModel instance) {
    CreateLessonPlanViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private LessonAssignNewViewModel injectLessonAssignNewViewModel(
      LessonAssignNewViewModel instance) {
    LessonAssignNewViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private EditLessonPlanViewModel injectEditLessonPlanViewModel(EditLessonPlanViewModel instance) {
    EditLessonPlanViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private CreateAppointmentViewModel injectCreateAppointmentViewModel(
      CreateAppointmentViewModel instance) {
    // The only view model that takes both services. The helper is written first and the RestClient
    // second; the two writes do not depend on each other.
    CreateAppointmentViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    CreateAppointmentViewModel_MembersInjector.injectMRestClient(instance, provideRestClientProvider.get());
    return instance;
  }

  private CalendarViewModel injectCalendarViewModel(CalendarViewModel instance) {
    CalendarViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private TodoViewModel injectTodoViewModel(TodoViewModel instance) {
    TodoViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private ProfileViewModel injectProfileViewModel(ProfileViewModel instance) {
    ProfileViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private DashboardViewModel injectDashboardViewModel(DashboardViewModel instance) {
    DashboardViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private ViewLessonPlanViewModel injectViewLessonPlanViewModel(ViewLessonPlanViewModel instance) {
    ViewLessonPlanViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private InviteFriendsViewModel injectInviteFriendsViewModel(InviteFriendsViewModel instance) {
    InviteFriendsViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private CalendarLessonPlanViewModel injectCalendarLessonPlanViewModel(
      CalendarLessonPlanViewModel instance) {
    CalendarLessonPlanViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private CalendarEditLessonPlanViewModel injectCalendarEditLessonPlanViewModel(
      CalendarEditLessonPlanViewModel instance) {
    CalendarEditLessonPlanViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  /**
   * The FCM service receives the shared helper exactly as the view models do.
   */
  private FCMRegistrationService injectFCMRegistrationService(FCMRegistrationService instance) {
    FCMRegistrationService_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private NotificationViewModel injectNotificationViewModel(NotificationViewModel instance) {
    NotificationViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private BudgetViewModel injectBudgetViewModel(BudgetViewModel instance) {
    BudgetViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  /**
   * Writes mHelper through DeviceUpdateActivity's own injector, not through BaseActivity's as the
   * three two-step activities below do.
   */
  private DeviceUpdateActivity injectDeviceUpdateActivity(DeviceUpdateActivity instance) {
    DeviceUpdateActivity_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private BudgetDashboardActivity injectBudgetDashboardActivity(BudgetDashboardActivity instance) {
    // Fills the mHelper member handled by BaseActivity_MembersInjector, so this activity needs no
    // separate inject(BaseActivity) call.
    BaseActivity_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    // Then the activity's own RestClient member, the same shared RestClient.
    BudgetDashboardActivity_MembersInjector.injectMRestClient(instance, provideRestClientProvider.get());
    return instance;
  }

  /**
   * SplashActivity, like DeviceUpdateActivity, gets mHelper through its own injector.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private ShowFilesFragment injectShowFilesFragment(ShowFilesFragment instance) {
    // The fragment receives only the RestClient, no ServiceHelper.
    ShowFilesFragment_MembersInjector.injectMRestClient(instance, provideRestClientProvider.get());
    return instance;
  }

  private App injectApp(App instance) {
    App_MembersInjector.injectMRestClient(instance, provideRestClientProvider.get());
    return instance;
  }

  private BookListModel injectBookListModel(BookListModel instance) {
    // Uses injectServiceHelper rather than injectMHelper, but the value is the same shared
    // ServiceHelper that every other target gets.
    BookListModel_MembersInjector.injectServiceHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private ViewLessonPlanActivity injectViewLessonPlanActivity(ViewLessonPlanActivity instance) {
    // Same two-step form as BudgetDashboardActivity: BaseActivity's helper first, then this
    // activity's RestClient.
    BaseActivity_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    ViewLessonPlanActivity_MembersInjector.injectMRestClient(instance, provideRestClientProvider.get());
    return instance;
  }

  private ChoresViewModel injectChoresViewModel(ChoresViewModel instance) {
    ChoresViewModel_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    return instance;
  }

  private Chores_Detail injectChores_Detail(Chores_Detail instance) {
    // Chores_Detail follows the same two steps: BaseActivity's helper, then its own RestClient.
    BaseActivity_MembersInjector.injectMHelper(instance, provideServiceHelperProvider.get());
    Chores_Detail_MembersInjector.injectMRestClient(instance, provideRestClientProvider.get());
    return instance;
  }

  /**
   * Holds the modules until construction; build() requires DaggerMainModule and gives
   * NetworkModule a default.
   */
  public static final class Builder {
    private DaggerMainModule daggerMainModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    /**
     * Checks the modules, then hands itself to the private constructor, whose initialize reads
     * both fields.
     */
    public DaggerComponent build() {
      // A missing DaggerMainModule fails at once with an IllegalStateException naming the module
      // class, before any provider is linked.
      if (daggerMainModule == null) {
        throw new IllegalStateException(DaggerMainModule.class.getCanonicalName() + " must be set");
      }
      // NetworkModule has a no-argument constructor, so an unset one is created here instead of
      // failing.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerDaggerComponent(this);
    }

    /**
     * Null is rejected here by checkNotNull, so build() never sees a module that was explicitly
     * set to null.
     */
    public Builder daggerMainModule(DaggerMainModule daggerMainModule) {
      this.daggerMainModule = Preconditions.checkNotNull(daggerMainModule);
      return this;
    }

    /**
     * Same null check; calling this setter twice simply replaces the earlier module.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
