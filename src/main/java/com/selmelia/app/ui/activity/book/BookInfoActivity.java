/*
 * Shows one book's details and lets the user assign, edit, delete or re-shelve it. onCreate reads
 * a book id, a search flag and a JSON-encoded Book from the intent, then builds the header views
 * and a tab pager adapter that shares the book and a BookListModel. While resumed, the activity is
 * registered on EventBus, and two subscriber methods receive every RestServiceResponse. Those
 * handlers hide progress, show messages, finish, or merge a fetched Book into the view through
 * setDataInView. The options menu depends on the stored user role and lesson permission. The shelf
 * dialog edits the book's shelf list in place, and it reads and extends the static shelf list held
 * by BookShelfFragment.
 */
package com.selmelia.app.ui.activity.book;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomCheckBox;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.model.mybooks.BookShelfCategory;
import com.selmelia.app.ui.activity.student.StudentAssignActivity;
import com.selmelia.app.ui.adapter.mybook.BookTab_Details_Adapter;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.ui.fragment.book.BookShelfFragment;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowFilesFragment;
import com.selmelia.app.ui.view.BaseViewModelView;
import com.selmelia.app.ui.view.DeleteFile;
import com.selmelia.app.ui.viewmodel.BookListModel;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ApiRequestConstant;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookInfoActivity extends BaseActivity implements BaseViewDrawer, BaseViewModelView, ViewPager.OnPageChangeListener, DeleteFile {
    /**
     * Intent extra keys. BOOK_DATA carries a Book as a Gson JSON string and Book_KeyID carries its
     * int id. The same keys are reused when this screen launches StudentAssignActivity.
     */
    public static final String BOOK_DATA = "Book_Data";
    private static final String TAG = BookInfoActivity.class.getSimpleName();
    public static final String Book_KeyID = "Book_Key";
    /**
     * When this extra is true, onResume never calls the book-info API, and the menu uses the
     * search layout instead of the assign layout.
     */
    public static final String IS_FromSearch = "From_Search";
    public static final String IS_AddBook = "IS_AddBook";
    BookListModel bookListModel;
    public BookTab_Details_Adapter mAdapter;
    public TabLayout mTabView;
    private CustomTextView tv_bookauthor, tv_booktitle, tv_bookpages, tv_shelf_type;
    private AppCompatImageView iv_booklogo;
    private LinearLayout rl_progress;
    private ViewPager mPager;
    /**
     * Stays 0 when the intent has no Book_KeyID. It is passed unchanged to the book-info call, the
     * adapter and the delete call.
     */
    private int bookId = 0;
    private boolean isFromSearch = false;
    private Book bookData;
    /**
     * Set by the shelf dialog: the clicked shelf's name after checking it, and empty after
     * unchecking. The API_REQ_ADDBOOKTOSHELF handler reads it to choose which message to show.
     */
    public String bookshelfname = "";
    private KonfettiView konfettiView;
    /**
     * Starts true, so the first onResume fetches the book. onResume clears it every time, and menu
     * actions or setRefresh set it again so that returning from another screen reloads the book.
     */
    private boolean isrefreh = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id, flag and book are read before initView because initView hands bookData and
        // bookId to the adapter and renders bookData at once. If BOOK_DATA is absent, Gson returns
        // null for a null string, so callers are expected to pass it.
        bookId = getIntent().getIntExtra(Book_KeyID, 0);
        isFromSearch = getIntent().getBooleanExtra(IS_FromSearch, false);
        String bookDataStr = getIntent().getStringExtra(BOOK_DATA);
        bookData = new Gson().fromJson(bookDataStr, Book.class);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_book_details, null);
        // The root is inflated without a parent and then added to the base container. It must be
        // attached before initView, which finds the confetti view through the activity rather than
        // through rootView.
        addLayoutToContainer(rootView);
        initView(rootView);
    }

    /**
     * Streams 300 particles per second for 5000 ms from a strip just above the view, running from
     * x = -50 to width + 50 at y = -50. Because it reads getWidth(), calling it before layout
     * gives width 0 and a strip from -50 to 50.
     */
    public void startConfettiAnim() {
        konfettiView.build()
                .addColors(
                        getColor(R.color.confetti1),
                        getColor(R.color.confetti2),
                        getColor(R.color.confetti3),
                        getColor(R.color.confetti4),
                        getColor(R.color.confetti5),
                        getColor(R.color.confetti6),
                        getColor(R.color.confetti7),
                        getColor(R.color.confetti8)
                )
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(5000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(300, 5000L);

        // Burst from center after a delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            // Posted to the main looper, so the center burst runs on the UI thread 4000 ms after
            // the stream starts, which overlaps the stream's final second.
            @Override
            public void run() {
                burstFromCenter();
            }
        }, 4000L);
    }

    // Burst explosion from the center of the view
    private void burstFromCenter() {
        // Fires 300 particles at once from the view's center. The center uses integer halves of
        // the width and height, for example 1081 / 2 = 540. Particles here live 2000 ms instead of
        // 5000 ms and come in two sizes.
        konfettiView.build()
                .addColors(
                        getColor(R.color.confetti1),
                        getColor(R.color.confetti2),
                        getColor(R.color.confetti3),
                        getColor(R.color.confetti4),
                        getColor(R.color.confetti5),
                        getColor(R.color.confetti6),
                        getColor(R.color.confetti7),
                        getColor(R.color.confetti8)
                )
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5f), new Size(16, 6f))
                .setPosition(konfettiView.getWidth() / 2, konfettiView.getHeight() / 2)
                .burst(300);
    }

    /**
     * Makes the next onResume reload the book from the API, unless the screen was opened from
     * search.
     */
    public void setRefresh() {
        this.isrefreh = true;
    }


    @Override
    public String getActionTitle() {
        return getResources().getString(R.string.book_details);
    }

    @Override
    public void enableDisableView(boolean isEnable) {

    }

    @Override
    public void fileDeleteListener(String url) {
        // The result comes back as an API_REQ_DELETE_IMAGE event, which only hides progress on
        // success or shows the error message otherwise.
        bookListModel.imgDeleteApiCall(url);
    }

    @Override
    public boolean hasDrawer() {
        return false;
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onRetryClickEvent() {

    }

    private ImagePickerDialog mImgPicker;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result, whatever its request code, to the picker once it exists.
        // Exceptions are logged so that a picker failure does not end the activity.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (mImgPicker != null)
                mImgPicker.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    public void openImagePicker() {
        try {
            // The picker is created on the first call and then reused, so it stays bound to the
            // fragment registered at the adapter's files position at that moment. A failed cast or
            // lookup is caught and logged below.
            if (mImgPicker == null)
                mImgPicker = new ImagePickerDialog(this, (ShowFilesFragment) mAdapter.getRegisteredFragment(mAdapter.getFilesPosition()));
            mImgPicker.openImagePickedFromDialog();
        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means responses that arrive while the
        // screen is paused are not handled by this activity.
        EventBus.getDefault().register(this);

        // The API is called only when the screen was not opened from search and the refresh flag
        // is set. The reply arrives as API_REQ_BOOK_INFO.
        if (!isFromSearch) {
            if (isrefreh)
                bookListModel.callViewBookAPI(bookId);
        }
        // Cleared whether or not a fetch ran, so only a later setRefresh or menu action triggers
        // the next reload.
        isrefreh = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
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
    public <T> void setDataInView(T obj) {
        // Non-empty shelf, lesson and assignment lists from the current bookData overwrite those
        // of the incoming Book before it replaces bookData. For example, if the current book has
        // shelves A and B and the API returns shelf C alone, the view still shows "A, B". When
        // initView passes bookData itself, these copies change nothing. obj must be a Book, or the
        // cast throws.
        if (bookData.getBookShelfCategories() != null && bookData.getBookShelfCategories().size() > 0) {
            ((Book) obj).setBookShelfCategories(bookData.getBookShelfCategories());
        }
        if (bookData.getLesson() != null && bookData.getLesson().size() > 0) {
            ((Book) obj).setLesson(bookData.getLesson());
        }
        if (bookData.getAssignments() != null && bookData.getAssignments().size() > 0) {
            ((Book) obj).setAssignments(bookData.getAssignments());
        }

        bookData = (Book) obj;
        checkEmptyValues(bookData);

        tv_booktitle.setText((bookData.getTitle()));
        tv_bookauthor.setText(Utils.colorized("Author: " + bookData.getAuthors(), bookData.getAuthors(), getColor(R.color.txt_header_color)));
        tv_bookpages.setText(Utils.colorized("Pages:  " + bookData.getPageCount(), Integer.toString(bookData.getPageCount()), getColor(R.color.txt_header_color)));

        // The shelf label is picked in this order: the joined category list, then the single
        // category, then a lookup of bookShelfId in BookShelfFragment's static list. If none
        // applies, tv_shelf_type keeps its previous text.
        if (bookData.getBookShelfCategories() != null && bookData.getBookShelfCategories().size() > 0) {
            String shelfLIstName = "";
            // Joins names with ", ", so the categories Fiction and Kids give "Fiction, Kids".
            for (BookShelfCategory category : bookData.getBookShelfCategories()) {
                if (shelfLIstName.isEmpty()) {
                    shelfLIstName = category.getName();
                } else {
                    shelfLIstName = shelfLIstName + ", " + category.getName();
                }
            }
            tv_shelf_type.setText(Utils.colorized("Shelf:  " + shelfLIstName, shelfLIstName, getColor(R.color.txt_header_color)));
        } else if (bookData.getBookShelfCategory() != null) {
            tv_shelf_type.setText(Utils.colorized("Shelf:  " + bookData.getBookShelfCategory().getName(), bookData.getBookShelfCategory().getName(), getColor(R.color.txt_header_color)));
        } else if (bookData.getBookShelfId() != 0 && BookShelfFragment.bookShelfCategoryList != null) {
            // The loop does not stop at the first match, so if several entries share the id, the
            // last one's name is shown.
            for (int i = 0; i < BookShelfFragment.bookShelfCategoryList.size(); i++) {
                if (BookShelfFragment.bookShelfCategoryList.get(i).getId() == bookData.getBookShelfId()) {
                    tv_shelf_type.setText(Utils.colorized("Shelf: " + BookShelfFragment.bookShelfCategoryList.get(i).getName(), BookShelfFragment.bookShelfCategoryList.get(i).getName(), getColor(R.color.txt_header_color)));
                }
            }
        }

        // Hands the merged book to the adapter so the tabs show the same data as the header.
        mAdapter.setBookData(bookData);
    }

    @Override
    public void initView(View view) {
        konfettiView = (KonfettiView) findViewById(R.id.konfettiView);
        tv_bookauthor = view.findViewById(R.id.tv_bookauthor);
        tv_booktitle = view.findViewById(R.id.tv_booktitle);
        iv_booklogo = view.findViewById(R.id.iv_booklogo);
        tv_bookpages = view.findViewById(R.id.tv_bookpage);
        tv_shelf_type = view.findViewById(R.id.tv_shelf_type);

        // Created with this activity as its view callback, before the adapter, because the adapter
        // needs the same model instance.
        bookListModel = new BookListModel(this);

        rl_progress = view.findViewById(R.id.rlProgressBar);

        mTabView = view.findViewById(R.id.tabLayout);
        mPager = view.findViewById(R.id.viewPager);

        // setupWithViewPager takes the tab titles from this adapter, so the pager must have the
        // adapter set first.
        mAdapter = new BookTab_Details_Adapter(getSupportFragmentManager(), this, bookData, bookListModel, bookId);
        mPager.addOnPageChangeListener(this);
        mPager.setAdapter(mAdapter);
        mTabView.setupWithViewPager(mPager);

        Utils.changeTextStyleTab(this, mTabView, mAdapter);
        // Both the cover image and the header are first drawn from the intent's book, before any
        // API reply arrives.
        ImageUtils.displayImageForBook(this, bookData.getImg(), iv_booklogo);
        setDataInView(bookData);
    }

    @Override
    public void showAlertMessage(String msg) {
        try {
            // The snackbar is anchored on lin_bookdetails. Any failure to show it is only logged.
            AlertDialogUtils.showSnakbar(findViewById(R.id.lin_bookdetails), msg, this);
        } catch (Exception ex) {
            AppLog.e(TAG, "showAlertMessage ==> " + ex.getMessage(), ex);
        }
    }


    @Override
    @Subscribe
    public void getDataFromApi(RestServiceResponse response) {
        {
            switch (response.getRequestCode()) {
                case ApiRequestConstant.API_REQ_DELETE_IMAGE:
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ServerResponse serverResponse = (ServerResponse) response.getBody();
                        hideProgress();
                    } else {
                        showAlertMessage(response.getResponseCodeMessage());
                        hideProgress();
                    }
                    break;

                case ApiRequestConstant.API_REQ_STUDENT_BOOKREAD:
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        hideProgress();
                    } else {
                        hideProgress();
                        showAlertMessage(response.getResponseCodeMessage());
                    }
                    break;

                case ApiRequestConstant.API_REQ_UNASSIGNBOOK:
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        hideProgress();
                    } else {
                        hideProgress();
                        showAlertMessage(response.getResponseCodeMessage());
                    }
                    break;

                // On 200 the body's data is the fetched Book, and setDataInView merges it with the
                // lists already held.
                case ApiRequestConstant.API_REQ_BOOK_INFO:
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        hideProgress();
                        ServerResponse serverResponse = (ServerResponse) response.getBody();
                        Book book = (Book) serverResponse.getData();
                        setDataInView(book);
                    } else {
                        hideProgress();
                        showAlertMessage(response.getResponseCodeMessage());
                    }
                    break;
                // A successful removal shows a toast and closes the screen. This is the reply to
                // the delete confirmation in the menu.
                case ApiRequestConstant.API_REQ_BOOK_REMOVE:
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        hideProgress();
                        AlertDialogUtils.showToast(this, response.getResponseCodeMessage());
                        finish();
                    } else {
                        hideProgress();
                        showAlertMessage(response.getResponseCodeMessage());
                    }
                    break;
                // The screen finishes on success and on failure alike. On failure the snackbar is
                // requested before finish.
                case ApiRequestConstant.API_REQ_ADD_BOOK:
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        hideProgress();
                        ServerResponse serverResponse = (ServerResponse) response.getBody();
                        finish();
                    } else {
                        hideProgress();
                        showAlertMessage(response.getResponseCodeMessage());
                        finish();
                    }
                    break;

                case ApiRequestConstant.API_REQ_ADDBOOKTOSHELF:
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        hideProgress();
                        ServerResponse serverResponse = (ServerResponse) response.getBody();

                        // Relabels from bookData's own list. The shelf dialog, opened with
                        // bookData from the menu, already changed that list in place before the
                        // request was sent.
                        if (bookData.getBookShelfCategories() != null) {
                            String shelfLIstName = "";
                            for (BookShelfCategory category : bookData.getBookShelfCategories()) {
                                if (shelfLIstName.isEmpty()) {
                                    shelfLIstName = category.getName();
                                } else {
                                    shelfLIstName = shelfLIstName + ", " + category.getName();
                                }
                            }
                            tv_shelf_type.setText(Utils.colorized("Shelf:  " + shelfLIstName, shelfLIstName, getColor(R.color.txt_header_color)));
                        }
                        // An empty bookshelfname means the last click unchecked a shelf, so the
                        // removal message is shown. For example, checking Kids leads to "Book
                        // shifted to the Kids shelf".
                        if (!bookshelfname.isEmpty()) {
                            showAlertMessage("Book shifted to the " + bookshelfname + " shelf");
                        } else {
                            showAlertMessage("Removed book from the shelf.");
                        }


                    } else {
                        hideProgress();
                        showAlertMessage(response.getResponseCodeMessage());
                    }
                    break;
                case ApiRequestConstant.API_REQ_BOOK_ADDSTUDENTSTATUS:
                    if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        hideProgress();
                        ServerResponse serverResponse = (ServerResponse) response.getBody();
                        showAlertMessage(serverResponse.getMessage());
                    } else {
                        hideProgress();
                        showAlertMessage(response.getResponseCodeMessage());
                    }
                    break;


            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // For a HELPER, lesson permission VIEW inflates nothing but returns true, so the menu is
        // shown with no items. EDIT behaves like any other role. A null or any other value falls
        // through to super.
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("HELPER")) {
            if (PreferenceHelper.getInstance().getUser().getRolePermission().getLesson()!=null && PreferenceHelper.getInstance().getUser().getRolePermission().getLesson().equals("VIEW")) {
                return true;
            } else if (PreferenceHelper.getInstance().getUser().getRolePermission().getLesson()!=null && PreferenceHelper.getInstance().getUser().getRolePermission().getLesson().equals("EDIT")) {
                if (isFromSearch) {
                    menuInflater.inflate(R.menu.menu_book_search, menu);
                } else {
                    menuInflater.inflate(R.menu.menu_book_assign, menu);
                    // Students get the assign menu with assign, delete and shelves hidden. The
                    // role is read here through PreferenceHelper.getUserRole(), not through
                    // getUser().
                    if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                        MenuItem assignItem = menu.findItem(R.id.menu_assign);
                        MenuItem deletItem = menu.findItem(R.id.menu_delete);
                        MenuItem shelfItem = menu.findItem(R.id.menu_shelves);
                        deletItem.setVisible(false);
                        shelfItem.setVisible(false);
                        assignItem.setVisible(false);
                    }
                }
                return true;
            }
            return super.onCreateOptionsMenu(menu);
        } else {
            // Search mode inflates a separate menu for every non-HELPER role.
            if (isFromSearch) {
                menuInflater.inflate(R.menu.menu_book_search, menu);
            } else {
                menuInflater.inflate(R.menu.menu_book_assign, menu);
                if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT")) {
                    MenuItem assignItem = menu.findItem(R.id.menu_assign);
                    MenuItem deletItem = menu.findItem(R.id.menu_delete);
                    MenuItem shelfItem = menu.findItem(R.id.menu_shelves);
                    deletItem.setVisible(false);
                    shelfItem.setVisible(false);
                    assignItem.setVisible(false);
                }
            }
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // hasDrawer() returns false, so the home button always goes back.
                if (hasDrawer()) {
                    toggle();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.menu_assign:
                // Sets the refresh flag so that returning from the assign screen reloads the book.
                // Request code 900 is not checked in onActivityResult, which only forwards results
                // to the image picker.
                isrefreh = true;
                Intent intent = new Intent(BookInfoActivity.this, StudentAssignActivity.class);
                intent.putExtra(Book_KeyID, bookData.getId());
                intent.putExtra(BOOK_DATA, new Gson().toJson(bookData));
                startActivityForResult(intent, 900);
                break;
            case R.id.menu_delete:
                isrefreh = true;
                AlertDialogUtils.showDialogWithYesNoButton(this, getResources().getString(R.string.book_delete_alert),
                        getResources().getString(R.string.yes), getResources().getString(R.string.no), new AlertDialogUtils.PositiveNegativeCallback() {
                            @Override
                            public void onPositiveClick() {
                                // Runs only after the user confirms. The API_REQ_BOOK_REMOVE reply
                                // then closes this screen.
                                bookListModel.removeBookFromInfo(bookId);
                            }

                            @Override
                            public void onNegativeClick() {
                            }
                        });
                break;
            case R.id.menu_add:
                isrefreh = true;
                // Add and edit open the same BookAddDetail screen, with the book JSON under
                // "User_Key" and the search flag.
                startActivity(new Intent(this, BookAddDetail.class)
                        .putExtra("User_Key", new Gson().toJson(bookData))
                        .putExtra(IS_FromSearch, isFromSearch));
                break;
            case R.id.menu_edit:
                isrefreh = true;
                startActivity(new Intent(this, BookAddDetail.class)
                        .putExtra("User_Key", new Gson().toJson(bookData))
                        .putExtra(IS_FromSearch, isFromSearch));
                break;
            case R.id.menu_shelves:
                // Unlike the other actions, this does not set the refresh flag. The shelf result
                // is shown from the locally edited list instead.
                showShelfDialog(bookData);
                break;
        }
        // super is called for every item, including those already handled above, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void checkEmptyValues(Book bookData) {
        // Hides the title and author when their strings fail validation. The pages and shelf rows
        // are always left visible.
        tv_booktitle.setVisibility(ValidationUtils.isValidString(bookData.getTitle()) ? View.VISIBLE : View.GONE);
        tv_bookauthor.setVisibility(ValidationUtils.isValidString(bookData.getAuthors()) ? View.VISIBLE : View.GONE);
    }


    public void showShelfDialog(final Book book) {
        // The dialog has two modes. "Change Shelf" lists the shelves as check rows, and "Create
        // Shelf" shows the name field with Save and Cancel. The links below switch between them
        // without closing the dialog.
        final Dialog dialog = new Dialog(this, R.style.SettingsDialogTheme);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_add_change_shelf_layout);
        ((CustomTextView) dialog.findViewById(R.id.shelfHeader)).setText("Change Shelf");
        dialog.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.li_cancel_and_save).setVisibility(View.GONE);
        LinearLayout lin_add_shelf = dialog.findViewById(R.id.lin_shelfs_data);
        CustomEditText edtName = dialog.findViewById(R.id.edtname);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.lin_add_shelf).setVisibility(View.GONE);
        // Rows are built only when the static list has more than one entry. A list of one entry
        // gets the default message instead, and entries with id 0 never get a row.
        if (BookShelfFragment.bookShelfCategoryList != null && BookShelfFragment.bookShelfCategoryList.size() > 1) {
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lin_add_shelf.removeAllViews();
            dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.VISIBLE);
            for (final BookShelfCategory bookShelfCategory : BookShelfFragment.bookShelfCategoryList) {
                if (bookShelfCategory.getId() != 0) {
                    View view = vi.inflate(R.layout.row_shelf_name_selection, null);
                    ((CustomTextView) view.findViewById(R.id.shelfname)).setText(bookShelfCategory.getName());
                    CustomCheckBox radioButton = view.findViewById(R.id.radio);
                    if (book.getBookShelfCategories() != null) {
                        // A row starts checked when the book's category ids contain this shelf's
                        // id. The id list is rebuilt for each row.
                        List<Integer> ids = book.getBookShelfCategories().stream()
                                .map(BookShelfCategory::getId)
                                .collect(Collectors.toList());
                        if (ids.contains(bookShelfCategory.getId())) {
                            radioButton.setChecked(true);
                        }

                    } else {
                        radioButton.setChecked(false);
                    }

                    view.findViewById(R.id.lin_radio).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A null list is replaced with an empty one so that the add and
                            // removeIf calls below work.
                            if (book.getBookShelfCategories() == null) {
                                book.setBookShelfCategories(new ArrayList<>());
                            }
                            // Each click toggles the checkbox and the book's category list in
                            // place. It then sends addBookToShelf at once, with bookShelfId set to
                            // the clicked shelf even when that shelf is being unchecked.
                            if (radioButton.isChecked()) {
                                radioButton.setChecked(false);
                                bookshelfname = "";
                                // Removes every entry whose id matches, so duplicate entries for
                                // one shelf all go together.
                                book.getBookShelfCategories().removeIf(category1 -> category1.getId() == bookShelfCategory.getId());
                            } else {
                                radioButton.setChecked(true);
                                book.getBookShelfCategories().add(bookShelfCategory);
                                bookshelfname = bookShelfCategory.getName();
                            }

                            if (bookListModel != null) {
                                book.setBookShelfId(bookShelfCategory.getId());
                                bookListModel.addBookToShelf(book, bookShelfCategory.getName(),0);
                            }
                        }
                    });
                    lin_add_shelf.addView(view);
                }
            }
        } else {
            dialog.findViewById(R.id.tv_defaut_msg).setVisibility(View.VISIBLE);
            lin_add_shelf.setVisibility(View.GONE);
            dialog.findViewById(R.id.divider).setVisibility(View.GONE);
            dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.li_cancel_and_save).setVisibility(View.GONE);
        }
        // Switches to create mode by hiding the shelf list and showing the name field, Save and
        // Cancel.
        dialog.findViewById(R.id.tv_add_shlef).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_add_shelf.setVisibility(View.GONE);
                dialog.findViewById(R.id.divider).setVisibility(View.GONE);
                dialog.findViewById(R.id.li_cancel_and_save).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.GONE);
                dialog.findViewById(R.id.lin_add_shelf).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.tv_defaut_msg).setVisibility(View.GONE);
                ((CustomTextView) dialog.findViewById(R.id.shelfHeader)).setText("Create Shelf");
            }
        });
        dialog.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed name needs at least two characters. " a " fails because it trims to
                // "a". The name is then stored trimmed.
                if (ValidationUtils.isValidString(edtName, "Shelf name") && edtName.getText().toString().trim().length() > 1) {
                    // The new shelf has only a name. The API_REQ_ADDBOOKSHELF reply, handled in
                    // onDataRecive, appends the returned category to the static list, so a dialog
                    // opened later shows it.
                    dialog.dismiss();
                    BookShelfCategory bookShelfCategory = new BookShelfCategory();
                    bookShelfCategory.setName(edtName.getText().toString().trim());

                    if (bookListModel != null)
                        bookListModel.addBookShelfCategoryBookInfo(bookShelfCategory);
                    dialog.dismiss();
                    dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.lin_add_shelf).setVisibility(View.GONE);
                } else {
                    // Shown both for an empty name and for a trimmed name of one character.
                    edtName.setError("Shelf name is required.");
                }
            }
        });
        dialog.findViewById(R.id.cross_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Returns to change mode without closing the dialog and leaves the typed name in the
        // field.
        dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.findViewById(R.id.li_cancel_and_save).setVisibility(View.GONE);
                dialog.findViewById(R.id.lin_add_shelf).setVisibility(View.GONE);
                dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.VISIBLE);
                lin_add_shelf.setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                ((CustomTextView) dialog.findViewById(R.id.shelfHeader)).setText("Change Shelf");
            }
        });

        // Applied after all other setup, so students never see the create-shelf link, even where
        // an earlier branch made it visible.
        if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT") ) {
            dialog.findViewById(R.id.tv_add_shlef).setVisibility(View.GONE);
            dialog.findViewById(R.id.divider).setVisibility(View.GONE);

        }

        dialog.show();
    }

    @Subscribe
    public void onDataRecive(RestServiceResponse msg) {
        try {
            AppLog.d(TAG, "onDataRecive: ");
            if (msg.getResponseCode() != HttpURLConnection.HTTP_OK)
                hideProgress();

            if (msg != null) {
                switch (msg.getRequestCode()) {
                    case ApiRequestConstant.API_REQ_ADDBOOKSHELF:
                        if (msg.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            App.getInstance().ShowCustomToast(this, "Shelf added Successfully");
                            ServerResponse serverResponse = (ServerResponse) msg.getBody();
                            BookShelfCategory category = (BookShelfCategory) serverResponse.getData();
                            // Appends to BookShelfFragment's shared static list, which the shelf
                            // dialog and the shelf label lookup read. The dialog that created the
                            // shelf was already dismissed.
                            BookShelfFragment.bookShelfCategoryList.add(category);
                        }
                        hideProgress();

                        break;
                }
            }
        } catch (Exception e) {
            hideProgress();
            AppLog.e(TAG, e.getMessage(), e);
        }

    }
}
