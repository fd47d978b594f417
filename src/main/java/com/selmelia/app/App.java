/*
 * Serves as the process-wide hub that screens reach through the static instance set in onCreate.
 * onCreate starts the third-party SDKs, then builds the Dagger component and injects mRestClient
 * before anything else uses it, reads the bundled country list, and finally starts RestService.
 * Students are held twice, by string id in studentMap and by integer id in studentList.
 * ApiCallForStudentList refills both, RemoveStudentById drops from both, and onLogout empties them
 * along with the other per-user lists. The remaining fields are flags and selections that one
 * screen sets and another reads back through plain getters and setters.
 */
package com.selmelia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.google.android.libraries.places.api.Places;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmelia.app.dagger.DaggerComponent;
import com.selmelia.app.model.AssignStudent;
import com.selmelia.app.model.Bottom_sheet_model;
import com.selmelia.app.model.CalenderDao;
import com.selmelia.app.model.CalenderMetaData;
import com.selmelia.app.model.CountryCode;
import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.model.LoginResponse;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.calender.EntityId;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.rest.RestClient;
import com.selmelia.app.rest.RestService;
import com.selmelia.app.socket.SocketClient;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Config;
import com.selmelia.app.utils.PreferenceHelper;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import io.intercom.android.sdk.Intercom;
import jp.wasabeef.richeditor.RichEditor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Application: builds the Dagger graph, starts RestService, and holds the state that screens
 * share (request results, students, countries, budget categories, the picked image).
 */
public class App extends Application {

    private static final String TAG = App.class.getSimpleName();
    /**
     * Assigned in onCreate; getInstance returns null before that, and getContext dereferences it,
     * so calling getContext earlier throws NullPointerException.
     */
    private static App mInstance;

    /**
     * Package-private so App_MembersInjector can assign it; it stays null until
     * mComponent.inject(this) runs in onCreate.
     */
    @Inject
    RestClient mRestClient;

    private DaggerComponent mComponent;
    /**
     * Keyed by an int request code. setResultResponseMap swaps the whole map, while onLogout
     * clears whatever map is current in place.
     */
    private SparseArray<RestServiceResponse> mResultResponseMap = new SparseArray<>();

    public String deviceToken;
    public int avoidsize;
    public List<Integer> mdays = new ArrayList<>();

    /**
     * Keys are String.valueOf(student id), for example "42". ApiCallForStudentList replaces this
     * map with a new object, so a reference obtained earlier from getStudentMap keeps the old
     * contents.
     */
    private HashMap<String, Student> studentMap = new HashMap<>();
    /**
     * Final and only ever cleared or filled in place, so references handed out by getstudentList
     * always see the current entries; insertion order is the order the server listed the students.
     */
    private final LinkedHashMap<Integer, Student> studentList = new LinkedHashMap<>();
    private final List<Student> allStudents = new ArrayList<>();
    private List<AssignStudent> assignStudents = new ArrayList<>();
    private boolean unassignedStudents;
    private boolean studentsUpdate;

    private List<CountryCode> countryList = new ArrayList<>();
    private String[] countryListString;

    private List<IndividualBudget> individualBudgetsList = new ArrayList<>();
    /**
     * Untyped list rebuilt by setCategoryMap from the categories of each budget passed in.
     */
    private final List categoryList = new ArrayList<>();
    private List mCategoryListWithColor = new ArrayList<>();

