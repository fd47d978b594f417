/*
 * Shows a searchable list whose source is chosen by the integer passed under INTENT_KEY. Codes 1
 * to 4 take a string list from the "Country_Data" extra, filter it locally as the user types, and
 * return the tapped string to the caller. Code 5 asks LessonPlanViewModel for lesson plans a page
 * at a time. The replies come back as RestServiceResponse events on EventBus, go through
 * getDataFromApi, and are appended to planViewList by setDataInView. The fields isImport, page,
 * loadmore and planViewList are shared by the scroll listener, the search action, the text watcher
 * and the response handler.
 */
package com.selmelia.app.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.EndlessRecyclerOnScrollListener;
import com.selmelia.app.model.LessonPlanList;
import com.selmelia.app.model.LessonPlanView;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.ui.adapter.SearchLessonListAdapter;
import com.selmelia.app.ui.adapter.SearchListAdapter;
import com.selmelia.app.ui.base.BaseView;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.ui.viewmodel.LessonPlanViewModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//Search Activity for Country, State, City, Lesson Plan(Import)
public class SearchListingActivity extends AppCompatActivity implements BaseView, SearchListAdapter.OnClicklist, View.OnClickListener, BaseViewModelView {

    private static final String TAG = SearchListingActivity.class.getSimpleName();
    /**
     * Static, so it holds the code of the most recently created instance and can be read from
     * other classes.
     */
    public static int INTENT_REQUEST_CODE;
    List<String> list;
    private EditText mEdtSearch;
    private RecyclerView mRvListing;
    private SearchListAdapter adapter;
    private SearchLessonListAdapter adapterLesson;
    private AppCompatImageView iv_cross;
    private LinearLayout rlProgressBar;
    private CustomTextView mTxtNodataFound;
    private boolean isImport = false;
    private LessonPlanViewModel mViewModel;
    /**
     * The page number for the next lesson request. It starts at 1, is replaced by the server's
     * next page after each successful list response, and goes back to 1 when a new search is sent.
     */
    private int page = 1;
    private int nextpage = 1;
    /**
     * Set from the server's load-more flag after each lesson response; once false, the scroll
     * listener stops asking for pages.
     */
    private boolean loadmore = true;
    /**
     * setDataInView runs once per loaded page, so this flag keeps the search bar from getting a
     * second text watcher.
     */
    private boolean isSearchWatcherAdded = false;
    public static final String INTENT_KEY = "KEY";
    public static final int INTENT_COUNTRY_CODE = 1;
    public static final int INTENT_COUNTRYTEXT_CODE = 2;
    public static final int INTENT_STATE_CODE = 3;
    public static final int INTENT_CITY_CODE = 4;
    public static final int INTENT_IMPORT_LESSON = 5;
    private List<LessonPlanView> planViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        try {
            // Views are looked up before the intent is read, because every case below writes into
            // them.
            initView();

            // If the intent carries no extras, the exception is caught below and logged, and the
            // screen stays empty.
            INTENT_REQUEST_CODE = getIntent().getExtras().getInt(INTENT_KEY);
            //This switch statement is in order to perform different function according to intent data i.e. INTENT_REQUEST_CODE
            switch (INTENT_REQUEST_CODE) {

                //For country data
                case INTENT_COUNTRY_CODE:
                    // Cases 1 to 4 all read the same extra key and differ only in the code the
                    // caller passed.
                    list = getIntent().getStringArrayListExtra("Country_Data");
                    setDataInView(list);
                    break;

                //For country text data
                case INTENT_COUNTRYTEXT_CODE:
                    list = getIntent().getStringArrayListExtra("Country_Data");
                    setDataInView(list);
                    break;

                //For state data
                case INTENT_STATE_CODE:
                    list = getIntent().getStringArrayListExtra("Country_Data");
                    setDataInView(list);
                    break;

                //For city data
                case INTENT_CITY_CODE:
                    list = getIntent().getStringArrayListExtra("Country_Data");
                    setDataInView(list);
                    break;

                //From Import Lesson Api call
                case INTENT_IMPORT_LESSON:
                    // Starts with an empty query on page 1. isImport then sends setDataInView,
                    // scrolling and filtering down the lesson path.
                    mViewModel = new LessonPlanViewModel(this);
                    mViewModel.callSearchLessonApi("", page);
                    isImport = true;
                    break;
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void showProgress() {
        rlProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        rlProgressBar.setVisibility(View.GONE);
    }

    /**
     * The single sink for list data. The string branch ignores item and builds its adapter from
     * the list field, which onCreate sets to the same list it passes in. Both branches then fall
     * through to attach the search watcher the first time only.
     */
    @Override
    public <T> void setDataInView(T item) {

        // The lesson branch appends to planViewList instead of replacing it, so pages build up. The
        // adapter is created once and each later page is appended to it as the server sent it (a
        // new search clears it first), and the empty check covers every page loaded so far.
        if (isImport) {
            //Adapter for lesson plan type(Import)
            planViewList.addAll((List<LessonPlanView>) item);
            if (adapterLesson == null) {
                adapterLesson = new SearchLessonListAdapter(this, planViewList, mViewModel);
                mRvListing.setAdapter(adapterLesson);
            } else {
                adapterLesson.addAll((List<LessonPlanView>) item);
            }
            if (planViewList.size() == 0) {
                onResultEmpty();
            } else {
                hideResultEmpty();
            }
        } else {
            //Adapter for other type of list
            adapter = new SearchListAdapter(this, list, this);
            mRvListing.setAdapter(adapter);
            hideResultEmpty();
        }
        //Edittext listener for enter text in search bar text field
        if (isSearchWatcherAdded)
            return;
        // The flag is set before the listener is added, so any later page load returns above.
        isSearchWatcherAdded = true;
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                // adapter is only created on the string path, so in lesson mode it stays null and
                // typing filters the lessons already loaded.
                if (adapter != null)
                    searchResults(query.toString());
                else
                    searchResultsImport(query.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence query, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initView() {
        try {
            mEdtSearch = (EditText) findViewById(R.id.edtInviteSearch);
            mRvListing = (RecyclerView) findViewById(R.id.rvItems);
            rlProgressBar = (LinearLayout) findViewById(R.id.rlProgressBar);


            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mRvListing.setLayoutManager(mLayoutManager);

            mTxtNodataFound = (CustomTextView) findViewById(R.id.txtNoDataFound);

            AppCompatImageView iv_back = (AppCompatImageView) findViewById(R.id.iv_back);
            iv_cross = (AppCompatImageView) findViewById(R.id.iv_cross);

            iv_cross.setOnClickListener(this);
            iv_back.setOnClickListener(this);

            //Scroll listener for recyclerview
            EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager, 0) {
                @Override
                public void onLoadMore(int current_page) {
                    // The listener's own current_page is ignored. The page number the server last
                    // returned is sent together with the current search text, and only in lesson
                    // mode while more pages exist.
                    if (isImport && loadmore) {
                        if (mViewModel != null)
                            mViewModel.callSearchLessonApi(mEdtSearch.getText().toString(),
                                    page);
                    }
                }
            };

            mRvListing.addOnScrollListener(endlessRecyclerOnScrollListener);

            //Actions after entering text in edittext(Search)
            mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action starts a new server query; plain typing
                    // filters locally through the text watcher.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        try {
                            Utils.setKeyboardDown(SearchListingActivity.this);

                            // The page counter and the loaded lessons are reset so the new query's
                            // results start from page 1 and are not appended to the old ones.
                            page = 1;
                            planViewList.clear();
                            // mViewModel is null on the string paths, so there the search action
                            // always shows the warning toast.
                            if (ValidationUtils.isValidString(mEdtSearch.getText().toString()) && mViewModel != null) {
                                if (adapterLesson != null)
                                    adapterLesson.clear();
                                mViewModel.callSearchLessonApi(mEdtSearch.getText().toString(), page);
                            } else {
                                AlertDialogUtils.showToast(SearchListingActivity.this, ResourceUtils.getString(SearchListingActivity.this, R.string.search_warning));
                            }

                        } catch (Exception ex) {
                            AppLog.e(TAG, ex.getMessage(), ex);
                        }
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    return false;
                }
            });
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registering here and unregistering in onPause means API results reach this activity
            // only while it is in the foreground.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Logs the whole response as JSON before handing it to getDataFromApi; any exception from
     * either step is only logged.
     */
    @Subscribe
    public void onDataReceive(RestServiceResponse response) {

        try {
            //for receive data from api.
            AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(response));
            getDataFromApi(response);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void clickdata(String value) {
        tofinish(value);

    }

    /**
     * With no result set, the back path in onClick makes the caller receive RESULT_CANCELED
     * instead.
     */
    public void tofinish(String value) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY, value);
        // The chosen text is returned under INTENT_KEY.
        setResult(RESULT_OK, intent);
        finish();
    }

