/*
 * Lets the user find books by typing a title, scanning a barcode that is searched as an ISBN, or
 * choosing filters in a dialog, and shows the results in a list that loads more pages as it
 * scrolls. Requests go through BookListModel. Responses posted on EventBus are passed to the model
 * in getDataFromApi, and setDataInView renders each BookResponse. Three fields are shared: a null
 * bookAdapter means the next response starts a fresh list, while filterModel and searchField
 * decide which API the scroll listener calls for the next page. When launched with a "User_Key"
 * extra, the list is prefilled from JSON and the search bar is hidden, which turns paging off.
 */
package com.selmelia.app.ui.activity.book;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.EndlessRecyclerOnScrollListener;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.mybooks.BookResponse;
import com.selmelia.app.ui.adapter.mybook.BookAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseView;
import com.selmelia.app.ui.dialog.DialogFilterForBook;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class BookSearchActivity extends BaseActivity implements BaseView, View.OnClickListener, BaseViewModelView {
    private static final String TAG = BookSearchActivity.class.getSimpleName();
    private LinearLayout rl_progress;
    private AppCompatImageView iv_barcode;

    /**
     * Accumulated, deduplicated results; its size is the offset sent when the next page is
     * requested.
     */
    private List<Book> bookList = new ArrayList<>();

    /**
     * Last response rendered; onLoadMore reads isLoadMore from it to decide whether another page
     * exists.
     */
    private BookResponse response;

    private RecyclerView rvItems;

    private CustomTextView tv_NoDataFound;

    private LinearLayout filterButton;

    private EditText edtSearch;

    private BookListModel bookLogModel;

    /**
     * Null means title or ISBN search mode; non-null holds the dialog's filter JSON, and
     * onLoadMore then pages through searchBooksByFilter instead.
     */
    private JSONObject filterModel = null;

    /**
     * Field queried by text-search paging, set to "title" or "isbn" by whichever search started
     * the current list.
     */
    private String searchField = "title";

    /**
     * Besides rendering, this works as a flag: setting it to null makes the next setDataInView
     * replace the list instead of appending to it.
     */
    private BookAdapter bookAdapter;

    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.activity_search_list_book, null, true);
        addLayoutToContainer(rootView);
        initView();
    }

    @Override
    public void initView() {
        bookLogModel = new BookListModel(this);
        iv_barcode = findViewById(R.id.iv_barcode);
        edtSearch = findViewById(R.id.edtInviteSearch);
        tv_NoDataFound = findViewById(R.id.txtNoDataFound);
        tv_NoDataFound.setText(getResources().getString(R.string.book_search_empty));
        rvItems = findViewById(R.id.rvItems);
        rl_progress = findViewById(R.id.rlProgressBar);
        filterButton = findViewById(R.id.filterButton);

        filterButton.setOnClickListener(this);
        LinearLayoutManager lLayout = new LinearLayoutManager(this);
        rvItems.setLayoutManager(lLayout);
        iv_barcode.setOnClickListener(this);
        showEmptyScreen(true);
        // Pages only while the search bar is visible, so a list prefilled from the intent never
        // requests more. The offset is the current list size: with 20 books shown, the next
        // request asks from offset 20.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(lLayout, 0) {
            @Override
            public void onLoadMore(int current_page) {
                if (findViewById(R.id.search_scan_lin).getVisibility() == View.VISIBLE) {
                    if (filterModel == null && response.isLoadMore())
                        bookLogModel.callSearchBooksApi(edtSearch.getText().toString(), searchField, bookList.size());
                    else if (response.isLoadMore())
                        bookLogModel.searchBooksByFilter(filterModel, bookList.size());
                }
            }
        };
        rvItems.addOnScrollListener(endlessRecyclerOnScrollListener);
        // When the keyboard's search key is pressed with text that ValidationUtils accepts, the
        // reset fields make the results replace the list and make later pages continue as a title
        // search.
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.setKeyboardDown(this);
                if (ValidationUtils.isValidString(edtSearch.getText().toString())) {
                    bookAdapter = null;
                    filterModel = null;
                    searchField = "title";
                    bookLogModel.callSearchBooksApi(edtSearch.getText().toString(), "title", 0);
                } else
                    AlertDialogUtils.showToast(BookSearchActivity.this, ResourceUtils.getString(this, R.string.search_warning));
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            return false;
        });
        // The extra carries a BookResponse as JSON. Hiding the search bar also keeps setDataInView
        // from showing the empty screen and stops onLoadMore from paging.
        if (getIntent().hasExtra("User_Key")) {
            findViewById(R.id.search_scan_lin).setVisibility(View.GONE);
            String res = getIntent().getStringExtra("User_Key");
            BookResponse bookResponse = new Gson().fromJson(res, BookResponse.class);
            setDataInView(bookResponse);
            setActionBarTitle(getIntent().getStringExtra("screen_name"));
        }
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public String getActionTitle() {
        return "Scan & Search";
    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    public <T> void setDataInView(T t) {
        // A fresh list is deduplicated and gets a new adapter, and the scroll listener is reset so
        // its page counting starts over. A later page is appended, deduplicated again and redrawn
        // in place.
        response = (BookResponse) t;
        if (bookAdapter == null) {
            this.bookList = Utils.removeDuplicates(response.getBookList());
            endlessRecyclerOnScrollListener.reset();
            bookAdapter = new BookAdapter(this, bookList, bookLogModel
                    , null, false);
            rvItems.setAdapter(bookAdapter);
        } else {
            bookList.addAll(response.getBookList());
            bookList = Utils.removeDuplicates(bookList);
            bookAdapter.notifyDataSetChanged();
        }
        // The empty message replaces the list when no books remain after deduplication.
        if (bookList.size() == 0)
            showEmptyScreen(true);
        else
            showEmptyScreen(false);
        // When the list came from the intent, the list view stays visible even if it is empty.
        if (findViewById(R.id.search_scan_lin).getVisibility() == View.GONE)
            showEmptyScreen(false);
    }

    @Override
    public void showProgress() {
        rl_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        rl_progress.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means API responses are only delivered
        // while the screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // hasDrawer returns false, so the home button always acts as back.
                if (hasDrawer()) {
                    toggle();
                } else
                    onBackPressed();
            return true;

        }
        return false;
    }

    @Override
    public void showAlertMessage(String alert) {

    }

    @Override
    public void enableDisableView(boolean enable) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filterButton:
                // The search text is cleared because a filter search replaces the text query.
                edtSearch.setText("");
                DialogFilterForBook dialogDescription = new DialogFilterForBook(this, new DialogFilterForBook.DialogYesNoSelection() {
                    @Override
                    public void onYesSelected(JSONObject jsonObject) {
                        // Filter mode starts a new list at offset 0; filterModel is kept so
                        // scrolling fetches more filtered pages.
                        bookAdapter = null;
                        filterModel = jsonObject;
                        bookLogModel.searchBooksByFilter(jsonObject, 0);
                    }
                });
                // The dialog spans the full width, wraps its height and gets a transparent window
                // background, so only its layout's own background shows.
                Objects.requireNonNull(dialogDescription.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialogDescription.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogDescription.show();
                break;
            case R.id.iv_barcode:
                // Starts the ZXing scanner; its result comes back through onActivityResult.
                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.initiateScan();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result means the activity result was not from the scanner, so it goes to super;
        // null contents means the user cancelled the scan.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanningResult != null) {
            if (scanningResult.getContents() == null)
                AlertDialogUtils.showToast(this, "Cancelled");
            else {
                String scanContent = scanningResult.getContents();
                if (ValidationUtils.isValidString(scanContent)) {
                    // Nulling the adapter makes the response start a fresh list; the first page
                    // is requested at offset zero.
                    bookAdapter = null;
                    filterModel = null;
                    // Later pages of this list are also queried by ISBN, and the scanned code is
                    // shown in the search box.
                    searchField = "isbn";
                    edtSearch.setText(scanContent);
                    bookLogModel.callSearchBooksApi(scanContent, "isbn", 0);
                } else
                    AlertDialogUtils.showToast(BookSearchActivity.this, ResourceUtils.getString(this, R.string.barcode_invalid));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @Subscribe
    public void getDataFromApi(RestServiceResponse result) {
        // Any exception thrown while the model handles a response is logged here instead of
        // escaping the EventBus subscriber.
        try {
            AppLog.d(TAG, "onDataRecive: " + new Gson().toJson(result));
            bookLogModel.getDataFromApi(result);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onRetryClickEvent() {

    }

    /**
     * Shows exactly one of the empty message and the list.
     */
    public void showEmptyScreen(boolean show) {
        if (show) {
            tv_NoDataFound.setVisibility(View.VISIBLE);
            rvItems.setVisibility(View.GONE);
        } else {
            tv_NoDataFound.setVisibility(View.GONE);
            rvItems.setVisibility(View.VISIBLE);
        }
    }
}
