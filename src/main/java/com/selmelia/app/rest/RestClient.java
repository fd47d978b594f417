/*
 * Declares the app's HTTP API as a Retrofit service interface. Each annotated method maps to one
 * server endpoint, and Retrofit builds the implementation at runtime, turning arguments into path
 * segments, query parameters, JSON bodies or multipart parts. Every method returns an unexecuted
 * Call whose reply is read into a ServerResponse wrapper, typed by its generic argument where one
 * is given. Relative paths resolve against the base URL of the Retrofit instance that creates this
 * interface, and that instance's converter serializes bodies. A Call runs once through execute or
 * enqueue, so a retry needs clone.
 */
package com.selmelia.app.rest;

import com.selmelia.app.model.AddExpense;
import com.selmelia.app.model.AddStudent;
import com.selmelia.app.model.AddStudents;
import com.selmelia.app.model.AssignLesson;
import com.selmelia.app.model.AssignStudent;
import com.selmelia.app.model.Budget;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.CategoryID;
import com.selmelia.app.model.CourseData;
import com.selmelia.app.model.CreateAppointmentResponse;
import com.selmelia.app.model.CreateAssignment;
import com.selmelia.app.model.DeleteTransaction;
import com.selmelia.app.model.DeviceUpdate;
import com.selmelia.app.model.Drag_order;
import com.selmelia.app.model.EditAppointment;
import com.selmelia.app.model.EditLessonPlan;
import com.selmelia.app.model.EnterGradeDao;
import com.selmelia.app.model.Grade;
import com.selmelia.app.model.Grading;
import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.model.LessonListingResponse;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.model.LessonPlanList;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.LocationEntries;
import com.selmelia.app.model.LoginResponse;
import com.selmelia.app.model.MarkPresence;
import com.selmelia.app.model.MarkPresentResponse;
import com.selmelia.app.model.NotificationsResponse;
import com.selmelia.app.model.Profile;
import com.selmelia.app.model.RespAssignment;
import com.selmelia.app.model.ServerRequest;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.StudentPermissionData;
import com.selmelia.app.model.StudentView;
import com.selmelia.app.model.ToDoCategory;
import com.selmelia.app.model.Todo;
import com.selmelia.app.model.TransactionRespose;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.UserInfo;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.ViewGrade;
import com.selmelia.app.model.chat.Chat;
import com.selmelia.app.model.chores.ChoreData;
import com.selmelia.app.model.chores.ChoreDetailModel;
import com.selmelia.app.model.inviteFriends.InviteFriendRequest;
import com.selmelia.app.model.lesson.Course_List;
import com.selmelia.app.model.lesson.GetLessonNameList;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.mybooks.BookResponse;
import com.selmelia.app.model.mybooks.BookShelfCategory;
import com.selmelia.app.model.mybooks.BookStatusStudentModel;
import com.selmelia.app.model.mybooks.StudentBookAssign;
import com.selmelia.app.model.payment.InAppPurchasePlanModel;
import com.selmelia.app.model.payment.PaymentPlanModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RestClient {

    @POST("users/login")
    Call<ServerResponse<LoginResponse>> login(
            @Body ServerRequest data);

    /**
     * The token becomes a path segment, and Retrofit percent-encodes it, so characters such as
     * spaces are sent escaped. The map is sent as the request body.
     */
    @POST("users/logout/{subscriptionToken}")
    Call<ServerResponse> logout(@Path("subscriptionToken") String subscriptionToken, @Body HashMap<String, String> data);

    /**
     * Takes the same request wrapper and reads the same LoginResponse payload as login; only the
     * endpoint differs.
     */
    @POST("users/add")
    Call<ServerResponse<LoginResponse>> register(
            @Body ServerRequest data);

    /**
     * limit and skip are primitive ints, so they are always sent; limit=20 and skip=40 give
     * indexLite?limit=20&skip=40. The Boolean is boxed, and null drops fetchArchiveLessons from
     * the URL instead of sending false.
     */
    @GET("lessons/indexLite")
    Call<ServerResponse<LessonListingResponse>> getLessonPlans(
            @Query("limit") int limit,
            @Query("skip") int skip,
            @Query("fetchArchiveLessons") Boolean boolan);

    /**
     * The timezone value is fixed in the path, so unlike createAppointment this method takes no
     * timezone argument.
     */
    @POST("lessons/add?timezone=300")
    Call<ServerResponse<LessonPlanView>> addLessonPlan(@Body ServerRequest data);

    /**
     * The lesson id fills the placeholder named after the endpoint, so lessonID 7 gives
     * lessons/addAssignmentToLesson/7?timezone=300, with the request as the body.
     */
    @POST("lessons/addAssignmentToLesson/{addAssignmentToLesson}?timezone=300")
    Call<ServerResponse> addLessonPlanForOldLesson(@Body ServerRequest data, @Path("addAssignmentToLesson") int lessonID);

    /**
     * With encoded=true, Retrofit inserts the country value without percent-encoding it, so the
     * caller must pass it already encoded. A raw space or ampersand would corrupt the query
     * string.
     */
    @GET("locations")
    Call<ServerResponse<LocationEntries>> getState(@Query(value="country",encoded=true)String countryID);

    /**
     * Uses the same endpoint as getState but encodes each value normally. Retrofit omits a query
     * parameter whose value is null, so null state and type reduce this to a country-only query.
     */
    @GET("locations")
    Call<ServerResponse<LocationEntries>> getCity(@Query("country")String countryID, @Query("state")String stateID, @Query("type")String type);

    @GET("appointments/index")
    Call<ServerResponse<CreateAppointmentResponse>> indexAppointment();

    /**
     * The user id goes in the path and the ServerRequest is the body. The reply is read as
     * Profile, the same type viewProfile returns.
     */
    @POST("users/edit/{id}")
    Call<ServerResponse<Profile>> editProfile(@Path("id") int id, @Body ServerRequest serverRequest);

    @GET("users/view/{id}")
    Call<ServerResponse<Profile>> viewProfile(@Path("id") int id);

    /**
     * The appointment model serves both as request body and as response type. timezone is a String
     * query value and is left out when null.
     */
    @POST("appointments/add")
    Call<ServerResponse<CreateAppointmentResponse>> createAppointment(
            @Body CreateAppointmentResponse data,
            @Query("timezone") String timeZone);

    /**
     * Removes one occurrence. The primitive occurrenceId is always sent, while a null
     * deleteOccurrence or timezone is omitted. deleteFutureAppointment uses a different endpoint
     * and takes no occurrence.
     */
    @DELETE("appointments/deleteAppointmentOccurance/{appointmentId}")
    Call<ServerResponse<CreateAppointmentResponse>> deleteAppointment(
            @Path("appointmentId") int appointmentId,
            @Query("occurrenceId") int occurence,
            @Query("deleteOccurrence") Boolean deleteOccurrence,
            @Query("timezone") String timezone);

    /**
     * Both ids are primitive, so the occurrence is always part of the query, even when it is zero.
     */
    @GET("appointments/view/{appointmentId}")
    Call<ServerResponse<CreateAppointmentResponse>> viewAppointment(
            @Path("appointmentId") int appointmentId,
            @Query("occurrenceId") int occurrenceId,
            @Query("timezone") String timezone);

    /**
     * editType, occurrenceId and timezone become query values while the appointment travels as the
     * body. The reply is read as EditAppointment, not as the type that was sent.
     */
    @POST("appointments/edit/{id}")
    Call<ServerResponse<EditAppointment>> editAppointment(
            @Path("id") int id
            , @Query("editType") String editType
            , @Query("occurrenceId") int occurrenceId
            , @Query("timezone") String timezone
            , @Body CreateAppointmentResponse data);

    @GET("todos/getAll")
    Call<ServerResponse<List<ToDoCategory>>> getTodo();

    @POST("todos/markComplete/{id}")
    Call<ServerResponse<Todo>> completeTodo(@Path("id") int id);

    @DELETE("todos/removeCategory/{id}")
    Call<ServerResponse> deleteTodoCategory(@Path("id") int id);

    @DELETE("todos/remove/{id}")
    Call<ServerResponse<List<Todo>>> deleteTodo(@Path("id") int id);

    @GET("lessons/view/{lessonID}")
    Call<ServerResponse<LessonPlanView>> viewLessons(@Path("lessonID") int id);

    @POST("todos/editCategory")
    Call<ServerResponse> editTodoCategory(@Body ToDoCategory data);

    @POST("todos/add")
    Call<ServerResponse<Todo>> addTodo(@Body HashMap<String, Todo> todo);

    @POST("todos/edit")
    Call<ServerResponse<Todo>> editTodo(@Body Todo data);

    @POST("todos/addCategory")
    Call<ServerResponse<ToDoCategory>> addTodoCategory(@Body ToDoCategory data);

    /**
     * The whole appointment model is the body. The path id selects the appointment, and timezone
     * is an optional query value.
     */
    @POST("appointments/updateAttendees/{id}")
    Call<ServerResponse> addAttendeeEvent(@Path("id") int id, @Body CreateAppointmentResponse data, @Query("timezone") String timeZone);

    /**
     * With untyped map bodies like this one, the converter serializes each value by its runtime
     * type, and the compiler checks neither keys nor value types.
     */
    @POST("lessons/copyLesson")
    Call<ServerResponse<LessonPlanView>> copyLessonPlan(@Body HashMap<String, Object> data);

    /**
     * The map becomes a flat JSON object of string pairs; the event id goes in the path.
     */
    @POST("appointments/status/{id}")
    Call<ServerResponse> eventRsvpRespond(
            @Path("id") int eventId
            , @Body HashMap<String, String> status
            , @Query("timezone") String timeZone);

    /**
     * appType is a String query value, and passing null drops it from the URL.
     */
    @GET("notifications/index/{id}")
    Call<ServerResponse<NotificationsResponse>> getNotifications(
            @Path("id") int userId
            , @Query("appType") String appType);

    /**
     * The lesson id is a String here, while viewLessons takes an int. change=false is fixed in the
     * path.
     */
    @POST("lessons/edit/{lessonID}?change=false")
    Call<ServerResponse<LessonPlanView>> editLessonPlan(@Path("lessonID") String id, @Body EditLessonPlan data);

    /**
     * A null isReadAll omits markAllRead from the request entirely.
     */
    @GET("notifications/markRead/{id}")
    Call<ServerResponse<NotificationsResponse>> readNotifications(
            @Path("id") int userId
            , @Query("markAllRead") Boolean isReadAll);

    @POST("userPayments/addPayment")
    Call<ServerResponse<PaymentPlanModel>> addPayment(@Body ServerRequest data);

    /**
     * The fixed deviceType=IOS stays in the URL, and startDate, endDate and timezone are appended
     * after it. The date strings are sent exactly as given; nothing here formats them.
     */
    @GET("calendars?deviceType=IOS")
    Call<ServerResponse<List<CalenderDao>>> calenderData(@Query("startDate") String startData,
                                                         @Query("endDate") String endData,@Query("timezone") String timezone);

    //STUDENTS
    @GET("students/index")
    Call<ServerResponse<List<Student>>> getStudent();

    /**
     * The action segment is a string the caller supplies, so addStudent("add", req) posts to
     * students/add. editStudent and deleteStudent fill two placeholders the same way: ("edit",
     * "12") gives students/edit/12.
     */
    @POST("students/{add}")
    Call<ServerResponse<AddStudent>> addStudent(@Path("add") String add, @Body ServerRequest serverRequest);

    @POST("students/{edit}/{studentID}")
    Call<ServerResponse<AddStudent>> editStudent(@Path("edit") String edit, @Path("studentID") String studentID, @Body ServerRequest serverRequest);

    /**
     * Unlike editStudent, the action here is fixed as editUser, and the payload is read as
     * AddStudents.
     */
    @POST("students/editUser/{studentID}")
    Call<ServerResponse<AddStudents>> editStudentHELPER(@Path("studentID") String studentID, @Body ServerRequest serverRequest);

    @DELETE("students/{remove}/{studentID}")
    Call<ServerResponse<Student>> deleteStudent(@Path("remove") String remove, @Path("studentID") String studentID);

    /**
     * The whole path after students/ comes from the caller's string; the body carries the status
     * change.
     */
    @POST("students/{loginStatusChange}")
    Call<ServerResponse<AddStudent>> changeLoginStatus(@Path("loginStatusChange") String loginStatusChange, @Body ServerRequest serverRequest);

    /**
     * Both the action segment and the numeric id come from the caller; a null timezone is omitted.
     */
    @GET("students/{view}/{id}")
    Call<ServerResponse<StudentView>> studentview(@Path("view") String view, @Path("id") int id, @Query("timezone") String timezone);

    @POST("students/lessons/unassign/")
    Call<ServerResponse<AssignLesson>> removeAssignment(@Query("id") String id, @Query("change") String change);

    @POST("lessons/archive")
    Call<ServerResponse> archiveLessonplans(@Body HashMap<String, Object> data);

    //PAID
    @GET("userPayments/getAllPlans")
    Call<ServerResponse<List<PaymentPlanModel>>> getAllPlans();

    @POST("lessons/importPublicLesson")
    Call<ServerResponse<LessonPlanView>> lessonimport(@Body HashMap<String, Object> data);

    /**
     * This method and getAssignLessonStudents call the same endpoint. They differ only in the
     * element type the converter reads the list into: AssignStudent here, AssignLesson there.
     */
    @GET("lessons/getAssignedStudents/{lessonID}")
    Call<ServerResponse<List<AssignStudent>>> getAssignLessonStudent(@Path("lessonID") String lessonID);

    @GET("lessons/getAssignedStudents/{lessonID}")
    Call<ServerResponse<List<AssignLesson>>> getAssignLessonStudents(@Path("lessonID") String lessonID);

    //GRADEBOOK
    @GET("students/assignments/getUngradedLessons?")
    Call<ServerResponse> gradeBook(@Query("filter") Boolean filter, @Query("startDate") String startDate, @Query("endDate") String endData, @Query("students") List<Integer> students, @Query("lessonIds") List<Integer> lesson, @Query("future") Boolean future,
                                   @Query("gradeAll") Boolean gradeAll, @Query("skip") Integer skip);

    //GRADEBOOKCOUNT
    @GET("students/assignments/getUngradedCount?")
    Call<ServerResponse> gradeBookcount(@Query("filter") Boolean filter, @Query("startDate") String startDate, @Query("endDate") String endData, @Query("students") List<Integer> students, @Query("lessonIds") List<Integer> lesson, @Query("future") Boolean future,
                                        @Query("gradeAll") Boolean gradeAll);

    //ASSIGN
    @GET("lessons/getAssignmentDefaultData")
    Call<ServerResponse<Course_List>> getAssignAllCourse(@Query("lessonId") int lessonId);

    //SELECTED COURSE
    @GET("lessons/getCourseLessons?")
    Call<ServerResponse<List<GetLessonNameList>>> setSelectedCourse(@Query("course") String course);

    @POST("students/lessons/assign")
    Call<ServerResponse<AssignLesson>> assignLesson(@Body AssignLesson data);

    /**
     * Sends the same AssignLesson body as assignLesson to a different endpoint, with the fixed
     * timezone query added.
     */
    @POST("students/lessons/assignToStudent?timezone=300")
    Call<ServerResponse<AssignLesson>> assignseperateLesson(@Body AssignLesson data);

    /**
     * A null richText leaves the parameter out; the assignment id is in the path.
     */
    @GET("students/assignments/gradeView/{id}")
    Call<ServerResponse<ViewGrade>> gradeViewStudent(@Path("id") int id, @Query("richText") Boolean richText);

    /**
     * A GET that asks for a deletion. The primitive assignmentId is always sent.
     */
    @GET("students/assignments/deleteGrade?")
    Call<ServerResponse> deleteGrade(@Query("assignmentId") int assignmentId);

    @POST("lessons/markPresence")
    Call<ServerResponse<List<MarkPresentResponse>>> markPresence(@Body MarkPresence presence);

    /**
     * The add, edit and delete calls for assignment types take the same untyped map and all read
     * back a Course_List.AssignmentType, the delete included.
     */
    @POST("lessons/addAssignmentType")
    Call<ServerResponse<Course_List.AssignmentType>> addAssignmentType(@Body HashMap<String, Object> data);

    @POST("lessons/editAssignmentType")
    Call<ServerResponse<Course_List.AssignmentType>> editAssignmentType(@Body HashMap<String, Object> data);

    @POST("lessons/deleteAssignmentType")
    Call<ServerResponse<Course_List.AssignmentType>> deleteAssignmentType(@Body HashMap<String, Object> data);

    /**
     * The declared ArrayList type tells the converter which concrete list to build for the
     * payload.
     */
    @GET("grades")
    Call<ServerResponse<ArrayList<Grading>>> grades();

    /**
     * Posts to editTime with the fixed timezone query and reads the updated lesson view.
     */
    @POST("lessons/editTime?timezone=300")
    Call<ServerResponse<LessonPlanView>> groupcase(@Body ServerRequest serverRequest);

    /**
     * Shares the save endpoint with createAssignment. This variant adds the fixed timezone query,
     * sends an untyped map and reads ViewAssignment. createAssignment sends CreateAssignment
     * values under keys the caller chooses and reads RespAssignment.
     */
    @POST("students/assignments/save?timezone=300")
    Call<ServerResponse<ViewAssignment>> editAssignment(@Body HashMap<String, Object> data);

    @POST("students/assignments/save")
    Call<ServerResponse<RespAssignment>> createAssignment(@Body HashMap<String, CreateAssignment> data);

    @GET("students/assignments/view/{id}")
    Call<ServerResponse<ViewAssignment>> viewAssignment(@Path("id") int id, @Query("richText") Boolean richText);

    /**
     * Sends one EnterGradeDao and reads a list of Grade.
     */
    @POST("students/assignments/grade")
    Call<ServerResponse<List<Grade>>> enterGrade(@Body EnterGradeDao data);

    /**
     * Both values are primitive and always sent; deleteLessonId(5, 1) requests
     * lessons/delete/5?deleteAssignedLesson=1.
     */
    @DELETE("lessons/delete/{lessonID}")
    Call<ServerResponse> deleteLessonId(@Path("lessonID") int lessonID, @Query("deleteAssignedLesson") int deleteAssignedLesson);

    /**
     * The Boolean map becomes a JSON object of true or false values, and the chore id is in the
     * path.
     */
    @POST("appointments/markChore/{id}")
    Call<ServerResponse> mark_check(@Path("id") int id, @Body HashMap<String, Boolean> data);

    /**
     * version=true is fixed in the path, so this call takes no arguments.
     */
    @GET("budgets/index?version=true")
    Call<ServerResponse<Budget>> getBudget();

    /**
     * getBudgetViews has no id, while getUserBudgetsView puts one in the path; both read a list of
     * IndividualBudget.
     */
    @GET("budgets/view_v2")
    Call<ServerResponse<List<IndividualBudget>>> getBudgetViews();

    @GET("budgets/categories/index")
    Call<ServerResponse<List<CategoryID>>> getCategoryList();

    /**
     * The nested map serializes as a JSON object two levels deep: an outer key whose value is an
     * object of string pairs.
     */
    @POST("budgets/categories/add")
    Call<ServerResponse<CategoryID>> addCategory(@Body HashMap<String, HashMap<String, String>> data);

    @POST("budgets/create")
    Call<ServerResponse<IndividualBudget>> createBudget(@Body HashMap<String, IndividualBudget> data);

    /**
     * addExpense posts to add_v2 and editExpense to edit/{id}. Both wrap AddExpense under a key
     * the caller picks and read TransactionRespose.
     */
    @POST("budgets/transactions/add_v2")
    Call<ServerResponse<TransactionRespose>> addExpense(@Body HashMap<String, AddExpense> data);

    /**
     * transactions=1 and budgetcategories=1 are fixed in the path; the id is the only part that
     * varies per call.
     */
    @GET("budgets/view/{id}?transactions=1&budgetcategories=1")
    Call<ServerResponse<IndividualBudget>> getIndividualBudget(@Path("id") int id);

    @DELETE("budgets/deleteBudget/{id}")
    Call<ServerResponse> deleteBudget(@Path("id") int id);

    @GET("budgets/view_v2/{id}")
    Call<ServerResponse<List<IndividualBudget>>> getUserBudgetsView(@Path("id") int id);

    /**
     * Sends one budget under a key the caller chooses, yet reads a list of budgets back.
     */
    @POST("budgets/edit_v2/{id}")
    Call<ServerResponse<List<IndividualBudget>>> editBudget(@Path("id") int id, @Body HashMap<String, IndividualBudget> data);

    @POST("budgets/transactions/edit/{id}")
    Call<ServerResponse<TransactionRespose>> editExpense(@Path("id") int id, @Body HashMap<String, AddExpense> data);

    @HTTP(method = "DELETE", path = "budgets/transactions/remove/{id}", hasBody = true)
    Call<ServerResponse> deleteExpense(@Path("id") int id, @Body HashMap<String, DeleteTransaction> data);

    @POST("lessons/changeLessonColor")
    Call<ServerResponse<LessonPlanView>> lessonColorChange(@Body HashMap<String, Object> data);

    @POST("lessons/changeLessonStatus")
    Call<ServerResponse<LessonPlanView>> lessonchangestatus(@Body HashMap<String, Object> data);

    @POST("users/updateWidget")
    Call<ServerResponse> updateWidget(@Body HashMap<String, Object> data);

    /**
     * The hash is percent-encoded into the path. removeAllHash is the batch form, taking a list in
     * the body.
     */
    @DELETE("media/remove/{hash}")
    Call<ServerResponse> deleteMedia(@Path("hash") String hash);

    @POST("media/removeAllHash")
    Call<ServerResponse> removeAllHash(@Body HashMap<String, List<String>> data);

    @POST("students/updateStudentPermission")
    Call<ServerResponse> updateStudentPermission(@Body StudentPermissionData data);

    @POST("users/inviteFriends")
    Call<ServerResponse> inviteFriends(@Body InviteFriendRequest data);

    /**
     * The search text is encoded as the q parameter, and null omits it.
     */
    @GET("users/searchByName")
    Call<ServerResponse<List<UserInfo>>> searchByName(@Query("q") String query);

    @DELETE("users/removeLocation")
    Call<ServerResponse> removeLocation();

    /**
     * Takes no arguments, so the request has neither body nor query.
     */
    @DELETE("notifications/clearAllNotifications")
    Call<ServerResponse> clearallreminder();

    @Multipart
    @POST("upload")
    Call<ServerResponse<List<UploadFile>>> uploadFile(@Part("entityId") RequestBody entityId, @Part("model") RequestBody model, @Part MultipartBody.Part file);

    /**
     * This overload and the next share a name and endpoint, and Java picks between them by
     * argument count. The four-argument form adds an optionalId part; the three-argument form
     * sends the same parts as uploadFile.
     */
    @Multipart
    @POST("upload")
    Call<ServerResponse<List<UploadFile>>> uploadMultipleFile(@Part("entityId") RequestBody entityId, @Part("optionalId") RequestBody optionalId, @Part("model") RequestBody model, @Part MultipartBody.Part file);

    @Multipart
    @POST("upload")
    Call<ServerResponse<List<UploadFile>>> uploadMultipleFile(@Part("entityId") RequestBody entityId, @Part("model") RequestBody model, @Part MultipartBody.Part file);

    @DELETE("notifications/delete/{id}")
    Call<ServerResponse> deleteNotifications(@Path("id") int id);

    /**
     * Interface fields are implicitly public static final. This one ends with an open timezone=
     * parameter, so the value must be concatenated after it, already encoded if it needs encoding.
     * Unlike the annotation paths, these constants start with a slash.
     */
    String GOOGLE_SYNC = "/api/users/googleSync?timezone=";

    /**
     * This constant, UPDATE_FUTURE_EVENTS and UPDATE_GMAIL are complete paths with no parameters.
     */
    String SAVE_EVENTS = "/api/users/setCalenderSettings";
    String UPDATE_FUTURE_EVENTS = "/api/users/updateFutureEvents";

    String UPDATE_GMAIL = "/api/users/updateGmailAccount";

    /**
     * deviceType=Mobile is already fixed, and the string ends with code=, so the code value is
     * appended by concatenation.
     */
    String POST_TOKEN = "/api/users/googleOauthCallback?deviceType=Mobile&code=";

    @POST("users/forgotpassword")
    Call<ServerResponse> forgotpassword(@Body HashMap<String, String> data);

    //BOOK
    @POST("books/advanceSearch")
    Call<ServerResponse<BookResponse>> advanceSearchbooklist(@Query("skip") int skip, @Body HashMap<String, Object> data);

    /**
     * Shelf categories are listed here; the update, delete and add calls below each take an
     * untyped map and read a single BookShelfCategory.
     */
    @GET("books/getBookShelfCategories")
    Call<ServerResponse<List<BookShelfCategory>>> getBookShelfCategories();

    @POST("books/updateShelfCategory")
    Call<ServerResponse<BookShelfCategory>> updateShelfCategory(@Body HashMap<String, Object> data);

    @POST("books/deleteShelfCategory")
    Call<ServerResponse<BookShelfCategory>> deleteShelfCategory(@Body HashMap<String, Object> data);

    @POST("books/addShelfCategory")
    Call<ServerResponse<BookShelfCategory>> addShelfCategory(@Body HashMap<String, Object> data);

    /**
     * The book id goes in the path, and the shelf details go in the map body.
     */
    @POST("books/addBookToShelf/{id}")
    Call<ServerResponse> addBookToShelf(@Path("id") int id, @Body HashMap<String, Object> data);

    /**
     * Uses the same viewAll endpoint as getAllbooklist. This form adds typeId, which is always
     * sent because it is a primitive int.
     */
    @GET("books/viewAll")
    Call<ServerResponse<BookResponse>> getShelfbooklist(@Query("limit") int limit, @Query("skip") int skip, @Query("typeId") int typeId);

    @GET("books/viewAll")
    Call<ServerResponse<BookResponse>> getAllbooklist(@Query("limit") int limit, @Query("skip") int skip);

    @GET("books/getFeaturedBooks")
    Call<ServerResponse<List<BookResponse>>> getFeaturedBooks();

    /**
     * A null searchBy is dropped; the primitive page is always sent.
     */
    @GET("lessons/getPublicLessons")
    Call<ServerResponse<LessonPlanList>> getpubliclessonlist(@Query("searchBy") String searchType, @Query("page") int page);

    /**
     * occurrenceId=1 is fixed in the path. This call shares the appointments/view endpoint with
     * viewAppointment but reads a ChoreDetailModel.
     */
    @GET("appointments/view/{id}?occurrenceId=1")
    Call<ServerResponse<ChoreDetailModel>> chores_Detail(@Path("id") int id, @Query("timezone") String timeZone);

    /**
     * skip is a String here, unlike the int skip of the other paged calls, and it is omitted when
     * null.
     */
    @GET("books/search")
    Call<ServerResponse<BookResponse>> searchbooklist(@Query("values") String value, @Query("searchBy") String searchby, @Query("skip") String skip);

    /**
     * Assigning sends an untyped map, and viewing takes the student id in the path. Both read a
     * list of StudentBookAssign.
     */
    @POST("students/books/assign")
    Call<ServerResponse<List<StudentBookAssign>>> studentbookassign(@Body HashMap<String, Object> data);

    @GET("students/books/view/{id}")
    Call<ServerResponse<List<StudentBookAssign>>> getstudentbookassign(@Path("id") int id);

    /**
     * bookadd and bookedit send a Book as the body to different endpoints and leave the payload
     * type open.
     */
    @POST("books/add")
    Call<ServerResponse> bookadd(@Body Book data);

    @POST("books/edit")
    Call<ServerResponse> bookedit(@Body Book data);

    @GET("books/view/{id}")
    Call<ServerResponse<Book>> getbookviewid(@Path("id") int id);

    /**
     * Sends a Book and reads the resulting Book from the payload.
     */
    @POST("books/assign")
    Call<ServerResponse<Book>> bookassign(@Body Book data);

    @POST("students/books/comment")
    Call<ServerResponse> studentbookcomment(@Body StudentBookAssign data);

    @DELETE("books/remove/{id}")
    Call<ServerResponse> studentbookremove(@Path("id") int id);

    //chat
    @GET("chats/getAllChatContacts")
    Call<ServerResponse<List<Chat>>> getChats(@Query("messageLimit") int limit);

    //CHORES
    @GET("calendars/getChores?category=chores&deviceType=BROWSER&pageType=dashboard")
    Call<ServerResponse<List<ChoreData>>> chores_Data(@Query("startDate") String startData,
                                                      @Query("endDate") String endData, @Query("timezone") String timezone);

    /**
     * The student id is in the path, and the map of Boolean values is the body.
     */
    @POST("students/updateStudentSearchPermission/{id}")
    Call<ServerResponse> updateStudentSearchPermission(@Path("id") int id, @Body HashMap<String, Boolean> data);

    /**
     * Posts an ordering as an untyped map. getDragOrder reads it back as the same Drag_order type.
     */
    @POST("students/assignments/dragOrder")
    Call<ServerResponse<Drag_order>> setDragOrder(@Body HashMap<String, Object> data);

    /**
     * The trailing slash in the path is kept in the resolved URL.
     */
    @GET("users/getDragOrder/")
    Call<ServerResponse<Drag_order>> getDragOrder();

    /**
     * The assignment id is in the path, and the grade fields travel as an untyped map.
     */
    @POST("students/assignments/addGrade/{id}")
    Call<ServerResponse> studentGrade(@Path("id") int id, @Body HashMap<String, Object> data);

    @POST("students/assignments/addResources")
    Call<ServerResponse<BookResponse>> addResources(@Body HashMap<String, Object> data);

    @POST("students/lessons/editNotepad")
    Call<ServerResponse> editNotepad(@Body HashMap<String, Object> data);

    @HTTP(method = "DELETE", path = "students/assignments/deleteElectronicMedia", hasBody = true)
    Call<ServerResponse> lessondeleteElectronicMedia(@Body HashMap<String, Object> data);

    /**
     * A DELETE with a body, like deleteExpense; the payload is declared as a nested
     * ServerResponse.
     */
    @HTTP(method = "DELETE", path = "books/unassignBook/{id}", hasBody = true)
    Call<ServerResponse<ServerResponse>> unAssignBook(@Path("id") int id, @Body HashMap<String, Object> data);

    /**
     * verifyPass and changePassword are separate requests with string-map bodies; nothing in this
     * interface runs one before the other.
     */
    @POST("users/verifyPassword")
    Call<ServerResponse> verifyPass(@Body HashMap<String, String> data);

    @POST("users/changePassword")
    Call<ServerResponse> changePassword(@Body HashMap<String, String> data);

    /**
     * Uses the deleteAppointment endpoint without an occurrence, unlike the per-occurrence
     * deleteAppointment.
     */
    @DELETE("appointments/deleteAppointment/{appointmentId}")
    Call<ServerResponse<CreateAppointmentResponse>> deleteFutureAppointment(
            @Path("appointmentId") int appointmentId
            , @Query("timezone") String timezone);

    /**
     * Shares the save endpoint with updatevacations, which adds the vacation id as a path segment;
     * both read EditAppointment.
     */
    @POST("vacations/save")
    Call<ServerResponse<EditAppointment>> savevacations(@Query("timezone") String timezone, @Body HashMap<String, Object> data);

    @GET("vacations/view/{id}")
    Call<ServerResponse<EditAppointment>> vacations_view(@Path("id") int id, @Query("timezone") String timeZone);

    @DELETE("vacations/deleteVacation/{id}")
    Call<ServerResponse> deletevacations(@Path("id") int id);

    @POST("vacations/save/{id}")
    Call<ServerResponse<EditAppointment>> updatevacations(@Path("id") int id, @Query("timezone") String timeZone, @Body HashMap<String, Object> data);

    /**
     * Deletes several assignments by an id list in a POST body. deleteAssignment removes one id
     * with a DELETE.
     */
    @POST("students/assignments/delete/")
    Call<ServerResponse> deleteAssignmentGroup(@Body HashMap<String, List<Integer>> data);

    /**
     * Reads the lesson view for the given id. viewLesson takes an exportId string instead of a
     * numeric id.
     */
    @GET("lessons/generateExportUrl/{lessonId}")
    Call<ServerResponse<LessonPlanView>> getlessonlink(@Path("lessonId") int id);

    @POST("devices/isUpdateRequired")
    Call<ServerResponse<DeviceUpdate>> appUpdate(@Body HashMap<String, Object> data);

    /**
     * The primitive studentId is always sent as a query value.
     */
    @GET("students/lessons/getLessons")
    Call<ServerResponse<List<CourseData>>> getAllAssignLessonOfStudent(@Query("studentId") int studentId);

    @GET("students/lessons/getFilterLessons")
    Call<ServerResponse<List<LessonPlan>>> getFilterLessons();

    @GET("books/setShowMoreFeatureBook/{categoryId}")
    Call<ServerResponse<BookResponse>> setShowMoreFeatureBook(@Path("categoryId") int categoryId);

    @DELETE("students/assignments/delete/{id}")
    Call<ServerResponse> deleteAssignment(@Path("id") int id);

    @GET("lessons/viewPublicLesson")
    Call<ServerResponse<LessonPlanView>> viewLesson(@Query("exportId") String count);

    /**
     * Sends a ServerRequest and reads the payload as a plain String.
     */
    @POST("devices/register")
    Call<ServerResponse<String>> gcmRegistration(@Body ServerRequest params);

    @POST("users/reverify")
    Call<ServerResponse> reverify(@Body HashMap<String, String> data);

    @POST("students/assignments/assignmentTitleAndDailyNote")
    Call<ServerResponse> Enable_Grading(@Body HashMap<String, Object> data);

    @POST("students/books/addStudentStatus")
    Call<ServerResponse> addStudentStatus(@Body BookStatusStudentModel data);

    @POST("users/agreeTerms")
    Call<ServerResponse> agreeTerms();

    /**
     * The same InAppPurchasePlanModel type is both the request body and the payload type.
     */
    @POST("userPayments/addApplePayment")
    Call<ServerResponse<InAppPurchasePlanModel>> addApplePayment(@Body InAppPurchasePlanModel data);

    @POST("students/assignments/status")
    Call<ServerResponse> changeAssignmentStatus(@Body HashMap<String, Object> data);

    /**
     * Like unAssignBook, this call declares its payload as a nested ServerResponse.
     */
    @POST("students/books/assignToAssignment")
    Call<ServerResponse<ServerResponse>> assignBookToAssignment(@Body HashMap<String, Object> data);

}