    //Search result for country, state, city
    private void searchResults(String query) {

        // An emptied search field brings back the full source list instead of filtering with an
        // empty query.
        if (query.length() == 0) {
            iv_cross.setVisibility(View.GONE);
            resetList();
        } else {
            iv_cross.setVisibility(View.VISIBLE);
            List<String> filteredModelList;
            filteredModelList = filter(list, query);

            // The empty view is driven by the filtered count alone, so the list is hidden whenever
            // nothing matches.
            if (filteredModelList.size() == 0) {
                onResultEmpty();
            } else {
                hideResultEmpty();
            }

            adapter.setQuery(query);
            adapter.animateTo(filteredModelList);
            mRvListing.scrollToPosition(0);
        }
    }

    //Search result for import lesson....
    private void searchResultsImport(String query) {
        if (query.length() == 0) {
            iv_cross.setVisibility(View.GONE);
            resetList();
        } else {
            iv_cross.setVisibility(View.VISIBLE);
            List<LessonPlanView> filteredModelList;
            filteredModelList = filterLesson(planViewList, query);

            if (filteredModelList.size() == 0) {
                onResultEmpty();
            } else {
                hideResultEmpty();
            }

            adapterLesson.setQuery(query);
            adapterLesson.animateTo(filteredModelList);
            mRvListing.scrollToPosition(0);
        }
    }

