package com.selmelia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmelia.app.App;
import com.selmelia.app.model.Grading;
import com.selmelia.app.model.NotificationStack;
import com.selmelia.app.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored session, kept in the app's SharedPreferences: the auth token (pref_token), the
 * logged-in User as JSON (pref_user), the grading scale, the stacked notifications not yet opened
 * (pending_notification) and a few flags. Logout deletes the token, the user and the pending
 * notifications by key.
 */
public class PreferenceHelper {
    private static final String TAG = "PreferenceHelper";
    private static final String PREF_FILE = "selmelia_preferences";

    private static PreferenceHelper instance;
    private final Gson gson = new Gson();
    private SharedPreferences preferences;

    /**
     * In-memory only (not stored) flag: the calendar cards copy their "assignment menu visible"
     * state here and the assignment screen reads it to allow changes.
     */
    public boolean vocation;

    private PreferenceHelper() {
    }

    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    /**
     * Opened on first use from the application context. Returns null while the application is not
     * created yet, so the getters below then answer as if nothing were stored.
     */
    private SharedPreferences prefs() {
        if (preferences == null) {
            Context context = App.getContext();
            if (context == null) {
                return null;
            }
            preferences = context.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private String getString(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    private void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public void delete(String key) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    public void saveUserToken(String token) {
        putString(Constant.PREF_TOKEN, token);
    }

    /**
     * The stored auth token, or "" when nobody is logged in.
     */
    public String getUserToken() {
        String token = getString(Constant.PREF_TOKEN);
        return token == null ? "" : token;
    }

    public void saveUserInfo(User user) {
        if (user == null) {
            delete(Constant.PREF_USER);
        } else {
            putString(Constant.PREF_USER, gson.toJson(user));
        }
    }

    /**
     * A new User parsed from the stored JSON on every call, or null when none is stored. Changes
     * to the returned object are kept only after saveUserInfo.
     */
    public User getUser() {
        String json = getString(Constant.PREF_USER);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, User.class);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Role of the stored user ("PARENT", "HELPER" or "STUDENT"); "" before login, never null.
     */
    public String getUserRole() {
        User user = getUser();
        if (user == null || user.getUserRole() == null) {
            return "";
        }
        return user.getUserRole();
    }

    /**
     * Stores the grading scale as JSON. The list may hold Grading objects or the maps Gson makes
     * when the type is unknown; both are written as the same JSON.
     */
    public void saveGrades(ArrayList grades) {
        putString(Constant.SAVE_GRADES, gson.toJson(grades));
    }

    /**
     * The stored grading scale, or an empty list before it is loaded.
     */
    public ArrayList<Grading> getGrades() {
        String json = getString(Constant.SAVE_GRADES);
        if (json != null && !json.isEmpty()) {
            try {
                ArrayList<Grading> grades = gson.fromJson(json, new TypeToken<ArrayList<Grading>>() {
                }.getType());
                if (grades != null) {
                    return grades;
                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Stores whether the installed app is up to date (false once an update is reported).
     */
    public void isUpdate(boolean isUpdated) {
        putBoolean(Constant.PREF_IS_APP_UPDATED, isUpdated);
    }

    /**
     * Stores the state of the location button (false when GPS or its permission is lost).
     */
    public void saveButtonState(boolean state) {
        putBoolean(Constant.PREF_STATE, state);
    }

    /**
     * Stacked notifications posted but not opened yet, oldest first; empty when none.
     */
    public List<NotificationStack> getPendingNotifications() {
        String json = getString(Constant.PENDING_NOTIFICATION);
        if (json != null && !json.isEmpty()) {
            try {
                List<NotificationStack> list = gson.fromJson(json, new TypeToken<ArrayList<NotificationStack>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }
        }
        return new ArrayList<>();
    }

    public void savePendingNotifications(List<NotificationStack> notifications) {
        if (notifications == null || notifications.isEmpty()) {
            delete(Constant.PENDING_NOTIFICATION);
        } else {
            putString(Constant.PENDING_NOTIFICATION, gson.toJson(notifications));
        }
    }
}
