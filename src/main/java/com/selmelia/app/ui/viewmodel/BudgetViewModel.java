/*
 * Sends budget, category, payment-plan, expense and image-upload requests through an injected
 * ServiceHelper and turns the replies into updates on a BaseViewDrawer. Each request method checks
 * connectivity, shows progress, fills a RequestParamModel with a request type and an optional id
 * and data, and passes it to callAPI; when offline, most of them show a no-internet alert instead.
 * Replies are handled in getDataFromApi, which branches first on the request code and then on the
 * HTTP status to pass data to the view, show messages and hide progress. Saving an expense while
 * App holds an image file takes two round trips: the transaction reply is kept in mResponse, an
 * image upload for that transaction id follows, and only the upload reply finishes the
 * AddExpenseActivity.
 */
package com.selmelia.app.ui.viewmodel;

import android.content.Context;
import android.content.Intent;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.AddExpense;
import com.selmelia.app.model.Budget;
import com.selmelia.app.model.CategoryID;
import com.selmelia.app.model.DeleteTransaction;
import com.selmelia.app.model.IndividualBudget;
import com.selmelia.app.model.IndividualBudgetCategory;
import com.selmelia.app.model.ServerRequest;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.TransactionRespose;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.event.RequestParamModel;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.payment.InAppPurchasePlanModel;
import com.selmelia.app.model.payment.PaymentPlanModel;
import com.selmelia.app.rest.ServiceHelper;
import com.selmelia.app.ui.activity.budget.AddExpenseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.fragment.budget.BudgetFragment;
import com.selmelia.app.ui.fragment.budget.ExpansesFragment;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * getDataFromApi is this class's override from BaseViewModelView and receives RestServiceResponse
 * objects; every request method here only sends, and all reply handling happens in that one
 * method.
 */
public class BudgetViewModel implements BaseViewModelView {
    private static final String TAG = "BudgetViewModel";
    /**
     * Used for connectivity checks, string lookups, as the context given to callAPI, and in
     * getDataFromApi to decide whether an AddExpenseActivity should be finished. The two delete
     * methods overwrite it with the context they are given, so later calls on the same instance
     * use that context.
     */
    private Context mContext;
    /**
     * Receives every progress, alert and data call; setDataInView gets differently typed objects
     * depending on the request, such as a Budget, a List, a CategoryID or an Integer status code.
     */
    private BaseViewDrawer mView;
    /**
     * Package-visible so the members injector can assign it; it is set by component().inject(this)
     * in each constructor, and every request method calls it.
     */
    @Inject
    ServiceHelper mHelper;
    private AddExpenseActivity mActivity;
    /**
     * Written only when an add or edit expense reply arrives while App has an image file; the
     * upload-image branch reads it to attach the image URL, so that branch relies on the expense
     * branch having run first on this same instance.
     */
    private TransactionRespose mResponse;

    public BudgetViewModel(Context mContext, BaseViewDrawer baseViewDrawer) {
        this.mContext = mContext;
        this.mView = baseViewDrawer;
        App.getInstance().component().inject(this);
    }

    /**
     * Takes the context from the fragment's getActivityContext, so the instanceof
     * AddExpenseActivity checks in getDataFromApi depend on what that method returns.
     */
    public BudgetViewModel(ExpansesFragment fragment, BaseViewDrawer baseViewDrawer) {
        this.mContext = fragment.getActivityContext();
        this.mView = baseViewDrawer;
        App.getInstance().component().inject(this);
    }

    /**
     * Same as the ExpansesFragment constructor; all three constructors end with injection, so
     * mHelper is ready once construction finishes.
     */
    public BudgetViewModel (BudgetFragment fragment, BaseViewDrawer baseViewDrawer) {
        this.mContext = fragment.getActivityContext();
        this.mView = baseViewDrawer;
        App.getInstance().component().inject(this);

    }