    //Filter the list
    private List<LessonPlanView> filterLesson(List<LessonPlanView> filter, String query) {
        query = query.toLowerCase();
        final List<LessonPlanView> filteredModelList = new ArrayList<>();
        for (LessonPlanView model : filter) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    //Filter the list
    private List<String> filter(List<String> filter, String query) {
        query = query.toLowerCase();
        final List<String> filteredModelList = new ArrayList<>();
        for (String model : filter) {
            final String text = model.toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    //Reset list with check whether import lesson(true or false)
    private void resetList() {
        hideResultEmpty();
        if (isImport) {
            adapterLesson.clear();
            adapterLesson.addAll(planViewList);
            adapterLesson.setQuery(null);
            adapterLesson.notifyDataSetChanged();
        } else {
            adapter.clear();
            adapter.addAll(list);
            adapter.setQuery(null);
            adapter.notifyDataSetChanged();
        }

        mRvListing.scrollToPosition(0);
    }

    //If no result is in list display no result found
    private void onResultEmpty() {
        mRvListing.setVisibility(View.GONE);
        mTxtNodataFound.setVisibility(View.VISIBLE);
    }

    //When results are available
    private void hideResultEmpty() {
        mRvListing.setVisibility(View.VISIBLE);
        mTxtNodataFound.setVisibility(View.GONE);
    }

    //Onclick events
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // No result is set on this path, so the caller gets RESULT_CANCELED.
                onBackPressed();
                finish();
                break;

            case R.id.iv_cross:
                // Clearing the text also fires the text watcher once it is attached. The direct
                // call below restores the list before that point as well.
                mEdtSearch.setText("");
                resetList();
                break;

        }
    }

    //Api data receive
    @Override
    public void getDataFromApi(RestServiceResponse response) {
        //Api response for lesson plan list
        if (response.getRequestCode() == ApiRequestConstant.API_REQ_GET_LESSON_PLAN_LIST) {
            AppLog.d(TAG, "API_REQ_GET_LESSON_PLAN_LIST");
            //For response code == 200
            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                LessonPlanList lessonPlanList = ((ServerResponse<LessonPlanList>) response.getBody())
                        .getData();

                hideProgress();
                // The paging state is stored before the lessons are appended, so the next scroll
                // request asks for the page after this one.
                page = lessonPlanList.getNextPage();
                loadmore = lessonPlanList.isLoadMore();
                setDataInView(lessonPlanList.getLessons());
            } else
                hideProgress();
        }
        //Api response for import lesson plan
        else if (response.getRequestCode() == ApiRequestConstant.API_REQ_IMPORT_LESSON_PLAN) {
            // A successful import reply only shows a confirmation toast; the list on screen is
            // left as it is.
            AppLog.d(TAG, "API_REQ_IMPORT_LESSON_PLAN");
            //For response code == 200
            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ServerResponse serverResponse = (ServerResponse) response.getBody();
                AlertDialogUtils.showToast(this, getResources().getString(R.string.imported));
                hideProgress();
            } else
                hideProgress();
        }
    }

    @Override
    public void enableDisableView(boolean enable) {

    }

    @Override
    public void showAlertMessage(String msg) {

    }
}
