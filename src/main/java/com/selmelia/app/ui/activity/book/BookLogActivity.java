/*
 * Screen that lists the user's books in a paged RecyclerView, with pull-to-refresh, an empty-state
 * view and buttons that open the add-book and search screens. Each onResume or refresh clears
 * bookList and asks BookListModel for the first page. Scrolling asks for later pages, and
 * setDataInView appends each page and hands the whole list to the adapter. While resumed, the
 * activity listens on the default EventBus, and both subscriber methods receive every
 * RestServiceResponse: shelf-move, status and new-shelf replies are handled here, and
 * getDataFromApi passes any other request code to the model. When opened with "fromWhere" true it
 * becomes a picker: the adapter tracks the chosen books and the done menu returns them as the
 * result.
 */
package com.selmelia.app.ui.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionMenu;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.callback.BackPressCallback;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.EndlessRecyclerOnScrollListener;
import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.mybooks.BookShelfCategory;
import com.selmelia.app.ui.adapter.mybook.BookAdapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.fragment.book.BookShelfFragment;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ValidationUtils;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookLogActivity extends BaseActivity implements BaseViewDrawer, BaseViewModelView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BackPressCallback {

    private static final String TAG = "BookLogActivity";
    private KonfettiView konfettiView;
    /**
     * True only when the intent carries "fromWhere" true; it selects the adapter's selection mode,
     * shows the done menu and makes that menu return selectedList.
     */
    private boolean actionName;
    private FloatingActionMenu mFabMenu;
    private LinearLayout rl_progress;
    private SwipeRefreshLayout refresh_book;
    private RelativeLayout rl_fullscreen;
    private RelativeLayout rl_emptyscreen;
    private CustomTextView tv_addbook;
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private RecyclerView rvItems;
    public static final int INTENT_BARCODE_CAPTURE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without a parent and attached by addLayoutToContainer. initView
        // then looks up its children through this view, so the attach must come first.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_booklog, null, true);
        addLayoutToContainer(view);
        initView(view);
        // Looked up through the activity rather than the inflated view, so it only resolves after
        // addLayoutToContainer has attached the layout.
        konfettiView = findViewById(R.id.konfettiView);
    }

    public void startConfettiAnim() {
        konfettiView.build()
                .addColors(getColor(R.color.confetti1), getColor(R.color.confetti2), getColor(R.color.confetti3), getColor(R.color.confetti4), getColor(R.color.confetti5),
                        getColor(R.color.confetti6), getColor(R.color.confetti7), getColor(R.color.confetti8))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(300, 3000L);

        // Follow the stream with a burst once it has finished
        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                burstFromCenter();
            }
        }, 4000);
    }

    /**
     * A single burst of 300 particles from the view's centre, with a shorter 2000 ms life and two
     * particle sizes. The centre uses integer division, so a width of 1081 gives x = 540.
     */
    private void burstFromCenter() {
        konfettiView.build()
                .addColors(getColor(R.color.confetti1), getColor(R.color.confetti2), getColor(R.color.confetti3), getColor(R.color.confetti4), getColor(R.color.confetti5),
                        getColor(R.color.confetti6), getColor(R.color.confetti7), getColor(R.color.confetti8))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5f), new Size(16, 6f))
                .setPosition(konfettiView.getWidth() / 2, konfettiView.getHeight() / 2)
                .burst(300);
    }

    @Override
    public String getActionTitle() {
        return getResources().getString(R.string.books);
    }

    @Override
    public void showProgress() {
        rl_progress.setVisibility(View.VISIBLE);
        // Disables the adapter's items while the overlay is shown, so rows can't be tapped during
        // a request; hideProgress re-enables them.
        enableDisableView(false);
    }

    @Override
    public void hideProgress() {
        rl_progress.setVisibility(View.GONE);
        enableDisableView(true);
    }

    private BookListModel bookLogModel;
    public BookAdapter bookAdapter;
    /**
     * This same list object is handed to the adapter in initView, and pages are appended to it. It
     * is cleared on resume and on refresh before the first page is requested again.
     */
    public List<Book> bookList = new ArrayList<>();
    public List<Book> selectedList = new ArrayList<>();
    /**
     * Chooses the message after a shelf move: a non-empty name reports the destination shelf, and
     * an empty one reports a removal.
     */
    public String bookshelfname = "";
    public String screenName = "";
    /**
     * Read from the "typeId" extra, 0 if absent, and passed with every page request.
     */
    public int typeId = 0;
    private ProgressBar progressBar;


    /**
     * Empties the recycled view pool only, so the next binds create fresh holders; the list data
     * is not touched.
     */
    public void refrsshList() {
        rvItems.getRecycledViewPool().clear();
    }

    public List<Book> getList() {
        return this.bookList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void setDataInView(T t) throws ParseException {
        // The model must pass a List of Book. The erased cast only checks that t is a List, so
        // elements of another type fail later, when they are used.
        List<Book> books = (List<Book>) t;
        // A page that fails isValidList appends nothing, but the empty-state check and the spinner
        // stop below still run.
        if (ValidationUtils.isValidList(books)) {
            this.bookList.addAll(books);
            // The adapter receives the whole accumulated list: 20 books already loaded plus a page
            // of 10 gives it 30.
            bookAdapter.updateBookList(this.bookList);
        }
        if (bookList.size() == 0) {
            showEmptyScreen(true);
        } else {
            showEmptyScreen(false);
        }
        // Stops the swipe spinner that onRefresh started.
        refresh_book.setRefreshing(false);
    }

    @Override
    public void initView(View view) {
        // Created first because the scroll listener and the adapter built below both use it.
        bookLogModel = new BookListModel(this);
        rvItems = view.findViewById(R.id.rvItems);
        progressBar = view.findViewById(R.id.progressBar);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvItems.setLayoutManager(mLayoutManager);

        // Later pages are requested with false as the first argument, while onResume and onRefresh
        // pass true after clearing the list. The footer progress bar is shown only when the model
        // reports isLoadMore.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager, 0) {
            @Override
            public void onLoadMore(int current_page) {
                if (bookLogModel.isLoadMore()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                bookLogModel.callViewAddedBooks(false, typeId);
            }
        };
        rvItems.addOnScrollListener(endlessRecyclerOnScrollListener);
        rl_progress = view.findViewById(R.id.rlProgressBar);
        rl_fullscreen = view.findViewById(R.id.rl_fullscreen);
        rl_emptyscreen = view.findViewById(R.id.rl_emptyscreen);

        tv_addbook = view.findViewById(R.id.tv_addbook);
        tv_addbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookLogActivity.this, BookAddDetail.class);
                intent.putExtra("IS_AddBook", true);
                startActivity(intent);
            }
        });
        refresh_book = view.findViewById(R.id.refresh_book);
        refresh_book.setOnRefreshListener(this);

        mFabMenu = view.findViewById(R.id.fabCalenderMenu);
        // Read before the adapter is built and before the options menu is created, since both
        // depend on it.
        actionName = getIntent().getBooleanExtra("fromWhere", false);
        typeId = getIntent().getIntExtra("typeId", 0);

        if (getIntent().hasExtra("screen_name")) {
            screenName = getIntent().getStringExtra("screen_name");
            setActionBarTitle(screenName);
        }
        // Unchecked cast of a serializable extra. When the extra is absent this sets selectedList
        // to null, replacing the empty list it started with.
        selectedList = (List<Book>) getIntent().getSerializableExtra("selectedList");
        // In selection mode the adapter tracks the books picked by the user
        if (actionName) {
            bookAdapter = new BookAdapter(this, bookList, bookLogModel, selectedList, true);
        } else {
            bookAdapter = new BookAdapter(this, bookList, bookLogModel, null, false);
        }
        rvItems.setAdapter(bookAdapter);

        // Both buttons route to onClick, which picks the screen to open by view id; any other id
        // is ignored.
        view.findViewById(R.id.fabScanSearch).setOnClickListener(this);
        view.findViewById(R.id.fabAddBook).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabAddBook:
                Intent intentAddBook = new Intent(this, BookAddDetail.class);
                intentAddBook.putExtra("IS_AddBook", true);
                startActivity(intentAddBook);
                break;

            case R.id.fabScanSearch:
                Intent intentSearchBook = new Intent(this, BookSearchActivity.class);
                startActivity(intentSearchBook);
                break;
        }
    }

    /**
     * Back first closes an open FAB menu, and only a back press with the menu closed leaves the
     * screen.
     */
    @Override
    public void onBackPressCallback() {
        try {
            if (mFabMenu != null && mFabMenu.isOpened()) {
                closeFabMenu();
            } else {
                onBackPress();
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onRetryClickEvent() {
    }


    private void closeFabMenu() {
        try {
            if (mFabMenu.isOpened()) {
                // Closes with animation; onPause calls this, so the menu is never left open when
                // the user returns.
                mFabMenu.close(true);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void showAlertMessage(String message) {
        try {
            // The snackbar is anchored to the refresh layout, so it shows over the list area.
            AlertDialogUtils.showSnakbar(findViewById(R.id.refresh_book), message, this);
        } catch (Exception e) {
            AppLog.e(TAG, "showAlertMessage ==> " + e.getMessage(), e);
        }
    }


    @Subscribe
    public void onDataRecive(RestServiceResponse restServiceResponse) {

        try {
            if (restServiceResponse.getResponseCode() != HttpURLConnection.HTTP_OK) {
                hideProgress();
            }
            AppLog.d(TAG, "onDataRecive: ");
            if (null != bookLogModel) {
                // 112: a new book shelf category was created
                if (restServiceResponse.getRequestCode() == ApiRequestConstant.API_REQ_ADDBOOKSHELF) {
                    if (restServiceResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        App.getInstance().ShowCustomToast(BookLogActivity.this, "Shelf added Successfully");
                        // Unchecked cast; a body of another type throws, and the catch below then
                        // hides the overlay and logs the error.
                        ServerResponse<BookShelfCategory> bookShelfCategoryServerResponse = (ServerResponse<BookShelfCategory>) restServiceResponse.getBody();
                        BookShelfCategory bookShelfCategoryNew = bookShelfCategoryServerResponse.getData();
                        // Appends to the static list held by BookShelfFragment, so the new
                        // category is stored there without another request.
                        BookShelfFragment.bookShelfCategoryList.add(bookShelfCategoryNew);
                    }
                    hideProgress();
                }
            }

        } catch (Exception e) {
            hideProgress();
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the reload so that coming back from the add screen does not duplicate
        // rows.
        bookList.clear();
        // Registered here and unregistered in onPause, so responses are delivered only while the
        // screen is in the foreground.
        EventBus.getDefault().register(this);
        bookLogModel.callViewAddedBooks(true, typeId);
        setHasDrawer(false);
    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        closeFabMenu();
    }

    @Override
    public void enableDisableView(boolean shouldEnable) {
        // bookAdapter is null until initView builds it, so a call made earlier is ignored.
        if (null != bookAdapter)
            bookAdapter.isAllItemsEnabled(shouldEnable);
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        if (actionName) {
            // The done item exists only in picker mode.
            getMenuInflater().inflate(R.menu.menu_done, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                if (actionName) {
                    Intent intent = new Intent();
                    // The cast requires getSelectedList to return a serializable list. The result
                    // uses the same "selectedList" key as the incoming extra, so the caller reads
                    // it the same way it passed it.
                    intent.putExtra("selectedList", (Serializable) bookAdapter.getSelectedList());
                    setResult(Activity.RESULT_OK, intent);
                }
                // Runs in both modes; outside picker mode no result is set.
                onBackPressed();
                break;
            case android.R.id.home:
                if (hasDrawer())
                    toggle();
                else
                    onBackPressed();
                break;
        }
        return false;
    }


    @Override
    @Subscribe
    public void getDataFromApi(RestServiceResponse body) {

        progressBar.setVisibility(View.GONE);
        if (body.getRequestCode() == ApiRequestConstant.API_REQ_ADDBOOKTOSHELF) {
            if (body.getResponseCode() == HttpURLConnection.HTTP_OK) {
                hideProgress();
                ServerResponse<List<Book>> bookListResponse = (ServerResponse<List<Book>>) body.getBody();
                // The list is not changed here; the empty view appears only if the list was
                // already empty.
                if (bookList.size() == 0) {
                    showEmptyScreen(true);
                }
                if (!bookshelfname.isEmpty()) {
                    showAlertMessage("Book shifted to the " + bookshelfname + " shelf");
                } else {
                    showAlertMessage("Removed book from the shelf.");
                }
            } else {
                hideProgress();
                showAlertMessage(body.getResponseCodeMessage());
            }
        } else if (body.getRequestCode() == ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS) {
            if (body.getResponseCode() == HttpURLConnection.HTTP_OK) {
                hideProgress();
                ServerResponse<Book> bookListResponse = (ServerResponse<Book>) body.getBody();
                String sData = bookListResponse.getMessage();
                showAlertMessage(sData);
            } else {
                hideProgress();
                showAlertMessage(body.getResponseCodeMessage());
            }

        } else {
            // Every other request code goes to the model's own handler.
            bookLogModel.getDataFromApi(body);
        }
    }

    @Override
    public void onRefresh() {
        // Same reload as onResume, but this also starts the swipe spinner, which setDataInView
        // stops.
        bookList.clear();
        bookLogModel.callViewAddedBooks(true, typeId);
        refresh_book.setRefreshing(true);
    }


    /**
     * true only shows the empty view and leaves rl_fullscreen as it was; false shows the full view
     * and hides the empty one.
     */
    public void showEmptyScreen(boolean IsEmpty) {
        if (IsEmpty) {
            rl_emptyscreen.setVisibility(View.VISIBLE);
        } else {
            rl_fullscreen.setVisibility(View.VISIBLE);
            rl_emptyscreen.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