    /**
     * This method is used for API call
     */
    public void getBudget() {
        // Exceptions while building or sending the request are logged and not rethrown, so callers
        // get no failure signal from this method.
        try {
            // Connectivity is checked before anything else, so when offline no progress is shown
            // and no request is built; only the alert appears.
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                // The request type set below selects both what callAPI sends and which branch of
                // getDataFromApi handles the reply.
                RequestParamModel requestParamModel = new RequestParamModel<>();
                // get budget
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_BUDGET);
                // Nothing is returned here; the reply is handled in the API_REQ_GET_BUDGET branch
                // of getDataFromApi, which passes a valid Budget to the view and only hides
                // progress itself when the data is missing.
                mHelper.callAPI(mContext, requestParamModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }
    /**
     * The reply branch for API_REQ_BUDGET_VIEW hides progress before checking the data, then
     * passes the raw List to the view when it is valid.
     */
    public void getBudgetViews() {
        try {
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel<>();
                // budget views
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_BUDGET_VIEW);
                mHelper.callAPI(mContext, requestParamModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The id travels as the request id rather than in the data; the API_REQ_BUDGET_USER branch
     * hides progress and then passes the returned List to the view.
     */
    public void getUserBudgetsView(int id) {
        try {
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel<>();
                // budgets of a user
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_BUDGET_USER);
                requestParamModel.setId(id);
                mHelper.callAPI(mContext, requestParamModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The budget object itself is the request data; the API_REQ_BUDGET_CREATE reply hides progress
     * first and then passes the returned IndividualBudget to the view when valid.
     */
    public void createBudget(IndividualBudget budget) {
        try {
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel<>();
                requestParamModel.setData(budget);
                // add budget
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_BUDGET_CREATE);
                mHelper.callAPI(mContext, requestParamModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Unlike the other loaders, a valid reply is not given to the view: the API_REQ_CATEGORY_INDEX
     * branch stores the List app-wide through App.setmCategoryListWithColor.
     */
    public void getCategoryIndex() {
        try {
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel<>();
                // category index
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_CATEGORY_INDEX);
                mHelper.callAPI(mContext, requestParamModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The entered category text is sent as the data as it is; a valid reply passes the returned
     * CategoryID to the view after progress is hidden.
     */
    public void addCategory(String enteredCategory) {
        try {
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel<>();
                requestParamModel.setData(enteredCategory);
                // add category
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_ADD_CATEGORY);
                mHelper.callAPI(mContext, requestParamModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The plan is wrapped in a ServerRequest before sending, unlike addPaymentPlan, which sends
     * its model directly. getDataFromApi has no branch naming API_REQ_ADDPAYMENTPLAN, and replies
     * whose code is not named there, other than the Intercom event code, get the response message
     * shown and progress hidden.
     */
    public void addPlan(PaymentPlanModel model) {
        try {
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel<>();
                ServerRequest serverRequest = new ServerRequest();
                serverRequest.setPlan(model);
                requestParamModel.setData(serverRequest);

                // add plan
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_ADDPAYMENTPLAN);
                mHelper.callAPI(mContext, requestParamModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends the InAppPurchasePlanModel unwrapped as the data; getDataFromApi has no branch naming
     * this request code either, so its reply also goes to the final catch-all branch.
     */
    public void addPaymentPlan(InAppPurchasePlanModel plan) {
        try {
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel<>();
                requestParamModel.setData(plan);
                // add payment plan
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_ADDAPPLEPAYMENTPLAN);
                mHelper.callAPI(mContext, requestParamModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The reply branch for this request passes the Integer response code to setDataInView whenever
     * the status is not 200 or the data is missing, so the view must accept either an
     * IndividualBudget or an Integer.
     */
    public void getIndividualBudget(int id) {
        try {
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel<>();
                // individual budget
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_INDIVIDUAL_BUDGET);
                requestParamModel.setId(id);
                mHelper.callAPI(mContext, requestParamModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * This method is used for API call
     */
    public void callStudentAPI() {
        // Neither shows progress nor alerts when offline; without a connection the call simply
        // does nothing.
        try {
            if (ValidationUtils.checkInternetConnection(mContext)) {
                RequestParamModel requestParamModel = new RequestParamModel<>();
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GET_STUDENT);
                mHelper.callAPI(mContext, requestParamModel);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * This method is used for API call
     */
    public void callGetAllPlanAPI() {
        // Shows progress when online, but when offline it shows no alert.
        try {
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel<>();
                // all plans
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_GETALLPLAN);
                mHelper.callAPI(mContext, requestParamModel);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * transactionId is used only when isUpdate is true; for a new expense it is ignored. Both
     * cases send a map whose "transaction" key holds the expense, and an update may add a "change"
     * entry.
     */
    public void callExpenseAPI(AddExpense requestObject, boolean isUpdate, int transactionId) {
        try {
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel<>();
                HashMap<String, Object> map = new HashMap<>();
                map.put("transaction", requestObject);
                if (isUpdate) {
                    // update expense
                    requestParamModel.setRequestType(ApiRequestConstant.API_REQ_EDIT_EXPENSE);
                    requestParamModel.setId(transactionId);
                    // The "change" entry is added only when the context is an AddExpenseActivity;
                    // from any other context an update is sent with the transaction alone.
                    if (mContext instanceof AddExpenseActivity)
                        map.put("change", ((AddExpenseActivity) mContext).getEditObject());
                } else
                    // add expense
                    requestParamModel.setRequestType(ApiRequestConstant.API_REQ_ADD_EXPENSE);
                // The map is attached after the branch so that the optional "change" entry is
                // included in the data.
                requestParamModel.setData(map);
                mHelper.callAPI(mContext, requestParamModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Each branch casts the body to the ServerResponse type expected for its request code; a body
     * of another type throws ClassCastException, which the catch at the end logs. For example,
     * adding an expense with an image pending goes through the expense branch, which stores the
     * transaction and calls imgUploadApiCall, and then through the upload branch, which finishes
     * the activity.
     */
    @Override
    public void getDataFromApi(RestServiceResponse response) {
        try {
            if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_BUDGET) {
                AppLog.d(TAG, "API_REQ_GET_BUDGET: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<Budget> responseObject = (ServerResponse<Budget>) response.getBody();
                    // On a valid Budget progress is not hidden in this branch; only a missing
                    // Budget hides it here.
                    if (ValidationUtils.isValidObject(responseObject.getData())) {
                        mView.setDataInView(responseObject.getData());
                    } else {
                        mView.hideProgress();
                    }
                } else {
                    mView.showAlertMessage(response.getResponseCodeMessage());
                    mView.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_INDIVIDUAL_BUDGET) {
                AppLog.d(TAG, "API_REQ_GET_INDIVIDUAL_BUDGET: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<IndividualBudget> responseObject = (ServerResponse<IndividualBudget>) response.getBody();
                    if (ValidationUtils.isValidObject(responseObject.getData())) {
                        mView.setDataInView(responseObject.getData());
                    } else {
                        // The view gets the numeric code even on HTTP 200 when the data is
                        // missing, so it can react to the failure as well as to the alert.
                        mView.setDataInView(response.getResponseCode());
                        mView.showAlertMessage(response.getResponseCodeMessage());
                        mView.hideProgress();
                    }
                } else {
                    mView.setDataInView(response.getResponseCode());
                    mView.showAlertMessage(response.getResponseCodeMessage());
                    mView.hideProgress();
                }
            }else if (response.getRequestCode() == ApiRequestConstant.API_REQ_GETALLPLAN) {
                AppLog.d(TAG, "API_REQ_GETALLPLAN: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<List<PaymentPlanModel>> responseObject = (ServerResponse<List<PaymentPlanModel>>) response.getBody();
                    // The list is passed to the view without a validity check, unlike the other
                    // branches.
                    List<PaymentPlanModel> model=responseObject.getData();
                        mView.setDataInView(model);

                } else {
                    mView.showAlertMessage(response.getResponseCodeMessage());
                    mView.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_EDIT_EXPENSE || response.getRequestCode() == ApiRequestConstant.API_REQ_ADD_EXPENSE) {
                AppLog.d(TAG, "REQUEST CODE: " + response.getRequestCode());
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<TransactionRespose> responseObject = (ServerResponse<TransactionRespose>) response.getBody();
                    if (ValidationUtils.isValidObject(responseObject.getData())) {
                        // A null image file means nothing remains to upload, so the activity can
                        // finish now; otherwise the upload step must run first.
                        if (App.getInstance().getImgFile() == null) {
                            mView.showAlertMessage(response.getResponseCodeMessage());
                            mView.hideProgress();
                            if (mContext instanceof AddExpenseActivity) {
                                AddExpenseActivity activity = (AddExpenseActivity) mContext;
                                Intent intent = new Intent();
                                // The cast to Serializable selects the putExtra overload that
                                // stores the transaction under "intent_data".
                                intent.putExtra("intent_data", (Serializable) responseObject.getData());
                                // -1 is Activity.RESULT_OK, so the caller of the activity sees a
                                // successful result along with the returned transaction.
                                activity.setResult(-1, intent);
                                activity.finish();
                            }
                        } else {
                            // keep the transaction until its image has been uploaded
                            mResponse = responseObject.getData();
                            // The upload is tied to the id of the transaction the server just
                            // returned, so the image is attached to that saved record.
                            imgUploadApiCall(responseObject.getData().getTransaction().getId());
                        }
                    } else {
                        mView.showAlertMessage(response.getResponseCodeMessage());
                        mView.hideProgress();
                    }
                } else {
                    mView.showAlertMessage(response.getResponseCodeMessage());
                    mView.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_UPLOAD_IMAGE) {
                AppLog.d(TAG, "API_REQ_UPLOAD_IMAGE: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The pending image and its URI are cleared on success, so the next expense
                    // save takes the no-image path in the expense branch.
                    App.getInstance().setImgFile(null);
                    App.getInstance().setUri(null);
                    AppLog.d(TAG, "200: ");
                    ServerResponse<List<UploadFile>> responseObject = (ServerResponse<List<UploadFile>>) response.getBody();
                    mView.showAlertMessage(response.getResponseCodeMessage());
                    mView.hideProgress();
                    // Only the first UploadFile's URL is used; an empty list throws, the catch
                    // below logs it, and the activity stays open.
                    mResponse.getTransaction().setImageUrl(responseObject.getData().get(0).getImageUrl());
                    if (mContext instanceof AddExpenseActivity) {
                        AddExpenseActivity activity = (AddExpenseActivity) mContext;
                        Intent intent = new Intent();
                        // Sends the stored transaction, now carrying the image URL, back under the
                        // same "intent_data" key as the no-image path.
                        intent.putExtra("intent_data", mResponse);
                        activity.setResult(-1, intent);
                        activity.finish();
                    }

                } else {
                    // On upload failure the message comes from a string resource rather than from
                    // the server, and the image file is left set in App.
                    mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.Img_fail_error));
                    mView.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_EDIT_BUDGET) {
                AppLog.d(TAG, "API_REQ_EDIT_BUDGET: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    // The edit reply is read as a list of budgets; the server message is shown
                    // even on success, and the list reaches the view only when
                    // ValidationUtils.isValidList accepts it.
                    ServerResponse<List<IndividualBudget>> responseObject = (ServerResponse<List<IndividualBudget>>) response.getBody();
                    mView.showAlertMessage(response.getResponseCodeMessage());
                    mView.hideProgress();
                    if (ValidationUtils.isValidList(responseObject.getData())) {
                        mView.setDataInView(responseObject.getData());
                    }

                } else {
                    mView.showAlertMessage(response.getResponseCodeMessage());
                    mView.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_CATEGORY_INDEX) {
                AppLog.d(TAG, "API_REQ_CATEGORY_INDEX: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    // The list is raw and is stored app-wide as it is, without a check of its
                    // element type.
                    ServerResponse<List> responseObject = (ServerResponse<List>) response.getBody();
                    if (ValidationUtils.isValidObject(responseObject.getData()))
                        App.getInstance().setmCategoryListWithColor(responseObject.getData());
                    else
                        mView.hideProgress();
                } else {
                    mView.showAlertMessage(response.getResponseCodeMessage());
                    mView.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_ADD_CATEGORY) {
                AppLog.d(TAG, "API_REQ_ADD_CATEGORY: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<CategoryID> responseObject = (ServerResponse<CategoryID>) response.getBody();
                    // Progress is hidden before the data check, so the second hideProgress in the
                    // else branch repeats the same call.
                    mView.hideProgress();
                    if (ValidationUtils.isValidObject(responseObject.getData())) {
                        mView.setDataInView(responseObject.getData());
                    } else {
                        mView.hideProgress();
                    }
                } else {
                    mView.showAlertMessage(response.getResponseCodeMessage());
                    mView.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_BUDGET_VIEW) {
                AppLog.d(TAG, "API_REQ_BUDGET_VIEW: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<List> responseObject = (ServerResponse<List>) response.getBody();
                    // As with the category reply, progress is hidden before the data is checked
                    // and passed on.
                    mView.hideProgress();
                    if (ValidationUtils.isValidObject(responseObject.getData())) {
                        mView.setDataInView(responseObject.getData());
                    } else {
                        mView.hideProgress();
                    }
                } else {
                    mView.showAlertMessage(response.getResponseCodeMessage());
                    mView.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_BUDGET_USER) {
                AppLog.d(TAG, "API_REQ_BUDGET_USER: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<List> responseObject = (ServerResponse<List>) response.getBody();
                    // Same handling as the budget-view reply: hide progress, then pass the raw
                    // List when valid.
                    mView.hideProgress();
                    if (ValidationUtils.isValidObject(responseObject.getData())) {
                        mView.setDataInView(responseObject.getData());
                    } else {
                        mView.hideProgress();
                    }
                } else {
                    mView.showAlertMessage(response.getResponseCodeMessage());
                    mView.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_DELETE_EXPENSE) {
                AppLog.d(TAG, "API_REQ_DELETE_EXPENSE CODE: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    ServerResponse<TransactionRespose> responseObject = (ServerResponse<TransactionRespose>) response.getBody();
                    // A successful delete only hides progress; nothing is passed to the view, and
                    // the alert shows only when the returned data is missing.
                    if (ValidationUtils.isValidObject(responseObject.getData())) {
                        mView.hideProgress();
                    } else {
                        mView.showAlertMessage(response.getResponseCodeMessage());
                        mView.hideProgress();
                    }
                } else {
                    mView.showAlertMessage(response.getResponseCodeMessage());
                    mView.hideProgress();
                }
            } else if (response.getRequestCode() == ApiRequestConstant.API_REQ_BUDGET_CREATE) {
                AppLog.d(TAG, "API_REQ_BUDGET_CREATE: ");
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLog.d(TAG, "200: ");
                    // Progress is hidden before the returned budget is checked, so a valid budget
                    // and a missing one both end with progress hidden.
                    mView.hideProgress();
                    ServerResponse<IndividualBudget> responseObject = (ServerResponse<IndividualBudget>) response.getBody();
                    if (ValidationUtils.isValidObject(responseObject.getData())) {
                        mView.setDataInView(responseObject.getData());
                    } else {
                        mView.hideProgress();
                    }
                } else {
                    mView.showAlertMessage(response.getResponseCodeMessage());
                    mView.hideProgress();
                }
            } else if (response.getRequestCode() != ApiRequestConstant.API_REQ_INTERCOM_EVENT) {
                mView.showAlertMessage(response.getResponseCodeMessage());
                mView.hideProgress();
            }
        } catch (
                Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends both the budget id and the edited budget; the reply goes to the API_REQ_EDIT_BUDGET
     * branch, which shows the server message and passes any returned list of budgets to the view.
     */
    public void editBudgetAPICall(int id, IndividualBudget budget) {
        try {
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel<>();
                // edit budget
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_EDIT_BUDGET);
                requestParamModel.setId(id);
                requestParamModel.setData(budget);
                mHelper.callAPI(mContext, requestParamModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void deleteExpenseAPICall(DeleteTransaction transaction, int accId, Context context) {
        try {
            // The given context replaces mContext before the connectivity check, so this check,
            // the request, and any later reply handling on this instance use it.
            mContext = context;
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                HashMap<String, Object> map = new HashMap<>();
                // The DeleteTransaction is wrapped under the "transaction" key, matching the map
                // shape used by callExpenseAPI, while accId goes in as the request id.
                map.put("transaction", transaction);
                RequestParamModel requestParamModel = new RequestParamModel<>();
                // delete expense
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_EXPENSE);
                requestParamModel.setId(accId);
                requestParamModel.setData(map);
                mHelper.callAPI(mContext, requestParamModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    public void deleteBudgetAPICall(int accId, Context context) {
        try {
            // Also overwrites mContext; the reply has no branch of its own in getDataFromApi and
            // goes to the final catch-all, which shows the message and hides progress.
            mContext = context;
            if (ValidationUtils.checkInternetConnection(mContext)) {
                mView.showProgress();
                RequestParamModel requestParamModel = new RequestParamModel<>();
                // delete budget
                requestParamModel.setRequestType(ApiRequestConstant.API_REQ_DELETE_BUDGET);
                requestParamModel.setId(accId);
                mHelper.callAPI(mContext, requestParamModel);
            } else {
                mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Has no try/catch, so exceptions reach the caller; when called from getDataFromApi they are
     * logged by that method's catch.
     */
    public void imgUploadApiCall(int id) {
        if (ValidationUtils.checkInternetConnection(mContext)) {
            mView.showProgress();
            RequestParamModel requestParamModel = new RequestParamModel<>();
            // upload image
            requestParamModel.setRequestType(ApiRequestConstant.API_REQ_UPLOAD_IMAGE);
            requestParamModel.setId(id);
            // The model name "transaction" is sent with the id so the upload is linked to a
            // transaction record.
            requestParamModel.setModel("transaction");
            mHelper.callAPI(mContext, requestParamModel);
        } else {
            mView.showAlertMessage(ResourceUtils.getString(mContext, R.string.no_internet_connection_found));
            // Progress is hidden here when offline, because this call usually comes in the middle
            // of an expense save that already showed it; mResponse stays set in that case.
            mView.hideProgress();
        }
    }
}