    private File imgFile;
    private Uri uri;
    private RichEditor richEditor;
    private boolean isfocused;
    private boolean profileUpdate;
    private boolean inCompleteAssignmentCheck;
    private int selectedItemIndex;
    private int selected_pos;
    private int reminderCount;
    private double latitude;
    private double longitude;
    private String utc_time;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FacebookSdk.sdkInitialize(this);
        FirebaseApp.initializeApp(this);
        Intercom.initialize(this, Config.getIntercomKey(), Config.getIntercomId());
        Places.initialize(this, getString(R.string.google_places_key));
        // Injection must come before readCountryList and RestService, and before any screen calls
        // ApiCallForStudentList, which needs mRestClient.
        mComponent = DaggerComponent.Initializer.init(this);
        mComponent.inject(this);
        // Runs synchronously on the main thread and only logs on failure, leaving
        // countryListString null if the asset cannot be read.
        readCountryList();
        // Subscribes itself to the requests that ServiceHelper posts.
        new RestService();
    }

    public static App getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance.getApplicationContext();
    }

    public DaggerComponent component() {
        return mComponent;
    }

    public SparseArray<RestServiceResponse> getResultResponseMap() {
        return mResultResponseMap;
    }

    public void setResultResponseMap(SparseArray<RestServiceResponse> resultResponseMap) {
        mResultResponseMap = resultResponseMap;
    }

    /** Keeps the session of a login or sign-up answer. */
    public void onRegister(ServerResponse<LoginResponse> response) {
        // Persists the token and the user object through PreferenceHelper; nothing in the
        // in-memory student or budget state is touched here.
        LoginResponse login = response.getData();
        PreferenceHelper.getInstance().saveUserToken(login.getToken());
        PreferenceHelper.getInstance().saveUserInfo(login.getUser());
    }

    /** Drops what the signed-out user's screens kept. */
    public void onLogout() {
        // Only per-user collections and the counter are reset. The country list, image, URI and
        // selection fields keep their values across a logout.
        mResultResponseMap.clear();
        studentMap.clear();
        studentList.clear();
        allStudents.clear();
        assignStudents.clear();
        individualBudgetsList.clear();
        categoryList.clear();
        // Assigns the field directly instead of calling setReminderCount, so no "reminderCount"
        // broadcast is sent and open badges keep their last number.
        reminderCount = 0;
        // Disconnects only an open socket; when no socket is connected nothing is done.
        if (SocketClient.getInstance().connected()) {
            SocketClient.getInstance().disconnect();
        }
    }

    public SocketClient getSocketClient() {
        return SocketClient.getInstance();
    }

    public void socketConnect() {
        SocketClient.getInstance().connect();
    }

    /** Loads the students into the shared maps (students/index). */
    public void ApiCallForStudentList() {
        mRestClient.getStudent().enqueue(new Callback<ServerResponse<List<Student>>>() {
            @Override
            public void onResponse(Call<ServerResponse<List<Student>>> call, Response<ServerResponse<List<Student>>> response) {
                // Only a 200 answer carrying a body and data changes anything; any other code, an
                // empty body or a network failure leaves both student collections as they were.
                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null && response.body().getData() != null) {
                    // The new studentMap is filled off to the side and assigned at the end, while
                    // studentList is cleared first and refilled in place. If the server repeats an
                    // id, the later student wins in both.
                    HashMap<String, Student> map = new HashMap<>();
                    studentList.clear();
                    for (Student student : response.body().getData()) {
                        // The same student goes in under two key types: id 42 becomes "42" here
                        // and 42 in studentList.
                        map.put(String.valueOf(student.getId()), student);
                        studentList.put(student.getId(), student);
                    }
                    studentMap = map;
                }
            }

            @Override
            public void onFailure(Call<ServerResponse<List<Student>>> call, Throwable t) {
                AppLog.e(TAG, "ApiCallForStudentList " + t.getMessage());
            }
        });
    }

    public HashMap<String, Student> getStudentMap() {
        return studentMap;
    }

    public void setStudentMap(HashMap<String, Student> studentMap) {
        this.studentMap = studentMap;
    }

    /**
     * Looks the id up in studentMap only, so students added through addstudentList alone are not
     * found.
     */
    public Student getStudentById(int id) {
        return studentMap.get(String.valueOf(id));
    }

    /**
     * Lets ids arrive as any Number or as text: a Double 42.0 becomes int 42 and then key "42",
     * and a String "42" is used as it is. A null id looks up the key "null".
     */
    public Student getStudentById(Object id) {
        return id instanceof Number ? getStudentById(((Number) id).intValue()) : studentMap.get(String.valueOf(id));
    }

    /**
     * Keeps the two collections in step. studentList.remove(id) uses the Integer-key overload
     * because the map is keyed by Integer.
     */
    public void RemoveStudentById(int id) {
        studentMap.remove(String.valueOf(id));
        studentList.remove(id);
    }

    public LinkedHashMap<Integer, Student> getstudentList() {
        return studentList;
    }

    /**
     * Touches studentList only; studentMap and getStudentById do not see this student until the
     * next ApiCallForStudentList.
     */
    public void addstudentList(int id, Student student) {
        studentList.put(id, student);
    }

    public void clearstudentList() {
        studentList.clear();
    }

    public List<Student> getAllStudents() {
        return allStudents;
    }

    public List<AssignStudent> getAssignStudents() {
        return assignStudents;
    }

    public void setAssignStudents(List<AssignStudent> assignStudents) {
        this.assignStudents = assignStudents;
    }

    public boolean getUnassignedStudents() {
        return unassignedStudents;
    }

    public void setUnassignedStudents(boolean unassignedStudents) {
        this.unassignedStudents = unassignedStudents;
    }

    public void setStudentsUpdate(boolean studentsUpdate) {
        this.studentsUpdate = studentsUpdate;
    }

    /** The id a calendar item's screens open it by. */
    public int get_entity_id(CalenderDao dao) {
        return dao.getEntityId();
    }

    /** The students a calendar item belongs to; none without an item (e.g. opened from the gradebook). */
    public List<Integer> getStudentsList(CalenderDao dao) {
        // A fresh list each call; a null item or an item without metadata yields an empty list
        // rather than null.
        List<Integer> ids = new ArrayList<>();
        CalenderMetaData meta = dao == null ? null : dao.getMetaData();
        if (meta == null) {
            return ids;
        }
        // A non-empty entityIds list takes priority, and the plain studentId field is read only
        // when it is missing or empty.
        if (meta.getEntityIds() != null && !meta.getEntityIds().isEmpty()) {
            for (EntityId entity : meta.getEntityIds()) {
                ids.add(entity.getStudentId());
            }
        } else if (meta.getStudentId() instanceof Number) {
            ids.add(((Number) meta.getStudentId()).intValue());
        } else if (meta.getStudentId() instanceof List) {
            for (Object id : (List) meta.getStudentId()) {
                ids.add(((Number) id).intValue());
            }
        }
        return ids;
    }

    /** Reads the country list that ships in assets/countries.json. */
    public void readCountryList() {
        // try-with-resources closes the asset stream whether or not parsing succeeds; the catch
        // handles every Exception, so a bad asset never stops onCreate.
        try (Reader reader = new InputStreamReader(getAssets().open("countries.json"), StandardCharsets.UTF_8)) {
            countryList = new Gson().fromJson(reader, new TypeToken<List<CountryCode>>() { }.getType());
            // Parallel to countryList: index i holds the name of country i, so a position picked
            // from this array indexes the CountryCode list directly.
            countryListString = new String[countryList.size()];
            for (int i = 0; i < countryList.size(); i++) {
                countryListString[i] = countryList.get(i).getName();
            }
        } catch (Exception e) {
            AppLog.e(TAG, "readCountryList: " + e.getMessage(), e);
        }
    }

    public List<CountryCode> getCountryList() {
        return countryList;
    }

    public String[] getCountryListString() {
        return countryListString;
    }

    /** The colours a lesson plan can take. */
    public List<Bottom_sheet_model> getModelSheet() {
        // Builds a new list on every call, so callers may change it freely; the order of the ten
        // colours is fixed.
        List<Bottom_sheet_model> colors = new ArrayList<>();
        colors.add(new Bottom_sheet_model("Red", "#E53935"));
        colors.add(new Bottom_sheet_model("Orange", "#FB8C00"));
        colors.add(new Bottom_sheet_model("Yellow", "#FDD835"));
        colors.add(new Bottom_sheet_model("Green", "#43A047"));
        colors.add(new Bottom_sheet_model("Teal", "#00897B"));
        colors.add(new Bottom_sheet_model("Blue", "#1E88E5"));
        colors.add(new Bottom_sheet_model("Purple", "#8E24AA"));
        colors.add(new Bottom_sheet_model("Pink", "#D81B60"));
        colors.add(new Bottom_sheet_model("Brown", "#6D4C41"));
        colors.add(new Bottom_sheet_model("Grey", "#757575"));
        return colors;
    }

    /**
     * With replace true, the stored budgets become a copy of the argument. In every case
     * categoryList is rebuilt from the argument, not from the stored list: a call with replace
     * false and two budgets leaves individualBudgetsList unchanged but shows only those two
     * budgets' categories.
     */
    public void setCategoryMap(boolean replace, List<IndividualBudget> budgets) {
        if (replace) {
            individualBudgetsList = new ArrayList<>(budgets);
        }
        categoryList.clear();
        for (IndividualBudget budget : budgets) {
            // Budgets with null categories are skipped instead of failing.
            if (budget.getCategories() != null) {
                categoryList.addAll(budget.getCategories());
            }
        }
    }

    public List getCategoryList() {
        return categoryList;
    }

    public List<IndividualBudget> getIndividualBudgetsList() {
        return individualBudgetsList;
    }

    public void setmCategoryListWithColor(List categoryListWithColor) {
        mCategoryListWithColor = categoryListWithColor;
    }

    public File getImgFile() {
        return imgFile;
    }

    public void setImgFile(File imgFile) {
        this.imgFile = imgFile;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setRichEditor(RichEditor richEditor) {
        this.richEditor = richEditor;
    }

    public boolean isIsfocused() {
        return isfocused;
    }

    public void setIsfocused(boolean isfocused) {
        this.isfocused = isfocused;
    }

    public boolean isProfileUpdate() {
        return profileUpdate;
    }

    public void setProfileUpdate(boolean profileUpdate) {
        this.profileUpdate = profileUpdate;
    }

    public boolean isInCompleteAssignmentCheck() {
        return inCompleteAssignmentCheck;
    }

    public void setInCompleteAssignmentCheck(boolean inCompleteAssignmentCheck) {
        this.inCompleteAssignmentCheck = inCompleteAssignmentCheck;
    }

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    public void setSelectedItemIndex(int selectedItemIndex) {
        this.selectedItemIndex = selectedItemIndex;
    }

    public int getSelected_pos() {
        return selected_pos;
    }

    public void setSelected_pos(int selected_pos) {
        this.selected_pos = selected_pos;
    }

    public int getReminderCount() {
        return reminderCount;
    }

    /** Keeps the unread count and tells the open screens' badges ("reminderCount", extra "data"). */
    public void setReminderCount(int reminderCount) {
        this.reminderCount = reminderCount;
        // Goes through LocalBroadcastManager, so only receivers registered with it for action
        // "reminderCount" get the new int in extra "data".
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reminderCount").putExtra("data", reminderCount));
    }

    /**
     * Reads the same field as getReminderCount.
     */
    public int getUnreadNotificationCount() {
        return reminderCount;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getUtc_time() {
        return utc_time;
    }

    /** Logs the key hash that Facebook login needs for this signing key. */
    public void getHashkey() {
        try {
            // GET_SIGNATURES returns the signing certificates; each one is hashed separately, so
            // an app with several signatures logs several hashes.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return;
            }
            for (Signature signature : info.signatures) {
                // "SHA" resolves to SHA-1 in the JCA; Base64.DEFAULT ends the encoded text with a
                // newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                AppLog.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            AppLog.e(TAG, "getHashkey: " + e.getMessage(), e);
        }
    }

    public void ShowCustomToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, a new unattached View stands in so getWindowToken can be called
        // without a null dereference.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A touch on any view of the tree that isn't a text field hides the keyboard and takes the
     * focus from the rich-text editor.
     */
    public void setClickListner(View view) {
        // Text fields and the rich editor are left without this listener so they keep their normal
        // touch handling; every other view, containers included, gets one.
        if (!(view instanceof EditText) && !(view instanceof RichEditor)) {
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // isfocused is set elsewhere through setIsfocused, and the focus is cleared
                    // only while that flag is up, so the flag drops back to false after one
                    // clearing.
                    if (richEditor != null && isfocused) {
                        richEditor.clearFocus();
                        isfocused = false;
                    }
                }
                // Returning false lets the touched view's own click and scroll handling run after
                // the keyboard is hidden.
                return false;
            });
        }
        // Recurses through every child, so calling this once on a screen's root view covers the
        // whole tree as it is at that moment; views added later get no listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setClickListner(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
