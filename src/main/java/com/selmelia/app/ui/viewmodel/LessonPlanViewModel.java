/*
 * Sends lesson-plan requests through an injected ServiceHelper and turns the responses passed to
 * getDataFromApi into view updates, toasts, navigation and share intents. Each request method
 * first checks connectivity. With a connection it shows progress, fills a RequestParamModel with a
 * request-type constant plus ids or a post map, and hands it to the helper; without one it shows
 * the no-internet alert. getDataFromApi branches on the event's request code, so each sender pairs
 * with one branch there. The import and search methods use the host from the SearchListingActivity
 * constructor, the rest use mActivity and mView from the other constructor, and lessonPlanView
 * carries the object a sender acted on into its response branch.
 */
package com.selmelia.app.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.LessonListingResponse;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.lesson.Lesson;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.ui.activity.lesson_calendar.LessonPlannerActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonActivity;
import com.selmelia.app.ui.activity.other.SearchListingActivity;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class LessonPlanViewModel implements BaseViewModelView, Serializable {

    private static final String TAG = "LessonPlanViewModel";
    /**
     * Filled by the component's inject call in each constructor, so it is set before any request
     * method can run.
     */
    @Inject
    ServiceHelper mHelper;
    /**
     * mView and mActivity are set only by the two-argument constructor and stay null when the
     * SearchListingActivity constructor is used.
     */
    private BaseViewDrawer mView;
    private BaseActivity mActivity;
    /**
     * Remembered from the last callAPI(boolean, boolean) so that callAPI(int, int) loads further
     * pages with the same archive filter.
     */
    private boolean isArchive = false;
    /**
     * Set only by the search constructor; callImportlessonAPI and callSearchLessonApi use it for
     * the connectivity check, progress, alerts and the helper call.
     */
    private SearchListingActivity mactivity;

    public LessonPlanViewModel(SearchListingActivity activity) {
        // Injection must come first because every request method calls mHelper.
        App.getInstance().component().inject(this);
        this.mactivity = activity;

    }

    public LessonPlanViewModel(BaseActivity mActivity, BaseViewDrawer mView) {
        App.getInstance().component().inject(this);
        this.mActivity = mActivity;
        this.mView = mView;
    }

    /**
     * Paging state for the lesson list: limit and skip are sent as the request window, and page is
     * a counter that decides whether the progress indicator is shown.
     */
    private int limit = 5;
    private int skip = 0;
    private int page = 1;
    /**
     * The lesson last passed to a share, status, colour or import request; the matching response
     * branch updates it in place or replaces it.
     */
    private LessonPlanView lessonPlanView;

    /**
     * Returns the current page counter, which callAPI raises by one on every non-reset call and
     * sets back to 1 on reset.
     */
    public int getPage() {
        return page;
    }

    /**
     * On reset, skip returns to 0 and page to 1, so a single request reloads from the start;
     * otherwise page is advanced first and the stored limit and skip are sent again.
     */
    public void callAPI(boolean isReset, boolean isArchive) {
        try {
            this.isArchive = isArchive;
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                if (isReset) {
                    // Reload as many lessons as are already shown, at least 5
                    if (mActivity instanceof LessonPlannerActivity) {
                        // Example: with 12 lessons listed the request asks for limit 12 and skip
                        // 0; with an empty list it asks for 5; with 3 listed it asks for 3.
                        this.limit = ((LessonPlannerActivity) mActivity).getList().size() == 0 ? 5 : ((LessonPlannerActivity) mActivity).getList().size();
                    } else {
                        limit = 5;
                    }
                    this.skip = 0;
                    this.page = 1;
                } else {
                    // Skip is not changed here, so the offset comes from callAPI(int, int) or
                    // keeps its last value.
                    page = page + 1;
                }
                // Progress is shown only for the first page, so loading further pages does not
                // cover the list already on screen.
                if (page == 1) {
                    mView.showProgress();
                }

                RequestParamModel<LessonListingResponse> paramModel = new RequestParamModel<>();
                paramModel.setLimit(limit);
                paramModel.setSkip(skip);
                // The archive flag travels in the deleteOccurrence field of the request.
                paramModel.setDeleteOccurrence(this.isArchive);
                paramModel.setRequestType(ApiRequestConstant.API_REQ_GET_LESSON_PLAN);
                mHelper.callAPI(mActivity, paramModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            // Any exception is only logged, so the caller gets no signal that the request was not
            // sent.
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sets an explicit window and loads the next page with the remembered archive flag; for
     * example, callAPI(5, 10) sends limit 5 and skip 10 and moves page from 1 to 2.
     */
    public void callAPI(int limit, int skip) {
        try {
            this.limit = limit;
            this.skip = skip;
            callAPI(false, isArchive);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The lesson id goes in as the model and the student id as the id; a studentId of 0 selects
     * type "Public", any other value "private". The VIEW_LESSON branch passes the returned lesson
     * to setDataInView.
     */
    public void callAPI(String id, int studentId) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mView.showProgress();
            RequestParamModel<LessonPlanView> model = new RequestParamModel<>();
            model.setRequestType(ApiRequestConstant.API_REQ_VIEW_LESSON);
            model.setModel(id);
            model.setId(studentId);
            if (studentId == 0) {
                model.setType("Public");
            } else {
                model.setType("private");
            }
            mHelper.callAPI(mActivity, model);
        } else {
            mView.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Import from the search screen: the body carries lessonId and exportId, and the given lesson
     * is kept so the IMPORT_LESSON_PLAN branch can replace it with the server's copy.
     */
    public void callImportlessonAPI(LessonPlanView lessonPlanView, int id, String exportId) {
        if (ValidationUtils.checkInternetConnection(mactivity)) {

            mactivity.showProgress();
            this.lessonPlanView = lessonPlanView;

            RequestParamModel<LessonPlanView> model = new RequestParamModel<>();
            model.setRequestType(ApiRequestConstant.API_REQ_IMPORT_LESSON_PLAN);

            Map<String, Object> postParam = new HashMap<>();
            postParam.put("lessonId", id);
            postParam.put("exportId", exportId);

            model.setData(postParam);
            mHelper.callAPI(mactivity, model);
        } else {
            mactivity.showAlertMessage(ResourceUtils.getString(mactivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Sends the same import payload as callImportlessonAPI but through mActivity and mView, for
     * hosts built with the two-argument constructor.
     */
    public void callImportlessonAPIFromView(LessonPlanView lessonPlanView, int id, String exportId) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {

            mView.showProgress();
            this.lessonPlanView = lessonPlanView;
            RequestParamModel<LessonPlanView> model = new RequestParamModel<>();
            model.setRequestType(ApiRequestConstant.API_REQ_IMPORT_LESSON_PLAN);
            Map<String, Object> postParam = new HashMap<>();
            postParam.put("lessonId", id);
            postParam.put("exportId", exportId);
            model.setData(postParam);
            mHelper.callAPI(mActivity, model);
        } else {
            mView.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * The search text and the requested page go in the post map under searchBy and page.
     */
    public void callSearchLessonApi(String searchName, int page) {
        if (ValidationUtils.checkInternetConnection(mactivity)) {

            mactivity.showProgress();
            RequestParamModel<LessonPlanView> model = new RequestParamModel<>();
            model.setRequestType(ApiRequestConstant.API_REQ_GET_LESSON_PLAN_LIST);

            Map<String, Object> postParam = new HashMap<>();
            postParam.put("searchBy", searchName);
            postParam.put("page", page);

            model.setData(postParam);
            mHelper.callAPI(mactivity, model);
        } else {
            mactivity.showAlertMessage(ResourceUtils.getString(mactivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * The lesson is kept so the SHARELINK branch can store the returned export URL on it; the link
     * is requested by lesson id alone.
     */
    public void callAPILessonUrl(LessonPlanView lessonPlanView, int lessonId) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            this.lessonPlanView = lessonPlanView;
            mView.showProgress();
            RequestParamModel<LessonPlanView> paramModel = new RequestParamModel<>();
            paramModel.setRequestType(ApiRequestConstant.API_REQ_GET_LESSON_SHARELINK);
            paramModel.setId(lessonId);
            mHelper.callAPI(mActivity, paramModel);
        } else {
            mView.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * The caller's string is sent under status, with isPublic always set to false; the response
     * branch copies the server's public flag back onto the kept lesson.
     */
    public void callAPILessonChangeStatus(LessonPlanView lessonPlanView, int lessonId, String isPublic) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mView.showProgress();
            this.lessonPlanView = lessonPlanView;
            Map<String, Object> postParam = new HashMap<>();
            postParam.put("lessonId", lessonId);
            postParam.put("isPublic", false);
            postParam.put("status", isPublic);

            RequestParamModel<LessonPlanView> paramModel = new RequestParamModel<>();
            paramModel.setRequestType(ApiRequestConstant.API_REQ_CHANGE_LESSON_STATUS);
            paramModel.setData(postParam);
            mHelper.callAPI(mActivity, paramModel);
        } else {
            mView.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Sends lessonId and colour; the response branch only hides progress and does not write the
     * colour onto the kept lesson.
     */
    public void callAPILessonChangeCOLOR(LessonPlanView lessonPlanView, int lessonId, String color) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            mView.showProgress();
            this.lessonPlanView = lessonPlanView;
            Map<String, Object> postParam = new HashMap<>();
            postParam.put("lessonId", lessonId);
            postParam.put("color", color);

            RequestParamModel<LessonPlanView> paramModel = new RequestParamModel<>();
            paramModel.setRequestType(ApiRequestConstant.API_REQ_CHANGE_LESSON_COLOR);
            paramModel.setData(postParam);
            mHelper.callAPI(mActivity, paramModel);
        } else {
            mView.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * The delegate string is sent as the raw request data. Progress is shown only when the host is
     * a ViewLessonActivity, and the DELETE_IMAGE branch casts mActivity to that type.
     */
    public void imgDeleteApiCall(String delegate) {
        if (ValidationUtils.checkInternetConnection(mActivity)) {
            if (mActivity instanceof ViewLessonActivity) {
                ((ViewLessonActivity) mActivity).showProgress();
            }

            RequestParamModel<LessonPlanView> paramModel = new RequestParamModel<>();
            paramModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_IMAGE);
            paramModel.setData(delegate);
            mHelper.callAPI(mActivity, paramModel);
        } else {
            mView.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
        }
    }

    /**
     * Deletes by the lesson's id together with the student id; the response either refreshes the
     * planner list or closes the host with RESULT_OK.
     */
    public void onDeleteLesson(LessonPlanView model, int studentId) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mView.showProgress();
                RequestParamModel<LessonPlanView> paramModel = new RequestParamModel<>();
                paramModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_LESSON);
                paramModel.setId(model.getId());
                paramModel.setStudentId(studentId);
                mHelper.callAPI(mActivity, paramModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * isArchived true archives the lesson and false restores it; success is handled like a delete
     * but without a toast.
     */
    public void archiveLesson(LessonPlanView model, boolean isArchived) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mView.showProgress();
                RequestParamModel<LessonPlanView> paramModel = new RequestParamModel<>();
                paramModel.setRequestType(ApiRequestConstant.API_REQ_ARCHIVE_UNARCHIVE_LESSON);
                Map<String, Object> postParam = new HashMap<>();
                postParam.put("lessonId", model.getId());
                postParam.put("isArchived", isArchived);
                paramModel.setData(postParam);
                mHelper.callAPI(mActivity, paramModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * On success the response branch opens EditLessonPlanActivity with the server's copy of the
     * lesson, so the user edits the copy rather than the original.
     */
    public void copyLesson(LessonPlanView model) {
        try {
            if (ValidationUtils.checkInternetConnection(mActivity)) {
                mView.showProgress();
                RequestParamModel<LessonPlanView> paramModel = new RequestParamModel<>();
                paramModel.setRequestType(ApiRequestConstant.API_REQ_COPY_LESSON);
                Map<String, Object> postParam = new HashMap<>();
                postParam.put("lessonId", model.getId());
                paramModel.setData(postParam);
                mHelper.callAPI(mActivity, paramModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mActivity, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Routes each response by request code to the branch for the request that produced it. The
     * success branches cast the body to the ServerResponse type that request returns; a failed
     * cast or any other exception is caught and logged at the end.
     */
    @Override
    public void getDataFromApi(RestServiceResponse event) {
        try {
            if (event.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_LESSON) {
                AppLog.d(TAG, "API_REQ_DELETE_LESSON: ");
                if (event.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    mView.hideProgress();
                    // The planner reloads its list in place; any other host returns RESULT_OK and
                    // closes so its caller can reload.
                    if (mActivity instanceof LessonPlannerActivity) {
                        ((LessonPlannerActivity) mActivity).onRefresh();
                        Toast.makeText(mActivity, "Lesson deleted successfully!", Toast.LENGTH_SHORT).show();
                    } else {
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }
                } else {
                    mView.hideProgress();
                    mView.showAlertMessage(event.getResponseCodeMessage());
                }
            } else if (event.getRequestCode() == ApiRequestConstant.API_REQ_ARCHIVE_UNARCHIVE_LESSON) {
                AppLog.d(TAG, "API_REQ_ARCHIVE_UNARCHIVE_LESSON: ");
                if (event.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    mView.hideProgress();
                    if (mActivity instanceof LessonPlannerActivity) {
                        ((LessonPlannerActivity) mActivity).onRefresh();
                    } else {
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }

                } else {
                    mView.hideProgress();
                    mView.showAlertMessage(event.getResponseCodeMessage());
                }
            } else if (event.getRequestCode() == ApiRequestConstant.API_REQ_COPY_LESSON) {
                AppLog.d(TAG, "API_REQ_COPY_LESSON: ");
                if (event.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    mView.hideProgress();
                    ServerResponse<LessonPlanView> serverResponse = (ServerResponse<LessonPlanView>) event.getBody();
                    Intent txtIntent = new Intent(mActivity,
                            EditLessonPlanActivity.class);
                    // The copied lesson is passed as JSON under "intent_data", so the editor must
                    // read that key and parse it back into its model.
                    txtIntent.putExtra("intent_data",
                            new Gson().toJson(serverResponse.getData()));
                    mActivity.startActivity(txtIntent);
                } else {
                    mView.hideProgress();
                    mView.showAlertMessage(event.getResponseCodeMessage());
                }
            } else if (event.getRequestCode() == ApiRequestConstant.API_REQ_GET_LESSON_PLAN) {
                AppLog.d(TAG, "API_REQ_GET_LESSON_PLAN: ");
                if (event.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    // The view receives the whole listing response on success but a plain empty
                    // list on failure, so setDataInView must accept both.
                    ServerResponse<LessonListingResponse> response = (ServerResponse<LessonListingResponse>) event.getBody();
                    mView.setDataInView(response.getData());
                    mView.hideProgress();
                } else {
                    mView.hideProgress();
                    List<Lesson> list = new ArrayList<>();
                    mView.setDataInView(list);
                }
            } else if (event.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_IMAGE) {
                AppLog.d(TAG, "API_REQ_DELETE_IMAGE: ");
                if (event.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ((ViewLessonActivity) mActivity).hideProgress();
                } else {
                    ((ViewLessonActivity) mActivity).showAlertMessage(event.getResponseCodeMessage());
                    ((ViewLessonActivity) mActivity).hideProgress();
                }
            } else if (event.getRequestCode() == ApiRequestConstant.API_REQ_VIEW_LESSON) {
                AppLog.d(TAG, "API_REQ_VIEW_LESSON: ");
                if (event.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<LessonPlanView> serverResponse = (ServerResponse<LessonPlanView>) event.getBody();
                    mView.setDataInView(serverResponse.getData());
                    mView.hideProgress();
                } else {
                    // On failure the view receives null before the alert, so setDataInView must
                    // accept null.
                    mView.setDataInView(null);
                    mView.showAlertMessage(event.getResponseCodeMessage());
                    mView.hideProgress();
                }
            } else if (event.getRequestCode() == ApiRequestConstant.API_REQ_GET_LESSON_SHARELINK) {
                AppLog.d(TAG, "API_REQ_GET_LESSON_SHARELINK: ");
                if (event.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<LessonPlanView> serverResponse = (ServerResponse<LessonPlanView>) event.getBody();
                    mView.hideProgress();
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Share");
                    i.putExtra(Intent.EXTRA_TEXT, serverResponse.getData().getExportUrl());
                    // The URL is written onto the lesson saved by callAPILessonUrl, so that object
                    // carries the link after the share sheet opens.
                    lessonPlanView.setExportUrl(serverResponse.getData().getExportUrl());
                    mActivity.startActivity(Intent.createChooser(i, "Share via"));
                } else {
                    mView.hideProgress();
                }
            } else if (event.getRequestCode() == ApiRequestConstant.API_REQ_CHANGE_LESSON_STATUS) {
                AppLog.d(TAG, "API_REQ_CHANGE_LESSON_STATUS: ");
                if (event.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<LessonPlanView> serverResponse = (ServerResponse<LessonPlanView>) event.getBody();
                    mView.hideProgress();
                    // The server's public flag is copied onto the kept lesson, so the object the
                    // caller holds shows the new state without a reload.
                    lessonPlanView.setPublic(serverResponse.getData().getPublic());
                } else {
                    mView.hideProgress();
                }
            } else if (event.getRequestCode() == ApiRequestConstant.API_REQ_IMPORT_LESSON_PLAN) {
                AppLog.d(TAG, "API_REQ_IMPORT_LESSON_PLAN");
                if (event.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<LessonPlanView> serverResponse = (ServerResponse<LessonPlanView>) event.getBody();

                    // The kept lesson is replaced by the server's imported copy, and the host is
                    // finished on success and on failure alike.
                    lessonPlanView = serverResponse.getData();
                    AlertDialogUtils.showToast(mActivity, mActivity.getResources().getString(R.string.imported));
                    mView.hideProgress();
                    mActivity.finish();
                } else {
                    mView.hideProgress();
                    mActivity.finish();
                }
            } else if (event.getRequestCode() == ApiRequestConstant.API_REQ_CHANGE_LESSON_COLOR) {
                AppLog.d(TAG, "API_REQ_CHANGE_LESSON_COLOR: ");
                if (event.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ServerResponse<LessonPlanView> serverResponse = (ServerResponse<LessonPlanView>) event.getBody();
                    // Success only hides progress; the returned body is not applied to any lesson.
                    mView.hideProgress();
                } else if (event.getRequestCode() == ApiRequestConstant.API_REQ_GET_COURSE_List) {
                    mView.hideProgress();
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
}
